/*
 * Walks the demo screen's action bar menu. Each title must start the activity named by its paired
 * screen name plus DetailActivity, which is checked by class name without starting it. Then the
 * PDF and web entries are actually started and checked against the server's sample. The hosts
 * property is set before entering the app.
 */
package com.xh.datacenter.preview

import android.view.MenuItem
import android.widget.AdapterView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.teacher.Lib
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The preview demo: 我的 → the picture → each item of its action bar menu, the samples' outside hosts sent to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class DemoTest {
    @After
    fun stop() {
        // Cleared so that later tests in the same JVM do not inherit the host list.
        System.clearProperty("datacenter.hosts")
        Preview.stop()
    }

    /** Taps the action bar's overflow button, then [title] in the menu it pops up. */
    private fun menu(demo: android.app.Activity, title: String) {
        // The overflow button is found by its content description, so this lookup depends on that
        // English label.
        AppRun.tap(AppRun.views(demo.window.decorView).first { it.contentDescription == "More options" })
        AppRun.pass()
        // The popup menu opens in the newest window, so its list is searched there rather than in
        // the activity.
        val list = AppRun.views(Lib.windows().last()).filterIsInstance<AdapterView<*>>().first()
        // The position of the first adapter item with a matching title; first throws if no item
        // matches.
        val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        list.performItemClick(list.getChildAt(at), at, list.adapter.getItemId(at))
    }

    @Test
    fun eachMenuItemOpensItsPreviewOfTheServersSample() {
        System.setProperty("datacenter.hosts", "bucket-one.storage.example,bucket-two.storage.example,bucket-three.storage.example,oss.courseware.example,mov.bn.netease.com,github.com")
        val mine = Lib.mine(Preview.enter(AppRun.TEACHER))
        AppRun.tap(mine.findViewById(R.id.iv_mine_image))
        val demo = Preview.next()
        val screens = listOf("图片" to "Photo", "视频" to "Video", "Word" to "Word", "PDF" to "PDF", "PPT" to "PPT", "网页" to "Html",
            "音频" to "Audio", "云视频" to "Ali", "课件" to "CWP", "学习地图" to "LearningMap")
        for ((title, screen) in screens) {
            menu(demo, title)
            // started consumes the queued intent, so each pass of the loop leaves nothing queued
            // for the next.
            assertEquals("${screen}DetailActivity", AppRun.started())
        }
        menu(demo, "PDF")
        val pdf = Preview.next()
        assertTrue(Preview.shows(pdf, "1/3"))
        Preview.leave(pdf)
        menu(demo, "网页")
        val web = Preview.web(Preview.next())
        assertEquals("${Preview.server!!.baseUrl()}/", shadowOf(web).lastLoadedUrl)
    }
}
