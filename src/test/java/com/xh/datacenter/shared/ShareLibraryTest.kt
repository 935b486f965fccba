/*
 * Tests the shared library screen for students and teachers. library() starts the server, signs
 * in, clears the stored grade and subject, opens the library and waits until the grade filter
 * offers the expected choices. Tests confirm the filter with tv_ok and then check the title, tabs,
 * file lists and dialogs. One test also changes the library's permissions on the server mid-test.
 */
package com.xh.datacenter.shared

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.stubserver.StubServer
import com.xh.tingsd.commoncore.help.MapKvHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shared library ("-2"): grade filter, tabs, content, the no-permission notice, the guide, the filter pop. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Ui.SCREEN)
class ShareLibraryTest {
    private lateinit var server: StubServer

    @After
    fun stop() = server.stop()

    /** Opens the shared library as [user], where the grade filter first [offers] its grades and subjects. */
    private fun library(user: String, offers: String): Activity {
        server = AppRun.startServer()
        val main = Ui.enter(user)
        // The app's key-value store outlives a test: forget the grade and subject chosen before.
        for (key in listOf("GRADE_CHOOSE", "KEY_SHARE_DATA_GRADE", "KEY_SHARE_DATA_SUBJECT")) MapKvHelper.put(key, null)
        assertTrue(Ui.waitFor(main, "共享资料库"))
        // A student opens the library through its own view, a teacher through a row of the main
        // list.
        Ui.click(if (user == AppRun.STUDENT) main.findViewById(R.id.shared_library) else Ui.row(main.window.decorView, "共享资料库"))
        // [offers] is matched against the screen's texts joined with "|", so its order must match
        // the layout.
        assertTrue(Ui.waitFor(main, offers))
        return main
    }

    private fun title(main: Activity) = main.findViewById<TextView>(R.id.tv_grade).text.toString()

    @Test
    fun studentPicksGradeAndOpensSharedFile() {
        val main = library(AppRun.STUDENT, "请选择年级|2023级|请选择学科|数学|确定")
        // Confirms the grade and subject the filter chose first.
        Ui.click(main.findViewById(R.id.tv_ok))
        assertTrue(Ui.waitFor(main, "2023级数学 寒假作业.docx"))
        // Lets the title update settle before reading it.
        AppRun.pass(400)
        assertEquals("2023级数学", title(main))
        assertTrue(Ui.texts(main.window.decorView).contains("新版年级库|原有资料"))
        Ui.click(Ui.row(main.window.decorView, "2023级数学 第一学期"))
        assertTrue(Ui.waitFor(main, "一次函数单元测试.pdf"))
        Ui.click(Ui.row(main.window.decorView, "一次函数单元测试.pdf"))
        assertEquals("PDFDetailActivity", AppRun.started())
        // The second tab is opened by setting the pager directly.
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        assertTrue(Ui.waitFor(main, "八年级数学原有资料"))
        // the device turns: the main screen comes back
        assertTrue(Ui.waitFor(AppRun.rotate(), "王老师"))
    }

    @Test
    fun studentWithoutPermissionGetsNoticeInsteadOfError() {
        // Waits for only part of the filter's texts, the subject and the confirm button.
        val main = library(AppRun.STUDENT, "数学|确定")
        Ui.click(main.findViewById(R.id.tv_ok))
        assertTrue(Ui.waitFor(main, "2023级数学 寒假作业.docx"))
        // The teacher withdraws the class's access while the list is on screen.
        AppRun.http("POST", "/api/v2/pub/teachers/1001/shared/library/auth/cancel", "{\"classId\":\"801\",\"subject\":2,\"year\":2023}")
        Ui.click(Ui.row(main.window.decorView, "2023级数学 寒假作业.docx"))
        // A dialog is expected here, not a toast or a new screen.
        val notice = Ui.dialog("暂无查看共享资料库的权限")
        assertNull(AppRun.toast())
        assertNull(Ui.started(500))
        Ui.tap(notice, "知道了")
        assertFalse(notice.isAttachedToWindow)
        // The library is loaded again and has nothing for the class any more.
        assertTrue(Ui.waitFor(main, "共享资料库里还没有资料"))
    }

    @Test
    fun teacherEmptyGradeShowsGuideAndFilterSwitchesGrade() {
        // A teacher whose grades are listed here are 2022 and 2023.
        val main = library("teacher:1002:100", "请选择年级|2022级|2023级|请选择学科|语文|确定")
        Ui.click(main.findViewById(R.id.tv_ok))
        assertTrue(Ui.waitFor(main, "共享资料库里还没有资料"))
        assertEquals("2022级语文", title(main))
        // Taps the text view that reads exactly this link text.
        Ui.tap(main.window.decorView, "如何共享资料？")
        val guide = Ui.dialog("第一步：登录教师后台")
        Ui.tap(guide, "下一步")
        assertTrue(Ui.waitFor(guide, "第二步"))
        Ui.tap(guide, "知道了")
        assertFalse(guide.isAttachedToWindow)

        Ui.click(main.findViewById(R.id.ll_filter_grade))
        val pop = Ui.popup()
        // The popup offers both grades; 2023 is picked and then confirmed.
        assertTrue(Ui.texts(pop).contains("2022级|2023级"))
        Ui.tap(pop, "2023级")
        Ui.tap(pop, "确定")
        assertTrue(Ui.waitFor(main, "2023级语文 古诗文汇编.pdf"))
        assertEquals("2023级语文", title(main))
        // The file's row shows its look-count frame.
        assertEquals(View.VISIBLE, Ui.row(main.window.decorView, "古诗文汇编").findViewById<View>(R.id.frame_item_file_look_num).visibility)
    }
}
