/*
 * Checks courseware preview from the teacher's library. Opening a .cwp item unpacks it, fetches
 * its external media into the item's cache folder and plays it. Leaving reports the playback point
 * to the server, and a second opening resumes from the unpacked copy without rewriting any cached
 * file. A second test points a library item at a web page instead of a zip and expects the
 * unpacking error dialog.
 */
package com.xh.datacenter.preview

import android.view.View
import android.widget.TextView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.common.widget.cwp.CWPPreviewView
import com.xh.datacenter.modules.filepreview.cwp.CWPDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class CoursewareTest {

    @After
    fun stop() = Preview.stop()

    /**
     * Both must hold: the total time reads 01:00 and the play button is selected.
     */
    private fun started(cwp: CWPDetailActivity) = Preview.waitFor {
        cwp.findViewById<TextView>(R.id.tv_total_time).text == "01:00" && cwp.findViewById<View>(R.id.iv_play).isSelected
    }

    @Test
    fun coursewareIsUnpackedItsMediaFetchedAndPlayedThenResumedFromTheLocalCopy() {
        val cwp = Preview.enter(AppRun.TEACHER, "八年级数学", "第一章 一次函数", "一次函数微课.cwp") as CWPDetailActivity
        assertTrue(started(cwp))
        val dir = File(cwp.presenter.cacheDir)
        assertTrue(File(dir, "course/index.html").isFile)
        // Only the extracted course folder remains; the archive itself is removed after unpacking.
        assertFalse(File(dir, "course.cwp").exists())
        // The course names two external media files: each is fetched under the md5 of its URL.
        val media = dir.listFiles()!!.filter { it.isFile }.map { it.name.substringAfter('.') to it.length() }.sortedBy { it.first }
        assertEquals(listOf("mp4" to 2196L, "wav" to 32044L), media)
        AppRun.pass(5000)
        Preview.leave(cwp)
        // The pattern requires item t115 with a type 5 view point and a progress of 4000 to 9999
        // ms, which the 5000 ms passed above should reach.
        Preview.serverShows("/api/v1/browse/userId/1001/history?role=teacher", """"id":"t115".*viewPoint":"\{\\"type\\":5,\\"progress\\":[4-9]\d\d\d""")

        // Opened again: from the unpacked folder, no new download, at the saved point.
        val stamp = dir.listFiles()!!.associate { it.name to it.lastModified() }
        Preview.tap(Preview.main, "一次函数微课.cwp")
        val again = Preview.next() as CWPDetailActivity
        assertTrue(started(again))
        assertTrue(again.findViewById<CWPPreviewView>(R.id.cwpView).currentPosition >= 4000)
        assertEquals(stamp, dir.listFiles()!!.associate { it.name to it.lastModified() })
    }

    @Test
    fun aCoursewareFileThatIsNotAZipEndsInTheErrorDialog() {
        val main = Preview.enter(AppRun.TEACHER)
        // the library's courseware, its file a web page instead of a zip archive
        val broken = Preview.item(main, "待录课件示例.cwep").copy(fileUrl = "${Preview.server!!.baseUrl()}/files/page.html")
        // Preview.open gives null for this item, so the test takes the next activity itself and
        // then waits for the dialog.
        assertNull(Preview.open(main, broken))
        Preview.next()
        assertTrue(Preview.dialog(), Preview.waitFor { "解压异常" in Preview.dialog() })
    }
}
