package com.galdefen.oral

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/**
 * Explains why a runtime permission is asked for while the system request is showing; the splash
 * dismisses it once the request is over.
 */
class PermissionHintDialog(context: Context) : AppCompatDialog(context)
