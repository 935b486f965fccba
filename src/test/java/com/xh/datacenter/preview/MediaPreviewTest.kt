/*
 * Plays an audio file, a downloaded video and a cloud video through their preview screens. It
 * checks the cached files, the view point saved on leaving and the position restored on reopening.
 * It also pins the rules FilePreviewHelper.getSinglePlayInfo uses to pick one play entry. Screens
 * come from Preview.enter or Preview.next, whose kept controller lets Preview.leave and
 * pause/resume drive the lifecycle.
 */
package com.xh.datacenter.preview

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.common.api.dto.VideoDTO
import com.xh.datacenter.modules.filepreview.ali.AliDetailActivity
import com.xh.datacenter.modules.filepreview.audio.AudioDetailActivity
import com.xh.datacenter.modules.filepreview.common.helper.FilePreviewHelper
import com.xh.datacenter.modules.filepreview.video.VideoDetailActivity
import com.xh.tingsd.mediaplayer.VideoSimpleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class MediaPreviewTest {

    @After
    fun stop() = Preview.stop()

    /**
     * True once the view plays and its position has moved past zero, within waitFor's default
     * 15000 ms.
     */
    private fun playing(v: VideoSimpleView) = Preview.waitFor { v.isPlaying && v.currentPosition > 0 }

    @Test
    fun studentAudioDownloadsPlaysAndComesBackAtTheSavedPosition() {
        val audio = Preview.enter(AppRun.STUDENT, "王老师", "课堂听力.wav") as AudioDetailActivity
        val total = audio.findViewById<TextView>(R.id.tv_total_time)
        // The total time and the selected play icon together mark a finished download and a
        // playing file.
        assertTrue(Preview.waitFor { total.text == "00'02''" && audio.findViewById<View>(R.id.iv_play).isSelected })
        val file = File(audio.presenter.cacheDir, "audio.wav")
        // The cached file must be complete, byte for byte.
        assertEquals(32044L, file.length())
        // One second of clock puts the saved progress at 1000 ms or more.
        AppRun.pass(1000)
        Preview.leave(audio)
        // The view point (type 3, ms) and the browse time (s) reach the server: history and browse records show them.
        Preview.serverShows("/api/v1/browse/userId/2001/history?role=student", """"id":"t2".*viewPoint":"\{\\"type\\":3,\\"progress\\":1\d\d\d""")
        // [1-9]\d* requires a browse time above zero.
        Preview.serverShows("/api/v1/browse/t2?teacherId=1001", """"totalBrowseTime":[1-9]\d*,"userId":"2001","userName":"张小明","viewStatus":1""")

        Preview.tap(Preview.main, "课堂听力.wav")
        val again = Preview.next() as AudioDetailActivity
        val bar = again.findViewById<SeekBar>(R.id.sb_progress)
        // max 2000 fits the two-second file; progress of at least 1000 means the saved point was
        // restored.
        assertTrue(Preview.waitFor { bar.max == 2000 && bar.progress >= 1000 })
        // The cached file outlives the first screen, so the second open finds it in place.
        assertTrue(file.exists())
    }

    @Test
    fun teacherVideoIsDownloadedPlayedAndResumed() {
        val video = Preview.enter(AppRun.TEACHER, "八年级数学", "第一章 一次函数", "函数图像微课.mp4") as VideoDetailActivity
        val view = video.findViewById<VideoSimpleView>(R.id.videoView)
        assertTrue(playing(view))
        assertTrue(File(video.presenter.cacheDir, "video.mp4").isFile)
        // the screen goes to the background and comes back: the video plays on
        Preview.controller(video).pause()
        assertFalse(view.isPlaying)
        Preview.controller(video).resume()
        assertTrue(playing(view))
        AppRun.pass(3000)
        Preview.leave(video)
        // With three seconds played, the saved progress must lie from 3000 to 3999 ms.
        Preview.serverShows("/api/v1/browse/userId/1001/history?role=teacher", """"id":"t114".*viewPoint":"\{\\"type\\":4,\\"progress\\":3\d\d\d""")

        Preview.tap(Preview.main, "函数图像微课.mp4")
        val again = Preview.next() as VideoDetailActivity
        val v2 = again.findViewById<VideoSimpleView>(R.id.videoView)
        assertTrue(playing(v2))
        assertTrue(v2.currentPosition >= 3000)
    }

    @Test
    fun aliVideoPlaysTheBestEntryOfThePlayInfo() {
        val ali = Preview.enter(AppRun.TEACHER, "云点播：一次函数") as AliDetailActivity
        assertTrue(playing(ali.findViewById(R.id.videoView)))
        // The cloud entry is cached under its vid with this exact length.
        assertEquals(2196L, File(ali.presenter.cacheDir, "vid-0001").length())
        assertEquals("云点播：一次函数", ali.findViewById<TextView>(R.id.include_header_title).text.toString())
    }

    @Test
    fun bestEntryRulesAndThePlayInfoError() {
        // The default url is built from the definition, so passing "" or null tests the url rule
        // alone.
        fun entry(definition: String?, size: Long?, url: String? = "http://v/$definition.mp4") =
            VideoDTO.PlayInfoOutputDTO(size, url, null, definition, null, null, null, null, null, null)
        val pick = { list: List<VideoDTO.PlayInfoOutputDTO> -> FilePreviewHelper.getSinglePlayInfo(list)?.definition }
        // HD > OD > SD > LD > FD, ties keep the first; entries without URL, definition or size are dropped.
        assertEquals("HD", pick(listOf(entry("SD", 5), entry("LD", 5), entry("HD", 5))))
        assertEquals("OD", pick(listOf(entry("FD", 5), entry("OD", 5), entry("SD", 5))))
        // HD is dropped for size 0, OD for an empty url and the null entry for no definition,
        // which leaves SD.
        assertEquals("SD", pick(listOf(entry("HD", 0), entry("OD", 5, ""), entry(null, 5), entry("SD", 5))))
        // A null size and a negative size are both dropped, so there is no pick.
        assertNull(pick(listOf(entry("HD", null), entry("SD", -1))))

        // A vid the server does not know: its error ends in the screen's error dialog.
        val main = Preview.enter(AppRun.TEACHER)
        // open returns null because the manager's checks pass; the unknown vid only fails inside
        // the screen.
        assertNull(Preview.open(main, Preview.resource("t6").copy(fileUrl = "vid-none")))
        val ali = Preview.next()
        // The dialog text is the assertion message, so a failure shows what was on screen.
        assertTrue(Preview.dialog(), Preview.waitFor { "视频不存在" in Preview.dialog() })
        assertTrue(Preview.dialog(), "好的" in Preview.dialog())
        Preview.tap(ShadowDialog.getLatestDialog().window!!.decorView, "好的")
        // Confirming the error dialog finishes the cloud screen.
        assertTrue(ali.isFinishing)
    }
}
