/*
 * Exercises the search screen from the main screen for both roles. search() signs in, waits for a
 * role-specific marker on the main screen, opens search and waits for its first result count.
 * page() finds the SearchSubFragment of a resource type. keyword() and library() change the query.
 * green() pulls out the highlighted part of a text, which checks both the count and the keyword
 * highlighting in result names.
 */
package com.xh.datacenter.shared

import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.modules.search.sub.SearchSubFragment
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search from the main screen, for a student and a teacher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Ui.SCREEN)
class SearchTest {
    private lateinit var server: StubServer

    @After
    fun stop() = server.stop()

    /**
     * A result count is already shown before any keyword is typed.
     */
    private fun search(user: String): Activity {
        server = AppRun.startServer()
        val main = Ui.enter(user)
        assertTrue(Ui.waitFor(main, if (user == AppRun.STUDENT) "王老师" else "八年级数学"))
        Ui.click(main.findViewById(R.id.frame_search))
        return AppRun.next().also { assertTrue(Ui.waitFor(it, "共搜索到")) }
    }

    /** The result page of the resource type titled [type]. */
    private fun page(s: Activity, type: String = "全部"): View = (s as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<SearchSubFragment>().first { it.mResourceType?.resourceTypeTitle == type }.requireView()

    /**
     * Submits through the IME search action, as the keyboard would, then runs the looper for 100
     * ms.
     */
    private fun keyword(s: Activity, word: String) {
        s.findViewById<EditText>(R.id.et_keyword).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRun.pass(100)
    }

    /**
     * The popup row must equal [name] exactly, so "共享资料库" never matches "共享资料库(旧)".
     */
    private fun library(s: Activity, name: String) {
        Ui.click(s.findViewById(R.id.tv_teacher))
        Ui.click(Ui.rows(Ui.popup()).first { Ui.texts(it) == name })
    }

    /**
     * Requires exactly one ForegroundColorSpan, since single() throws otherwise, and returns the
     * text under it; "共搜索到5个文件" gives "5".
     */
    private fun green(text: CharSequence): String {
        val sp = text as Spanned
        val span = sp.getSpans(0, sp.length, ForegroundColorSpan::class.java).single()
        return sp.subSequence(sp.getSpanStart(span), sp.getSpanEnd(span)).toString()
    }

    @Test
    fun studentSearchesKeywordAndOpensResult() {
        val s = search(AppRun.STUDENT)
        // A student's library selector shows the teacher's name.
        assertEquals("王老师", s.findViewById<TextView>(R.id.tv_teacher).text.toString())
        keyword(s, "一次函数")
        val page = page(s)
        assertTrue(Ui.waitFor(page, "共搜索到5个文件"))
        assertEquals("5", green(page.findViewById<TextView>(R.id.tv_result_count).text))
        val name = Ui.row(page, "一次函数微课.cwp").findViewById<TextView>(R.id.tv_resource_name)
        // Only the keyword is highlighted inside the result name.
        assertEquals("一次函数", green(name.text))
        assertTrue(Ui.texts(page).contains("/八年级数学/第一章 一次函数/一次函数讲义.pdf"))
        Ui.click(Ui.row(page, "一次函数讲义.pdf"))
        assertEquals("PDFDetailActivity", AppRun.started())
    }

    @Test
    fun teacherFiltersByLabelTypeAndLibrary() {
        val s = search(AppRun.TEACHER)
        // Without a keyword the teacher's search finds 17 files.
        assertTrue(Ui.waitFor(page(s), "共搜索到17个文件"))
        assertTrue(Ui.waitFor(s.findViewById<View>(R.id.rv_label_type), "全部|重点|复习"))
        // The "重点" label narrows the results to one file.
        Ui.click(Ui.row(s.findViewById(R.id.rv_label_type), "重点"))
        assertTrue(Ui.waitFor(page(s), "共搜索到1个文件"))
        assertTrue("一次函数讲义.pdf" in Ui.texts(page(s)))
        Ui.click(Ui.row(s.findViewById(R.id.rv_resource_type), "PDF文档"))
        // Choosing the type tab fills that type's own page.
        assertTrue(Ui.waitFor(page(s, "PDF文档"), "共搜索到1个文件"))
        // The shared libraries have no labels: the label row goes and the label filter is dropped.
        // The new library is searched by the teacher's years, the old one by grades.
        library(s, "共享资料库")
        assertTrue(Ui.waitFor(page(s, "PDF文档"), "一次函数单元测试.pdf"))
        assertTrue("共搜索到1个文件" in Ui.texts(page(s, "PDF文档")))
        assertEquals(View.GONE, s.findViewById<View>(R.id.ll_label_type).visibility)
        library(s, "共享资料库(旧)")
        assertTrue(Ui.waitFor(page(s, "PDF文档"), "旧版一次函数教案.pdf"))
        assertTrue("共搜索到1个文件" in Ui.texts(page(s, "PDF文档")))
    }

    @Test
    fun blankKeywordIsRefusedAndNoMatchShowsEmptyView() {
        val s = search(AppRun.STUDENT)
        keyword(s, "一次函数")
        assertTrue(Ui.waitFor(page(s), "共搜索到5个文件"))
        // A keyword of only spaces is not searched.
        keyword(s, "   ")
        // Waits 1500 ms so that any search it wrongly started would have finished.
        Ui.settle()
        assertTrue(Ui.texts(page(s)).contains("共搜索到5个文件"))
        keyword(s, "没有这个")
        // No match shows the empty text and removes the count header.
        assertTrue(Ui.waitFor(page(s), s.getString(R.string.search_empty)))
        assertFalse(Ui.texts(page(s)).contains("共搜索到"))
        // The old shared library is searched through its own path, in its grade-based material.
        keyword(s, "一次函数")
        library(s, "共享资料库(旧)")
        assertTrue(Ui.waitFor(page(s), "共搜索到1个文件"))
        assertTrue("旧版一次函数教案.pdf" in Ui.texts(page(s)))
    }
}
