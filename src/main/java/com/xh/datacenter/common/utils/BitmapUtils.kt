/*
 * Decodes an image file and can rescale it.
 */
package com.xh.datacenter.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {

    /**
     * 读取图片文件并按 scale 缩放 (1 为原尺寸), 读取失败返回 null
     */
    fun compressBitmap(path: String, scale: Float): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        // Non-positive scales also return the original bitmap.
        if (scale == 1f || scale <= 0f) {
            return bitmap
        }
        // Each side is at least 1 px; for example, 3×2 at scale 0.1 becomes 1×1 instead of 0×0.
        val width = Math.max((bitmap.width * scale).toInt(), 1)
        val height = Math.max((bitmap.height * scale).toInt(), 1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
