package com.galdefen.oral

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** Shrinks a picture for upload: at most 800x480 (either way round) and about 100 KB as JPEG. */
object BitmapCompressUtil {

    private const val MAX_LONG_SIDE = 800f
    private const val MAX_SHORT_SIDE = 480f
    private const val MAX_BYTES = 100 * 1024

    @JvmStatic
    fun compImageFromBitmapdd(image: Bitmap): Bitmap {
        val longSide = maxOf(image.width, image.height)
        val shortSide = minOf(image.width, image.height)
        val scale = maxOf(longSide / MAX_LONG_SIDE, shortSide / MAX_SHORT_SIDE)
        val scaled = if (scale > 1f) {
            Bitmap.createScaledBitmap(image, (image.width / scale).toInt().coerceAtLeast(1),
                (image.height / scale).toInt().coerceAtLeast(1), true)
        } else image
        var quality = 100
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10
            out.reset()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        return BitmapFactory.decodeStream(ByteArrayInputStream(out.toByteArray())) ?: scaled
    }
}
