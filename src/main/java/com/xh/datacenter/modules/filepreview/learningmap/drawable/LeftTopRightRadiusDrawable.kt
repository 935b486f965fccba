/*
 * Strokes the left, top and right edges of the canvas as one path, leaving the bottom open, and
 * rounds the top-right corner with a quarter arc of the 4dp radius.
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

class LeftTopRightRadiusDrawable(var context: Context) : Drawable() {

    val radius = DensityUtil.dp2px(4f).toFloat()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.color_e9e9e9)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(2f).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val path = Path().apply {
            moveTo(0f, canvas.height.toFloat())
        }
        path.lineTo(0f, 0f)
        // The top line stops one radius before the right edge so the arc can turn the corner.
        path.lineTo(canvas.width - radius, 0f)
        // The oval spans the 2r square in the top-right corner. It starts at -90° (its top point,
        // w-r,0) and sweeps clockwise to 0° (its right point, w,r). With w=200 and r=8 it goes
        // from (192,0) to (200,8), and the next line continues straight down to the bottom.
        path.arcTo(canvas.width.toFloat() - 2 * radius, 0f, canvas.width.toFloat(), 2 * radius, -90f, 90f, false)
        path.lineTo(canvas.width.toFloat(), canvas.height.toFloat())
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
