package com.xh.tingsd.commonui.widget.switch_

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Switch

/**
 * desc 带加载状态的开关：点击不直接切换，而是交给 LoadingSwitchHelper，等结果回来再定
 */
class LoadingSwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val switchView = Switch(context).apply {
        // The switch only shows the state; clicks go to the whole button.
        isClickable = false
        isFocusable = false
    }

    private val progressBar = ProgressBar(context).apply { visibility = View.GONE }

    init {
        addView(switchView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(progressBar, LayoutParams(size, size, Gravity.CENTER))
    }

    var isChecked: Boolean
        get() = switchView.isChecked
        set(value) {
            switchView.isChecked = value
        }

    /**
     * While loading the switch is hidden behind a spinner and clicks are ignored.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
            switchView.visibility = if (value) View.INVISIBLE else View.VISIBLE
        }
}
