package com.galdefen.ielts.business.oral.home

import android.util.Log

private const val DEBUG = true
/**
 * Writes to logcat only while DEBUG is true.
 */
private inline fun log(message: String){
    if (DEBUG){
        Log.d("OralTabLayout", message)
    }
}
