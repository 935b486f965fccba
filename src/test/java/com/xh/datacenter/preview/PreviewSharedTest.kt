/*
 * Covers behaviour shared by the preview screens. It tests the collect star, refusal of a resource
 * not yet open to a class, cancelling a download and the local record list. It also tests
 * screenshot sharing, full screen with rotation, and open errors shown as dialogs. Tests run
 * against the stub server through Preview, and one builds its own loopback file host to control a
 * download. Several steps advance the app clock with AppRun.pass so the next open or tap is not
 * held back by a guard.
 */
package com.xh.datacenter.preview

import android.content.pm.ActivityInfo
import android.view.View
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.modules.filepreview.audio.AudioDetailActivity
import com.xh.datacenter.modules.filepreview.cwp.CWPDetailActivity
import com.xh.datacenter.modules.filepreview.shotphoto.ShotPhotoActivity
import com.xh.datacenter.modules.localmanager.LocalManagerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class PreviewSharedTest {

    @After
    fun stop() = Preview.stop()

    /**
     * Polls, because toasts appear after the server answers.
     */
    private fun toast(text: String) = Preview.waitFor { AppRun.toast() == text }

    @Test
    fun studentCollectsFromThePreviewAndIsRefusedWhatIsNotOpen() {
        val cwp = Preview.enter(AppRun.STUDENT, "王老师", "待录课件示例.cwep")
        val star = cwp.findViewById<View>(R.id.iv_collect)
        // The star shows only once the screen has its collect state.
        assertTrue(Preview.waitFor { star.isShown })
        assertFalse(star.isSelected)
        Preview.tap(cwp, "收藏")
        assertTrue(toast("收藏成功"))
        assertTrue(star.isSelected)
        // The server answers "1" while collected and "0" after cancelling, so the state is checked
        // beyond the icon.
        assertEquals("1", AppRun.http("GET", "/api/v3/pub/students/2001/collect/status?resourceId=t7"))
        Preview.tap(cwp, "收藏")
        assertTrue(toast("取消收藏成功"))
        assertEquals("0", AppRun.http("GET", "/api/v3/pub/students/2001/collect/status?resourceId=t7"))
        // A resource not yet open to the student's class: the server's refusal is the open's error.
        AppRun.pass(1100)
        // Preview.open returns the manager's error message, which here is the server's refusal.
        assertEquals("你暂无权限查看该资源", Preview.open(cwp, Preview.resource("t81")))
    }

    @Test
    fun cancellingTheProgressStopsTheDownloadAndClosesTheScreen() {
        // A file host on this machine that sends the first kilobyte of the audio and then stalls.
        val host = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            host.accept().use {
                // The header promises 100000 bytes but only 1000 follow, so the progress stops at
                // 1%.
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".toByteArray() + ByteArray(1000))
                // readBytes blocks until the client closes, holding the download stalled.
                it.getInputStream().readBytes()
            }
        }
        val main = Preview.enter(AppRun.TEACHER)
        // The copy points the audio at the local host, and the rest of the resource is left as the
        // server gave it.
        Preview.open(main, Preview.resource("t2").copy(fileUrl = "http://127.0.0.1:${host.localPort}/audio.wav"))
        val audio = Preview.next() as AudioDetailActivity
        assertTrue(Preview.dialog(), Preview.waitFor { Preview.dialog().startsWith("下载中 1%...") })
        val dir = File(audio.presenter.cacheDir)
        // The partial file already exists in the cache while the download is stalled.
        assertTrue(File(dir, "audio.wav").exists())
        // The cancel control lives in the progress dialog's own layout.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_tv).performClick()
        AppRun.pass()
        assertTrue(audio.isFinishing)
        // Cancelling removes the whole cache directory, not just the partial file.
        assertFalse(dir.exists())
        host.close()
    }

    @Test
    fun theLocalRecordIsListedInLocalManagement() {
        val audio = Preview.enter(AppRun.TEACHER, "课堂听力.wav")
        // Waiting for playback ensures the download has finished before leaving.
        assertTrue(Preview.waitFor { audio.findViewById<View>(R.id.iv_play).isSelected })
        Preview.leave(audio)
        // Preview.main is the main screen kept by Preview.enter.
        Preview.tap(Preview.main, "本地管理")
        val local = Preview.next() as LocalManagerActivity
        assertTrue(Preview.texts(local).toString(), Preview.waitFor { "课堂听力.wav" in Preview.texts(local) })
    }

    @Test
    fun screenshotOpensTheShareScreenWhoseSendReachesThePlatform() {
        val cwp = Preview.enter(AppRun.TEACHER, "待录课件示例.cwep") as CWPDetailActivity
        assertTrue(Preview.waitFor { cwp.findViewById<View>(R.id.iv_play).isSelected })
        Preview.tap(cwp, "截图")
        val shot = Preview.next() as ShotPhotoActivity
        // The share screen receives the screenshot as a file path extra.
        val path = shot.intent.getStringExtra("path")!!
        assertTrue(File(path).length() > 0)
        Preview.tap(shot, "发送")
        assertTrue(toast("分享成功"))
        // A successful send finishes the share screen.
        assertTrue(shot.isFinishing)

        // Back from a second shot asks first, then drops the picture.
        Preview.tap(cwp, "截图")
        val second = Preview.next() as ShotPhotoActivity
        Preview.tap(second, "返回")
        assertTrue(Preview.dialog().contains("返回后图片不会被保存，是否确定要返回？"))
        Preview.tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertTrue(second.isFinishing)
        // Confirming the back dialog deletes the second picture from disk.
        assertFalse(File(second.intent.getStringExtra("path")!!).exists())
    }

    @Test
    fun fullScreenAndRotate() {
        val pdf = Preview.enter(AppRun.TEACHER, "引用：全国卷真题.pdf")
        val header = pdf.findViewById<View>(R.id.viewHeader)
        Preview.tap(pdf, "全屏")
        // Full screen hides the header.
        assertFalse(header.isShown)
        assertTrue(toast("点击物理后退键，即可退出全屏模式~"))
        // Back first leaves full screen instead of finishing the screen.
        pdf.onBackPressed()
        assertTrue(header.isShown)
        assertFalse(pdf.isFinishing)
        val rotate = pdf.findViewById<View>(R.id.include_rotate_right)
        // The first click asks for portrait and the second for landscape.
        rotate.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pdf.requestedOrientation)
        // The clock moves on before the second click.
        AppRun.pass(); rotate.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pdf.requestedOrientation)
    }

    @Test
    fun openErrorsAreShownAsTheCodeWordsThem() {
        val main = Preview.enter(AppRun.TEACHER)
        listOf("八年级数学", "第二章 数据分析", "数据分析讲解.docx").forEach { Preview.tap(main, it) }
        // This dialog comes from the real list tap on a resource still being converted.
        assertTrue(Preview.waitFor { "资源正在处理中，请稍候浏览" in Preview.dialog() })
        // Dismissing leaves the next dialog check to match only a new dialog.
        ShadowDialog.getLatestDialog().dismiss()
        AppRun.pass(1100)
        // The empty fileUrl produces the missing address dialog, shown by the worker.
        Preview.open(main, Preview.resource("t2").copy(fileUrl = ""))
        assertTrue(Preview.waitFor { "缺少浏览文件地址，请联系蓝鲸老师" in Preview.dialog() })
        ShadowDialog.getLatestDialog().dismiss()
        AppRun.pass(1100)
        // Long.MAX_VALUE / 4 bytes fails the disk check, so open returns a message and the !!
        // holds.
        val full = Preview.open(main, Preview.resource("t111").copy(fileLength = Long.MAX_VALUE / 4))!!
        assertTrue(full, full.startsWith("磁盘空间不足，请清理\n所需大小："))
    }
}
