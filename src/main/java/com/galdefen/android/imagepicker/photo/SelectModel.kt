/*
 * There are two modes only, SINGLE and MULTI, and neither carries any data of its own.
 */
package com.galdefen.android.imagepicker.photo

/** How many images the picker lets the user choose: one, or several up to the max total. */
enum class SelectModel {
    SINGLE, MULTI
}
