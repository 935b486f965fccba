/*
 * Shows a bitmap as a movable, resizable overlay by editing its own FrameLayout.LayoutParams.
 * initLayoutParams fits and centers it, single-finger moves shift its margins, and pinches resize
 * it around its center. Two overlaid buttons forward cancel and confirm to the observer.
 * setScreenSize only stores the new area, so initLayoutParams must be called again to refit.
 */
package com.xh.datacenter.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 手写画布上的浮动图片: 编辑时可拖动、双指缩放, 右上角"取消"/"确定"交给 observer 处理
 * width/height 为画布大小, topSpace 为顶部留白, 图片按比例放进其余区域并居中
 */
@SuppressLint("ViewConstructor")
class QuizFloatingImageView(
    context: Context,
    private val observer: FloatImageObserver?,
    private var screenWidth: Int,
    private var screenHeight: Int,
    val bitmap: Bitmap?,
    private val topSpace: Int
) : FrameLayout(context) {

    interface FloatImageObserver {
        fun onImageCancel(quizFloatingImageView: QuizFloatingImageView)
        fun onImageSaved(quizFloatingImageView: QuizFloatingImageView)
    }

    private val dragGroup = LinearLayout(context)
    private var imgEdit = true
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Pinch steps that would make either side smaller than MIN_SIZE pixels are skipped but still
     * consumed; for example, 200×100 at factor 0.5 would give 100×50, so the step is ignored.
     */
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Works only while the parent supplies FrameLayout.LayoutParams; otherwise scaling and
            // dragging do nothing.
            val lp = layoutParams as? LayoutParams ?: return false
            val width = (lp.width * detector.scaleFactor).toInt()
            val height = (lp.height * detector.scaleFactor).toInt()
            if (width < MIN_SIZE || height < MIN_SIZE) {
                return true
            }
            // 以中心缩放
            lp.leftMargin -= (width - lp.width) / 2
            // Half the growth goes to each side: a width change from 200 to 240 moves leftMargin
            // 20 to the left, which keeps the center fixed.
            lp.topMargin -= (height - lp.height) / 2
            lp.width = width
            lp.height = height
            layoutParams = lp
            return true
        }
    })

    init {
        addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(bitmap)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        dragGroup.addView(newButton("取消") { observer?.onImageCancel(this) })
        dragGroup.addView(newButton("确定") { observer?.onImageSaved(this) })
        addView(dragGroup, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        initLayoutParams()
    }

    private fun newButton(text: String, click: () -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        // ARGB with alpha 0x99, a semi-transparent black behind white text; padding is 8 dp
        // vertically and 16 dp horizontally.
        setBackgroundColor(0x99000000.toInt())
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        setOnClickListener { click() }
    }

    /**
     * Only stores the size; call initLayoutParams afterwards to refit.
     */
    fun setScreenSize(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
    }

    fun initLayoutParams() {
        val areaWidth = Math.max(screenWidth, 1)
        val areaHeight = Math.max(screenHeight - topSpace, 1)
        val bitmapWidth = bitmap?.width ?: areaWidth
        val bitmapHeight = bitmap?.height ?: areaHeight
        // Example: screen 1000×800, topSpace 100 and bitmap 500×500 give scale min(2, 1.4) = 1.4,
        // size 700×700, leftMargin 150 and topMargin 100. A null bitmap fills the whole area.
        val scale = Math.min(areaWidth.toFloat() / bitmapWidth, areaHeight.toFloat() / bitmapHeight)
        val width = (bitmapWidth * scale).toInt()
        val height = (bitmapHeight * scale).toInt()
        layoutParams = LayoutParams(width, height).apply {
            leftMargin = (areaWidth - width) / 2
            topMargin = topSpace + (areaHeight - height) / 2
        }
    }

    fun setImgEdit(edit: Boolean) {
        imgEdit = edit
    }

    fun setDragGroupVisible(visibility: Int) {
        dragGroup.visibility = visibility
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while not editing lets the touch reach the views beneath.
        if (!imgEdit) {
            return false
        }
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates do not change when the view itself moves, so the deltas
                // stay stable.
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val lp = layoutParams as? LayoutParams
                if (lp != null && event.pointerCount == 1 && !scaleDetector.isInProgress) {
                    lp.leftMargin += (event.rawX - lastX).toInt()
                    lp.topMargin += (event.rawY - lastY).toInt()
                    layoutParams = lp
                }
                // Updated even when no drag happened, so lifting a second finger does not make the
                // view jump.
                lastX = event.rawX
                lastY = event.rawY
            }
        }
        return true
    }

    companion object {
        private const val MIN_SIZE = 60
    }
}
