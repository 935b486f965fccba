/*
 * Shows a horizontal row of fixed playback speeds, highlights the current one and reports changes
 * to a listener. A tap on an item goes through setSpeed, which updates currentSpeed, rebinds every
 * row so only the matching value is selected, and then calls onSpeedChange.
 */
package com.xh.tingsd.mediaplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.tingsd.mediaplayer.R

/**
 * 倍速view
 */
class SpeedView : LinearLayout {

    constructor(context: Context):this(context, null)
    @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0):super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Inflation must come before initView, because speedRcv is a lazy lookup that keeps
        // whatever findViewById returns on first use.
        inflate(context, R.layout.tsfp_mp_view_speed, this)
        initView()
    }

    var onSpeedChange:OnSpeedChange? = null

    private val speedRcv by lazy {
        findViewById<RecyclerView>(R.id.rcv_speed)
    }

    private val speedList by lazy {
        arrayListOf(
            SpeedBean(1f, "1.0X"),
            SpeedBean(1.25f, "1.25X"),
            SpeedBean(1.5f, "1.5X"),
            SpeedBean(1.75f, "1.75X"),
            SpeedBean(2f, "2.0X")
        )
    }

    /**
     * Starts at the first entry, 1.0X, so that row is selected when the list first binds.
     */
    internal var currentSpeed = speedList.first()

    private val speedAdapter by lazy {
        object : BaseQuickAdapter<SpeedBean, BaseViewHolder>(R.layout.tsfp_mp_cover_speed_item, speedList) {
            override fun convert(helper: BaseViewHolder, item: SpeedBean) {
                helper.setText(R.id.tv_item, item.name)
                // Rows are matched to currentSpeed by value, not by instance.
                helper.getView<View>(R.id.tv_item).isSelected = currentSpeed.value == item.value
            }
        }
    }

    private fun initView() {
        initRcv()
    }

    private fun initRcv() {
        speedRcv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        speedRcv.adapter = speedAdapter
        speedAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position)
            if (data is SpeedBean) {
                setSpeed(data)
            }
        }
    }

    private fun setSpeed(speedBean: SpeedBean) {
        // Tapping the speed already selected, such as 1.5X while at 1.5X, does nothing: no redraw
        // and no callback.
        if (speedBean.value != currentSpeed.value) {
            currentSpeed = speedBean
            // A full rebind clears the old row's selected state as well as setting the new one.
            speedAdapter.notifyDataSetChanged()
            onSpeedChange?.onChange(currentSpeed)
        }
    }

    data class SpeedBean(val value: Float, val name: String)

    interface OnSpeedChange {
        fun onChange(speedBean: SpeedBean)
    }
}
