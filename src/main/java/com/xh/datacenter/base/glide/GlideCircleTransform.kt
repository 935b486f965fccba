/*
 * Glide bitmap transformation that crops the centered square of the source and draws it as an
 * anti-aliased circle, through a clamped shader, onto a pooled or new ARGB_8888 bitmap.
 */
package com.xh.datacenter.base.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * 圆形裁剪: 取图片中间的正方形, 画成圆
 */
class GlideCircleTransform(context: Context) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        // Example: a 300×200 source gives size 200, x 50 and y 0, so the middle square is used;
        // outWidth and outHeight are not used.
        val x = (toTransform.width - size) / 2
        val y = (toTransform.height - size) / 2
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(Bitmap.createBitmap(toTransform, x, y, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    /**
     * Glide uses this id in its cache key, so it must stay unique to this transformation.
     */
    override fun getId(): String = "com.xh.datacenter.base.glide.GlideCircleTransform"
}
