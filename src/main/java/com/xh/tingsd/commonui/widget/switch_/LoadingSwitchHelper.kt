package com.xh.tingsd.commonui.widget.switch_

/**
 * desc 带加载状态开关的状态管理
 * A tap asks Call to carry out the change and shows loading; the result (setDisposeResultWithView)
 * settles the switch. A recycled row may be bound to another helper meanwhile: the helper only
 * touches the button while the button is still bound to it.
 * @param tag tells bound buttons apart
 */
class LoadingSwitchHelper(val tag: String, private val checkable: Checkable) {

    interface Checkable {
        fun setChecked(checked: Boolean)
        fun isChecked(): Boolean
    }

    interface Call {
        fun disposeCheckedChange(itemHelper: LoadingSwitchHelper, fromChecked: Boolean, nextChecked: Boolean)
    }

    /**
     * The state a change in progress aims at; null when no change is in progress.
     */
    var nextChecked: Boolean? = null
        private set

    private var button: LoadingSwitchButton? = null

    fun bindValueToView(button: LoadingSwitchButton, call: Call) {
        this.button = button
        button.tag = this
        updateView()
        button.setOnClickListener {
            if (nextChecked != null) return@setOnClickListener
            val from = checkable.isChecked()
            nextChecked = !from
            updateView()
            call.disposeCheckedChange(this, from, !from)
        }
    }

    /**
     * Ends the change in progress: on success the state becomes nextChecked. Returns true when the
     * bound button was updated here, false when the caller must refresh the row itself.
     */
    fun setDisposeResultWithView(success: Boolean): Boolean {
        val next = nextChecked
        nextChecked = null
        if (success && next != null) checkable.setChecked(next)
        return updateView()
    }

    /**
     * Sets the state directly and drops any change in progress.
     */
    fun changeChecked(checked: Boolean) {
        nextChecked = null
        checkable.setChecked(checked)
        updateView()
    }

    private fun updateView(): Boolean {
        val view = button?.takeIf { it.tag === this } ?: return false
        view.isChecked = checkable.isChecked()
        view.isLoading = nextChecked != null
        return true
    }
}
