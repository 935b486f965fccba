/*
 * Strokes the same bottom, left and top outline as a three-sided border but rounds the bottom-left
 * corner with a quarter arc. The right edge stays open, and the path is rebuilt from the canvas
 * size on every draw.
 */
package com.xh.datacenter.modules.filepreview.learningmap.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.xh.datacenter.R
import com.xh.xhcore.common.util.DensityUtil

class BottomLeftTopRadiusDrawable(var context: Context) : Drawable() {

    val radius = DensityUtil.dp2px(4f).toFloat()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.color_e9e9e9)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(2f).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val path = Path()
        path.moveTo(canvas.width.toFloat(), canvas.height.toFloat())
        // The bottom line stops one radius short of the left edge so the arc can take over from
        // there.
        path.lineTo(radius, canvas.height.toFloat())
        // The oval is the 2r square in the bottom-left corner. Starting at 90° (its bottom point)
        // and sweeping 90° clockwise ends at 180° (its left point). With h=100 and r=8 the oval
        // spans 0,84 to 16,100 and the arc runs from (8,100) to (0,92); forceMoveTo=false keeps it
        // joined to the previous line.
        path.arcTo(
            0f, canvas.height.toFloat() - 2 * radius, 2 * radius,
            canvas.height.toFloat(), 90f, 90f, false
        )
        path.lineTo(0f, 0f)
        path.lineTo(canvas.width.toFloat(), 0f)
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
