/*
 * Takes a student from the atlas entry into a learning map, checks the table's texts in order,
 * then opens a video from one cell. It also checks the browse records the server holds after
 * leaving. Each started screen comes from Preview.next, so it can be cast and queried. The server
 * is polled because records are posted off the main thread.
 */
package com.xh.datacenter.preview

import android.view.View
import android.widget.TextView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.modules.filepreview.learningmap.LearningMapDetailActivity
import com.xh.datacenter.modules.filepreview.video.VideoDetailActivity
import com.xh.tingsd.mediaplayer.VideoSimpleView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class LearningMapTest {

    @After
    fun stop() = Preview.stop()

    @Test
    fun studentOpensAMapAndAResourceFromACell() {
        val book = Preview.enter(AppRun.STUDENT, "学习地图册", "八年级数学学习地图册")
        Preview.tap(book, "学习地图")
        Preview.tap(book, "一次函数学习地图")
        // The cast fails if the tap started any other screen.
        val map = Preview.next() as LearningMapDetailActivity
        // The table fills only after its network answer, so the test waits for a problem row.
        assertTrue(Preview.waitFor { "什么是一次函数" in Preview.texts(map) })
        // Group headers, then one row per problem with its resources in the group columns.
        assertEquals(
            listOf("一次函数学习地图", "预习", "讲解", "练习", "拓展",
                "什么是一次函数", "一次函数概念.pdf", "一次函数图像.mp4", "一次函数课件.pptx", "课堂练习.docx",
                "一次函数的图像", "数据图表.png", "一次函数图像.mp4", "课堂练习.docx", "学习地图使用说明"),
            Preview.texts(map))

        Preview.tap(map, "一次函数图像.mp4")
        val video = Preview.next() as VideoDetailActivity
        val view = video.findViewById<VideoSimpleView>(R.id.videoView)
        // A position above zero shows that playback is moving, not merely started.
        assertTrue(Preview.waitFor { view.isPlaying && view.currentPosition > 0 })
        assertEquals("一次函数图像.mp4", video.findViewById<TextView>(R.id.include_header_title).text.toString())
        // Played online from the map: nothing downloaded; opened under the map, so no collect star.
        assertFalse(File(video.presenter.cacheDir, "video.mp4").exists())
        // The cache path carries the map id m1 before the resource id k12.
        assertTrue(video.presenter.cacheDir.endsWith("/preview/98/m1/1/k12"))
        assertFalse(video.findViewById<View>(R.id.iv_collect).isShown)
        // Two seconds of app clock give the record a browse time before leaving.
        AppRun.pass(2000)
        Preview.leave(video)
        // The browse record is filed under the map, with the resource as the real one.
        Preview.serverShows("/api/v1/browse/m1?teacherId=1001", """"userName":"张小明","viewStatus":1""")
        // The backslashes match the quotes escaped inside the JSON-encoded viewPoint string.
        Preview.serverShows("/api/v1/browse/userId/2001/history?role=student", """"id":"k12".*viewPoint":"\{\\"type\\":4""")
    }
}
