package com.xh.tingsd.commoncore.widget.size

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * desc 尺寸容器：宽度不小于 minimumWidth
 */
open class SizeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
