/*
 * Lottie value callback that returns a new PorterDuff SRC_ATOP filter of one fixed colour on every
 * frame, tinting whatever key path it is registered for.
 */
package com.galdefen.business.course.enroll

import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

internal object LiveDateColorFilterCallback : SimpleLottieValueCallback<ColorFilter?> {
    override fun getValue(frameInfo: LottieFrameInfo<ColorFilter?>): ColorFilter? {
        return PorterDuffColorFilter(Color.parseColor("#FF654F"), PorterDuff.Mode.SRC_ATOP)
    }
}
