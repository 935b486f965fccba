/*
 * Strokes an open outline along the bottom, left and top edges of the canvas it is drawn on,
 * leaving the right edge unpainted. The 2dp light-grey stroke paint is built once per instance and
 * reused on every draw, and the outline is sized from the canvas dimensions rather than from the
 * drawable's bounds.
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

class BottomLeftTopDrawable(var context: Context) : Drawable() {

    val radius = DensityUtil.dp2px(4f).toFloat()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.color_e9e9e9)
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(2f).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val path = Path()
        // The path starts at the bottom-right corner and runs left, up, then right, so the three
        // edges form one connected stroke; half of the 2dp stroke lies at negative coordinates
        // along the left and top edges.
        path.moveTo(canvas.width.toFloat(), canvas.height.toFloat())
        path.lineTo(0f, canvas.height.toFloat())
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
