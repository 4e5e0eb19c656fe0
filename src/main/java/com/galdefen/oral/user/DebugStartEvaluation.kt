/*
 * Holds one compile-time boolean flag, fixed to true.
 */
package com.galdefen.oral.user

/**
 * Private visibility limits this constant to this file.
 */
private const val DEBUG_START_EVALUATION = true
