/*
 * Checks the history screen of opened resources for a student and a teacher against a stub server.
 * openAndLeave() searches for a resource, opens its preview and backs out, then polls the server
 * until the visit is recorded. history() then opens the history screen from the main screen. Rows
 * and server JSON are both checked, so each test must sign in and start the server first.
 */
package com.xh.datacenter.shared

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The history of opened resources, for a student and a teacher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Ui.SCREEN)
class HistoryTest {
    private lateinit var server: StubServer

    @After
    fun stop() = server.stop()

    /**
     * Returns the main activity once "资料库" is shown, so later clicks land on a loaded screen.
     */
    private fun start(user: String): Activity {
        server = AppRun.startServer()
        return Ui.enter(user).also { assertTrue(Ui.waitFor(it, "资料库")) }
    }

    /**
     * The user string is split on ':' into role and id; for example "teacher:1002:100" gives the
     * path userId 1002 and the role "teacher".
     */
    private fun historyOnServer(user: String) = AppRun.http("GET", "/api/v1/browse/userId/${user.substringAfter(':').substringBefore(':')}/history?role=${user.substringBefore(':')}")

    /** Opens the search result [word] and leaves the preview again, until the server holds the visit of [user]. */
    private fun openAndLeave(main: Activity, word: String, user: String) {
        Ui.click(main.findViewById(R.id.frame_search))
        val s = AppRun.next()
        assertTrue(Ui.waitFor(s, "共搜索到"))
        s.findViewById<EditText>(R.id.et_keyword).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(Ui.waitFor(s, "共搜索到1个文件"))
        Ui.click(Ui.row(s.window.decorView, word))
        // Builds the started preview activity, then backs out of it and destroys it as a user
        // would.
        Ui.close(Ui.open())
        // Finishes the search screen, so the main screen is in front again for the next click.
        s.finish()
        // Keeps querying the server until the word shows up in the user's history.
        assertTrue(AppRun.idleUntil { word in historyOnServer(user) })
    }

    private fun history(main: Activity): Activity {
        Ui.click(main.findViewById(R.id.frame_histroy))
        return AppRun.next()
    }

    @Test
    fun studentSeesOpenedResourcesMostRecentFirst() {
        val main = start(AppRun.STUDENT)
        openAndLeave(main, "一次函数讲义", AppRun.STUDENT)
        val h = history(main)
        assertTrue(Ui.waitFor(h, "函数图像微课.mp4"))
        val names = Ui.rows(h.window.decorView).map { Ui.texts(it) }
        // The just-opened resource comes first, with its folder path, and the seeded video comes
        // second; names.toString() is the failure message, so every row is printed.
        assertTrue(names.toString(), names[0].startsWith("一次函数讲义.pdf|/八年级数学/第一章 一次函数/") && names[1].startsWith("函数图像微课.mp4"))
        // The server's list also begins with entry t111, so it too is newest first.
        assertTrue(historyOnServer(AppRun.STUDENT).startsWith("[{\"id\":\"t111\""))
        Ui.click(Ui.row(h.window.decorView, "函数图像微课.mp4"))
        assertEquals("VideoDetailActivity", AppRun.started())
    }

    @Test
    fun teacherHistoryStartsEmptyAndKeepsWhatTheTeacherOpened() {
        val main = start(AppRun.TEACHER)
        val empty = history(main)
        // Waits until at least one row is shown, meaning the empty view has been laid out.
        assertTrue(AppRun.idleUntil { AppRun.pass(50); Ui.rows(empty.window.decorView).isNotEmpty() })
        // Only the empty view's picture is in the list.
        assertEquals("", Ui.rows(empty.window.decorView).joinToString { Ui.texts(it) })
        empty.finish()
        openAndLeave(main, "期末复习提纲", AppRun.TEACHER)
        val h = history(main)
        assertTrue(Ui.waitFor(h, "期末复习提纲.pdf"))
        // Exactly one row, the resource just opened.
        assertEquals(1, Ui.rows(h.window.decorView).size)
        assertTrue(historyOnServer(AppRun.TEACHER).startsWith("[{\"id\":\"t81\""))
    }

    @Test
    fun websiteOutOfItsTimeWindowIsDroppedFromHistory() {
        // The server is started here and not through start(), because the visit has to be posted
        // before sign-in.
        server = AppRun.startServer()
        // The student had opened the site while it was allowed.
        AppRun.http("POST", "/api/v3/pub/students/2001/browse", "{\"resourceId\":\"w3\",\"realResourceId\":\"w3\",\"browseTime\":5}")
        val main = Ui.enter(AppRun.STUDENT)
        val h = history(main)
        assertTrue(Ui.waitFor(h, "过期网址"))
        Ui.click(Ui.row(h.window.decorView, "过期网址"))
        // The result is not used; the assertion below does the check.
        AppRun.idleUntil { AppRun.pass(50); "过期网址" !in Ui.texts(h.window.decorView) }
        assertFalse("过期网址" in Ui.texts(h.window.decorView))
        assertEquals("超出资源浏览的时间，请稍后再试", AppRun.toast())
        // The expired site opens no screen within 500 ms.
        assertNull(Ui.started(500))
    }
}
