package com.galdefen.oral

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object BitmapUtil {

    /** Decodes the picture behind a content (or file) uri; throws when it cannot be read. */
    @JvmStatic
    fun getBitmap(context: Context, uri: Uri): Bitmap {
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        return bitmap ?: throw FileNotFoundException("cannot decode $uri")
    }

    /** Writes the bitmap as a JPEG into a new file in the app's cache folder and returns the file. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap): File {
        val dir = File(context.cacheDir, "feedback").apply { mkdirs() }
        val file = File.createTempFile("img_", ".jpg", dir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
