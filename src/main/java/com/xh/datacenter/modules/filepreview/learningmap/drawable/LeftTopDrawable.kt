/*
 * Draws only the top and left edges of the canvas as two separate 2dp grey lines, forming an
 * L-shaped bracket with a square top-left corner.
 */
package com.xh.datacenter.modules.filepreview.learningmap.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.xh.datacenter.R
import com.xh.xhcore.common.util.DensityUtil

class LeftTopDrawable(var context: Context) : Drawable() {

    val radius = DensityUtil.dp2px(4f).toFloat()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.color_e9e9e9)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(2f).toFloat()
    }

    override fun draw(canvas: Canvas) {
        // Both lines start at the origin and overlap there, and half of each stroke falls at
        // negative coordinates, so roughly 1dp of each line lands inside the canvas.
        canvas.drawLine(0f, 0f, canvas.width.toFloat(), 0f, paint)
        canvas.drawLine(0f, 0f, 0f, canvas.height.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
