/*
 * Follows a student's screenshot through cropping, annotation and sharing. A screenshot from a
 * courseware preview opens the shot screen, and a tap on its picture opens the crop screen.
 * Confirming the crop finishes that screen and opens the handwriting screen with the cropped
 * file's path. Sending is refused until the floating picture is placed, and after sharing, leaving
 * removes the cropped file while the shot screen stays open.
 */
package com.xh.datacenter.preview

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.modules.edit.cutphoto.XyIMGCropActivity
import com.xh.datacenter.modules.edit.handwritephoto.HandWritePhotoActivity
import com.xh.datacenter.modules.filepreview.shotphoto.ShotPhotoActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
// Real pictures: the shot is decoded again by the crop screen.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPhotoTest {

    @After
    fun stop() = Preview.stop()

    @Test
    fun screenshotIsCroppedAnnotatedAndShared() {
        val cwp = Preview.enter(AppRun.STUDENT, "王老师", "待录课件示例.cwep")
        assertTrue(Preview.waitFor { cwp.findViewById<View>(R.id.iv_play).isSelected })
        Preview.tap(cwp, "截图")
        val shot = Preview.next() as ShotPhotoActivity
        // A finger tap on the shown picture, through the window.
        val pic = AppRun.views(shot.findViewById(R.id.photoPreview)).last()
        assertTrue(Preview.waitFor { (pic as SubsamplingScaleImageView).sWidth > 0 })
        val at = IntArray(2).also { pic.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (e in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // The event time t + 50 * e gives DOWN (0) the time t and UP (1) the time t + 50, a 50
            // ms tap on the picture's centre in window coordinates. It is dispatched through the
            // decor view, so the normal touch path runs.
            shot.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * e, e, at[0] + pic.width / 2f, at[1] + pic.height / 2f, 0))

        val crop = Preview.next() as XyIMGCropActivity
        assertTrue(Preview.waitFor { crop.findViewById<ImageView>(R.id.civ_crop_image).drawable != null })
        crop.findViewById<View>(R.id.iv_rotate_right).performClick()
        Preview.tap(crop, "确定")
        val write = Preview.next() as HandWritePhotoActivity
        assertTrue(crop.isFinishing)
        val cropped = write.intent.getStringExtra("path")!!
        assertTrue(File(cropped).length() > 0)

        // The picture floats over the canvas until it is placed; sending before that is refused.
        assertTrue(Preview.waitFor { AppRun.shown(write.window.decorView, "确定") != null })
        // Clicked directly, while the picture still floats over the canvas, so the refusal toast
        // is expected.
        write.findViewById<View>(R.id.tv_send).performClick()
        assertTrue(Preview.waitFor { AppRun.toast() == "请编辑完成后再进行保存" })
        Preview.tap(write, "确定")
        Preview.tap(write, "发送")
        assertTrue(Preview.waitFor { AppRun.toast() == "分享成功" })
        assertTrue(write.isFinishing)
        Preview.leave(write)
        // Leaving the handwriting screen after sharing deletes the cropped file.
        assertFalse(File(cropped).exists())
        assertFalse(shot.isFinishing)
        assertTrue(Preview.dialog().isEmpty())
    }
}
