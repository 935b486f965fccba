/*
 * Builds a loading dialog entirely in code. onCreate assembles a rounded, translucent dark panel
 * holding a 40 dp animated image and, only when msg is not null or empty, a white caption under
 * it. The image's drawable is started in onStart and stopped in onStop, so it animates only while
 * the dialog is on screen. imageView is assigned in onCreate, which Dialog runs before onStart, so
 * both hooks can read it.
 */
package com.xh.tingsd.commonui.dialog.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.tingsd.commonui.R

/**
 * desc 简单的动画加载框：转动的图标和一行提示（无提示时只显示图标）
 */
class SimpleAnimLoadingDialog(context: Context, private val msg: String?) : Dialog(context) {

    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to come before setContentView at the end of onCreate, because a window feature
        // requested after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        // Sizes are in dp multiplied by density: at density 2 the padding is 32 px and the image
        // is 80 by 80 px.
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
        }
        imageView = ImageView(context).apply {
            setImageResource(R.drawable.common_ui_load_animation)
        }
        root.addView(imageView, LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()))
        if (!msg.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = msg
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(0, padding / 2, 0, 0)
            })
        }
        setContentView(root)
    }

    /**
     * If the drawable is not an AnimationDrawable, the cast yields null and nothing is started.
     */
    override fun onStart() {
        super.onStart()
        (imageView.drawable as? AnimationDrawable)?.start()
    }

    override fun onStop() {
        (imageView.drawable as? AnimationDrawable)?.stop()
        super.onStop()
    }
}
