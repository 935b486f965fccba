package com.xh.datacenter.shared

import android.app.Activity
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Common websites ("-1"): only the sites shown and inside their time window are listed; one opens the common-browse page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Ui.SCREEN)
class WebsitesTest {
    private lateinit var server: StubServer

    @After
    fun stop() = server.stop()

    private fun sites(user: String): Activity {
        server = AppRun.startServer()
        val main = Ui.enter(user)
        assertTrue(Ui.waitFor(main, "常用网址"))
        Ui.click(if (user == AppRun.STUDENT) main.findViewById(R.id.used_websites) else Ui.row(main.window.decorView, "常用网址"))
        assertTrue(Ui.waitFor(main, "英语听力网"))
        // The long-term site and the one in its window; not the expired nor the hidden one.
        assertEquals(listOf("数学学习网", "英语听力网"), Ui.rows(main.findViewById(R.id.frame_content)).map { Ui.texts(it) }.filter { it.isNotEmpty() })
        return main
    }

    @Test
    fun studentOpensAllowedWebsite() {
        val main = sites(AppRun.STUDENT)
        Ui.click(Ui.row(main.window.decorView, "英语听力网"))
        assertEquals("CommonBrowseDetailActivity", AppRun.started())
    }

    @Test
    fun teacherOpensAllowedWebsite() {
        val main = sites(AppRun.TEACHER)
        Ui.click(Ui.row(main.window.decorView, "数学学习网"))
        assertEquals("CommonBrowseDetailActivity", AppRun.started())
    }
}
