/*
 * Drives the learning-map book screens in Robolectric against a stub server, reading what they
 * show as text joined with "|". books() starts the server, signs the user in and opens the book
 * list. Each test then opens a book, takes its detail activity from AppRun.next() and checks the
 * type chips, the folder list and the breadcrumb. The server is stopped after every test, so
 * books() has to come first in each test.
 */
package com.xh.datacenter.shared

import android.app.Activity
import android.view.View
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Learning-map books ("-3"): the book list, a book's detail with its types and the file browser with its breadcrumb. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Ui.SCREEN)
class BookTest {
    private lateinit var server: StubServer

    @After
    fun stop() = server.stop()

    /**
     * Returns the main activity once the book list has loaded; the list loads after the first
     * wait, so both waits are needed.
     */
    private fun books(user: String): Activity {
        server = AppRun.startServer()
        val main = Ui.enter(user)
        assertTrue(Ui.waitFor(main, "学习地图册"))
        Ui.click(Ui.row(main.window.decorView, "学习地图册"))
        assertTrue(Ui.waitFor(main, "八年级数学学习地图册"))
        return main
    }

    /** The names listed by the file browser, without the breadcrumb. */
    private fun files(d: Activity) = Ui.rows(d.findViewById(R.id.fl_container)).map { Ui.texts(it).substringBefore('|') }
        .filter { it.isNotEmpty() && it.first() != '·' && it !in Ui.texts(d.findViewById(R.id.rcv_indicator)) }

    /**
     * Takes the first shown row whose whole text equals [type]; a partial match is not enough, and
     * first() throws if no row matches.
     */
    private fun chip(d: Activity, type: String) = Ui.click(Ui.rows(d.window.decorView).first { Ui.texts(it) == type })

    @Test
    fun teacherBrowsesBookFoldersAndOpensFile() {
        val main = books(AppRun.TEACHER)
        Ui.click(Ui.row(main.window.decorView, "八年级数学学习地图册"))
        val d = AppRun.next()
        assertTrue(Ui.waitFor(d, "第一章 一次函数"))
        assertEquals("八年级数学学习地图册", d.title.toString())
        // The title comes first, then every type chip, then the breadcrumb root "···".
        assertTrue(Ui.texts(d.window.decorView).startsWith("八年级数学学习地图册|全部|PDF文档|视频|PPT文档|WORD文档|图片|网页|学习地图|···|"))
        // files() drops the breadcrumb entries, so only the book's top-level entries are compared
        // here.
        assertEquals(listOf("学习地图使用说明", "第二章 数据分析", "第一章 一次函数"), files(d))
        Ui.click(Ui.row(d.window.decorView, "第一章 一次函数"))
        assertTrue(Ui.waitFor(d, "一次函数概念.pdf"))
        // The breadcrumb reads root then the opened folder, joined with "|".
        assertEquals("··· /|第一章 一次函数", Ui.texts(d.findViewById(R.id.rcv_indicator)))
        assertEquals(listOf("课堂练习.docx", "一次函数课件.pptx", "一次函数图像.mp4", "一次函数概念.pdf"), files(d))
        Ui.click(Ui.row(d.window.decorView, "一次函数概念.pdf"))
        assertEquals("PDFDetailActivity", AppRun.started())
        // Tapping the root entry goes back to the top level and cuts the breadcrumb down to the
        // root alone.
        Ui.click(Ui.row(d.findViewById(R.id.rcv_indicator), "···"))
        assertTrue(Ui.waitFor(d, "学习地图使用说明"))
        assertEquals("···", Ui.texts(d.findViewById(R.id.rcv_indicator)))
    }

    @Test
    fun studentTrialBooksAndTypeFilter() {
        val main = books(AppRun.STUDENT)
        // Each book name follows its trial label; endsWith ignores the rest of the screen above
        // the list.
        assertTrue(Ui.texts(main.window.decorView).endsWith("体验|八年级数学学习地图册|体验到期|九年级英语学习地图册"))
        // 创建时间 picked again turns the order: the newest book first.
        Ui.click(Ui.all(main.window.decorView, View::class.java).first { it.id == R.id.fl_sort })
        Ui.click(Ui.row(Ui.popup(), "创建时间"))
        // Pumps the looper in 50 ms steps until the list order has flipped.
        assertTrue(AppRun.idleUntil { AppRun.pass(50); Ui.texts(main.window.decorView).endsWith("体验到期|九年级英语学习地图册|体验|八年级数学学习地图册") })
        Ui.click(Ui.row(main.window.decorView, "九年级英语学习地图册"))
        assertEquals("体验已过期", AppRun.toast())
        // Nothing may be started within 500 ms, because the expired trial stops at the toast.
        assertNull(Ui.started(500))
        Ui.click(Ui.row(main.window.decorView, "八年级数学学习地图册"))
        val d = AppRun.next()
        assertTrue(Ui.waitFor(d, "学习地图使用说明"))
        // A type keeps the folders and the files of that type.
        chip(d, "PDF文档")
        assertTrue(AppRun.idleUntil { AppRun.pass(50); files(d) == listOf("第二章 数据分析", "第一章 一次函数") })
        // Learning maps are listed from the book's maps, without a breadcrumb.
        chip(d, "学习地图")
        assertTrue(AppRun.idleUntil { AppRun.pass(50); files(d) == listOf("数据分析学习地图", "一次函数学习地图") })
        // The breadcrumb is hidden, not just emptied, while the learning-map type is chosen.
        assertEquals(View.GONE, d.findViewById<View>(R.id.rcv_indicator).visibility)
    }
}
