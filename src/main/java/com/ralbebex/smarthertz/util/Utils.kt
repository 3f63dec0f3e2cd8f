package com.ralbebex.smarthertz.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object Utils {
    /**
     * Decodes a bitmap resource sampled down by a power of two, so that it is still at least
     * reqWidth by reqHeight.
     */
    fun decodeSampledBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        // The first pass reads only outWidth and outHeight without allocating pixels. If the size
        // cannot be read they are -1, and the sample size stays 1.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(res, resId, options)
        var inSampleSize = 1
        // reqWidth and reqHeight must be positive. At 0 the test never fails and the doubling
        // overflows. Example: 2000x1500 for 400x300 gives 4 (500x375).
        while (options.outHeight / (inSampleSize * 2) >= reqHeight &&
            options.outWidth / (inSampleSize * 2) >= reqWidth
        ) {
            inSampleSize *= 2
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(res, resId, options)
    }
}
