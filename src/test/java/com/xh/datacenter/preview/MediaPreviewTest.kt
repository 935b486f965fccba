package com.xh.datacenter.preview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.dto.VideoDTO
import com.xh.datacenter.common.api.params.ResourceIdListRequest
import com.xh.datacenter.common.bean.ResourceInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import com.xh.datacenter.modules.filepreview.ali.AliDetailActivity
import com.xh.datacenter.modules.filepreview.audio.AudioDetailActivity
import com.xh.datacenter.modules.filepreview.common.helper.FilePreviewHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.video.VideoDetailActivity
import com.xh.stubserver.StubServer
import com.xh.tingsd.mediaplayer.VideoSimpleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

/** Host helpers of the preview tests: the clock, taps past the app's guards, screens left as a user leaves them, the server's state. */
object Preview {
    var server: StubServer? = null
    lateinit var main: Activity
    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    fun pass(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun shown(root: View, text: String) = views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    fun texts(a: Activity) = AppRun.texts(a.window.decorView)

    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) = AppRun.idleUntil(timeoutMs) { pass(50); done() }

    /** Taps the shown [text]'s clickable ancestor (a list row, a tab) once it shows, a second after the last tap. */
    fun tap(root: View, text: String) {
        check(waitFor { shown(root, text) != null }) { "no $text in ${AppRun.texts(root)}" }
        pass(1100)
        var v = shown(root, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** Starts the server, signs [user] in, enters the main screen and taps [path] there; returns the screen the last tap starts (or the main screen). */
    fun enter(user: String, vararg path: String): Activity {
        server = AppRun.startServer()
        AppRun.signIn(user)
        main = AppRun.enterMain()
        path.forEach { tap(main.window.decorView, it) }
        return if (path.isEmpty()) main else next()
    }

    fun resource(id: String): ResourceInfo = ResourceApi.getResourceListInfo(ResourceIdListRequest(listOf(id))).blockingGet().first()

    /** Opens [res] as a list does (FilePreviewManager.open, then the worker on [a]); returns the open error, if any. */
    fun open(a: Activity, res: ResourceInfo): String? {
        var result: String? = null
        FilePreviewManager.get().open(res).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.open(a); result = "" }, { result = it.message })
        check(waitFor { result != null })
        return result!!.ifEmpty { null }
    }

    fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.texts(it.window!!.decorView).joinToString("|") } ?: ""

    /** As AppRun.next, keeping the controller so that [leave] can end the screen. */
    fun next(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        check(waitFor { intent = app.nextStartedActivity; intent != null }) { "no activity was started" }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /** Back, then the screen is paused and destroyed as Android does after finish. */
    fun leave(a: Activity) {
        if (!a.isFinishing) a.onBackPressed()
        controllers.remove(a)?.pause()?.stop()?.destroy()
        pass()
    }

    fun http(path: String) = URL(server!!.baseUrl() + path).readText()

    /** Waits until the server's answer to [path] matches [pattern] (what the app posts goes on a background thread). */
    fun serverShows(path: String, pattern: String): String {
        var last = ""
        check(waitFor { last = http(path); Regex(pattern).containsMatchIn(last) }) { last }
        return last
    }

    fun stop() {
        controllers.clear()
        server?.stop()
        server = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class MediaPreviewTest {

    @After
    fun stop() = Preview.stop()

    private fun playing(v: VideoSimpleView) = Preview.waitFor { v.isPlaying && v.currentPosition > 0 }

    @Test
    fun studentAudioDownloadsPlaysAndComesBackAtTheSavedPosition() {
        val audio = Preview.enter(AppRun.STUDENT, "王老师", "课堂听力.wav") as AudioDetailActivity
        val total = audio.findViewById<TextView>(R.id.tv_total_time)
        assertTrue(Preview.waitFor { total.text == "00'02''" && audio.findViewById<View>(R.id.iv_play).isSelected })
        val file = File(audio.presenter.cacheDir, "audio.wav")
        assertEquals(32044L, file.length())
        Preview.pass(1000)
        Preview.leave(audio)
        // The view point (type 3, ms) and the browse time (s) reach the server: history and browse records show them.
        Preview.serverShows("/api/v1/browse/userId/2001/history?role=student", """"id":"t2".*viewPoint":"\{\\"type\\":3,\\"progress\\":1\d\d\d""")
        Preview.serverShows("/api/v1/browse/t2?teacherId=1001", """"totalBrowseTime":[1-9]\d*,"userId":"2001","userName":"张小明","viewStatus":1""")

        Preview.tap(Preview.main.window.decorView, "课堂听力.wav")
        val again = Preview.next() as AudioDetailActivity
        val bar = again.findViewById<SeekBar>(R.id.sb_progress)
        assertTrue(Preview.waitFor { bar.max == 2000 && bar.progress >= 1000 })
        assertTrue(file.exists())
    }

    @Test
    fun teacherVideoIsDownloadedPlayedAndResumed() {
        val video = Preview.enter(AppRun.TEACHER, "八年级数学", "第一章 一次函数", "函数图像微课.mp4") as VideoDetailActivity
        val view = video.findViewById<VideoSimpleView>(R.id.videoView)
        assertTrue(playing(view))
        assertTrue(File(video.presenter.cacheDir, "video.mp4").isFile)
        Preview.pass(3000)
        Preview.leave(video)
        Preview.serverShows("/api/v1/browse/userId/1001/history?role=teacher", """"id":"t114".*viewPoint":"\{\\"type\\":4,\\"progress\\":3\d\d\d""")

        Preview.tap(Preview.main.window.decorView, "函数图像微课.mp4")
        val again = Preview.next() as VideoDetailActivity
        val v2 = again.findViewById<VideoSimpleView>(R.id.videoView)
        assertTrue(playing(v2))
        assertTrue(v2.currentPosition >= 3000)
    }

    @Test
    fun aliVideoPlaysTheBestEntryOfThePlayInfo() {
        val ali = Preview.enter(AppRun.TEACHER, "云点播：一次函数") as AliDetailActivity
        assertTrue(playing(ali.findViewById(R.id.videoView)))
        assertEquals(2196L, File(ali.presenter.cacheDir, "vid-0001").length())
        assertEquals("云点播：一次函数", ali.findViewById<TextView>(R.id.include_header_title).text.toString())
    }

    @Test
    fun bestEntryRulesAndThePlayInfoError() {
        fun entry(definition: String?, size: Long?, url: String? = "http://v/$definition.mp4") =
            VideoDTO.PlayInfoOutputDTO(size, url, null, definition, null, null, null, null, null, null)
        val pick = { list: List<VideoDTO.PlayInfoOutputDTO> -> FilePreviewHelper.getSinglePlayInfo(list)?.definition }
        // HD > OD > SD > LD > FD, ties keep the first; entries without URL, definition or size are dropped.
        assertEquals("HD", pick(listOf(entry("SD", 5), entry("LD", 5), entry("HD", 5))))
        assertEquals("OD", pick(listOf(entry("FD", 5), entry("OD", 5), entry("SD", 5))))
        assertEquals("SD", pick(listOf(entry("HD", 0), entry("OD", 5, ""), entry(null, 5), entry("SD", 5))))
        assertNull(pick(listOf(entry("HD", null), entry("SD", -1))))

        // A vid the server does not know: its error ends in the screen's error dialog.
        val main = Preview.enter(AppRun.TEACHER)
        assertNull(Preview.open(main, Preview.resource("t6").copy(fileUrl = "vid-none")))
        val ali = Preview.next()
        assertTrue(Preview.dialog(), Preview.waitFor { "视频不存在" in Preview.dialog() })
        assertTrue(Preview.dialog(), "好的" in Preview.dialog())
        Preview.tap(ShadowDialog.getLatestDialog().window!!.decorView, "好的")
        assertTrue(ali.isFinishing)
    }
}
