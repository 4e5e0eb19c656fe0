/*
 * Kotlin shortcuts that reach the registered UserManager from a context, a fragment or an
 * AndroidViewModel; every one of them ends in UserManager.getInstance.
 */
package com.galdefen.android.framework.user

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel

fun getUserManager(context: Context): UserManager = UserManager.getInstance(context)

/**
 * The different JVM name keeps this extension from clashing with the top-level
 * getUserManager(Context): both would otherwise compile to static methods in the same class taking
 * one Context.
 */
@JvmName("getUserManagerOf")
fun Context.getUserManager(): UserManager = UserManager.getInstance(this)

fun Fragment.getUserManager(): UserManager = UserManager.getInstance(requireContext())

fun AndroidViewModel.getUserManager(): UserManager = UserManager.getInstance(getApplication())

fun AndroidViewModel.getUserId(): Int = getUserManager().userId
