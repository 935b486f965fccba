/*
 * Opens drawer entries of the student's main screen against a stub server and checks the
 * recent-share list, the task list order and a task's detail dialog. fromDrawer starts the server,
 * lets prepare change server state, opens the main screen, taps the given entry and returns the
 * activity that tap started. detailOf taps a notice and waits until the detail dialog fragment
 * lists a given file, then returns its texts. Lists and dialogs load asynchronously, so every
 * check waits with idleUntil or Ui.wait before reading texts.
 */
package com.xh.datacenter.student

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.datacenter.AppRun
import com.xh.datacenter.AppRun.http
import com.xh.datacenter.AppRun.tap
import com.xh.datacenter.R
import com.xh.datacenter.student.Ui.click
import com.xh.datacenter.student.Ui.dialogTexts
import com.xh.datacenter.student.Ui.row
import com.xh.datacenter.student.Ui.wait
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Recent share, the task list and a task's detail, from the main screen's drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp-mdpi")
class TaskTest {
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /** Taps the drawer entry [id] of the student's main screen, after [prepare] ran on the server. */
    private fun fromDrawer(id: Int, prepare: () -> Unit = {}): Activity {
        server = AppRun.startServer()
        // Runs before the main screen loads, so the changes show up in the first fetch.
        prepare()
        val main = Ui.studentMain()
        tap(main.findViewById(id))
        // AppRun.next gives the activity started by the tap, which depends on the entry id passed
        // in.
        return AppRun.next()
    }

    private fun detailOf(list: FragmentActivity, notice: String, file: String): List<String> {
        click(list.window.decorView, notice)
        // dialogTexts is null until a dialog fragment exists, and comparing with == true treats
        // that case as not ready yet. On time-out, the texts are printed.
        check(AppRun.idleUntil { dialogTexts(list)?.contains(file) == true }) { "${dialogTexts(list)}" }
        // The !! holds because the wait above only succeeds once the dialog texts exist.
        return dialogTexts(list)!!
    }

    @Test
    fun recentShareOpens() {
        val a = fromDrawer(R.id.frame_recent_share)
        wait({ a.window.decorView }, "一次函数单元测试.pdf")
        // The time is looked up inside this file's row, so a match elsewhere on screen cannot
        // pass.
        assertTrue("2024年09月05日 08:10" in AppRun.texts(row(a.window.decorView, "一次函数单元测试.pdf")))
        click(a.window.decorView, "一次函数单元测试.pdf")
        assertEquals("PDFDetailActivity", AppRun.started())
    }

    @Test
    fun taskListAndDetail() {
        val list = fromDrawer(R.id.tv_task_list) as FragmentActivity
        // The expected notice title: the teacher in brackets, then the file names joined by the
        // ideographic comma.
        val l2 = "【王老师老师】课堂听力.wav、函数图像网页、图文：画函数图像、校园风景.jpg、云点播：一次函数、待录课件示例.cwep"
        wait({ list.window.decorView }, "请同学们预习第一章") // the oldest, on the next time tier
        val texts = AppRun.texts(list.window.decorView)
        assertTrue(texts.indexOf(l2) < texts.indexOf("古诗词朗读")) // newest first
        assertFalse(texts.any { it.contains("期末复习提纲") }) // opens in 2030
        detailOf(list, l2, "校园风景.jpg")
        // the title comes with its own answer, maybe after the files
        assertTrue("${dialogTexts(list)}", AppRun.idleUntil { dialogTexts(list)!!.containsAll(listOf(l2, "课堂听力.wav", "待录课件示例.cwep")) })
        // Ui.dialog is the latest dialog's decor view, and the file entry is tapped there.
        click(Ui.dialog(), "校园风景.jpg")
        assertEquals("PhotoDetailActivity", AppRun.started())
    }

    @Test
    fun newAndCancelledNotices() {
        val list = fromDrawer(R.id.tv_task_list) {
            http("POST", "/api/v3/pub/teachers/1001/resources/public",
                """{"publicObject":["801"],"resourceList":[{"resourceId":"t9"}],"leaveMessage":"今天的新资料"}""")
            http("DELETE", "/api/v1/teacher/cancel/publicsettings/L5")
        } as FragmentActivity
        val root = list.window.decorView
        wait({ root }, "请同学们预习第一章")
        val texts = AppRun.texts(root)
        // The first bracketed title in the list must be the notice published in prepare.
        assertEquals("【王老师老师】引用：全国卷真题.pdf", texts.first { it.startsWith("【") }) // this month's tier first
        val cancelled = row(root, "古诗词朗读")
        assertTrue("已取消公开" in AppRun.texts(cancelled))
        // A cancelled notice keeps its row, but its name view is disabled.
        assertFalse(cancelled.findViewById<TextView>(R.id.tv_resource_name).isEnabled)
        val detail = detailOf(list, "【李老师老师】八年级语文", "还没有任何数据")
        // The detail of the notice shows the empty message instead of the folder, whose files are
        // closed.
        assertFalse(detail.toString(), "八年级语文" in detail) // its files are closed now
    }
}
