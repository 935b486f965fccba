/*
 * Draws a round avatar: a disc in the color XyCPVDAvatar picks for the id, with the string from
 * subLast2 centered in white on top. The circle fits the shorter side of the bounds.
 */
package com.xh.datacenter.base.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.xuehai.provider.utils.CPVDAvatar
import com.xuehai.provider.utils.TextAvatarDrawable
import kotlin.math.min

/**
 * 根据用户名字/id，生成头像
 *
 * @param text 用来生成头像的字符串，例如用户名字、用户id等，显示其最后两个字符
 * @param id   用来确定头像颜色的用户id
 */
class XyTextAvatarDrawable constructor( text: String,  id: Long) :
    TextAvatarDrawable(text, id) {


    var id: Long

    var text: String
    var paint: Paint

    init {
        this.id = id
        this.text = CPVDAvatar.subLast2(text)
        this.paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun draw(canvas: Canvas) {
        val radius = min(bounds.width(), bounds.height()) / 2f

        paint.color = XyCPVDAvatar.getColorByUserId(id)
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint)

        paint.color = Color.WHITE
        // Text size follows the radius, so bounds 100 by 120 give radius 50 and text size 37.
        paint.textSize = radius * 0.74f

        val textBound = Rect()
        paint.getTextBounds(text, 0, text.length, textBound)

        // Subtracting the measured box's left and top offsets centers the glyphs themselves rather
        // than the drawing origin.
        canvas.drawText(
            text,
            (bounds.left - textBound.left).toFloat() + (bounds.width() - textBound.width()) / 2,
            (bounds.top - textBound.top).toFloat() + (bounds.height() - textBound.height()) / 2,
            paint
        )
    }
}
