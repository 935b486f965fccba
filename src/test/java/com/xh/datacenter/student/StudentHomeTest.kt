/*
 * Drives the student home screen against a stub server on a large mdpi screen: the teacher list
 * and its subject filter, a teacher's published folders and files, sorting, previews, the collect
 * star and the day-grouped file view. Most tests call open. It starts the server, lets prepare
 * change server state through AppRun.http before the student signs in, then opens a teacher and
 * waits for a first entry. Checks read visible texts through AppRun.texts and find list rows with
 * Ui.row. Because loading is asynchronous, they wait with idleUntil or Ui.wait first.
 */
package com.xh.datacenter.student

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xh.datacenter.AppRun
import com.xh.datacenter.AppRun.http
import com.xh.datacenter.AppRun.tap
import com.xh.datacenter.R
import com.xh.datacenter.student.Ui.click
import com.xh.datacenter.student.Ui.row
import com.xh.datacenter.student.Ui.wait
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.Collator
import java.util.Locale

/** Student home: teachers, a teacher's published resources, the file view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp-mdpi")
class StudentHomeTest {
    private var server: StubServer? = null
    private lateinit var main: Activity
    /**
     * Read on every access, so it always refers to the main activity that open assigned last.
     */
    private val root get() = main.window.decorView
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        server?.stop()
    }

    /** Signs the student in after [prepare] (teacher-side changes on the server), and opens [teacher]. */
    private fun open(teacher: String? = "王老师", first: String = "八年级数学", prepare: () -> Unit = {}) {
        // prepare runs after the server starts but before sign-in, so the student's first load
        // already reflects the teacher-side changes.
        server = AppRun.startServer()
        prepare()
        main = Ui.studentMain()
        // A null teacher leaves the screen on the teacher list, which is what the filter test
        // needs.
        if (teacher != null) {
            click(root, teacher)
            wait({ root }, first)
        }
    }

    /**
     * Keeps only texts that contain a dot or a full-width colon, which matches the seed's file
     * names and quoted titles while folder names drop out. Any other label with one of these
     * characters would be counted too.
     */
    private fun fileNames() = AppRun.texts(root).filter { n -> n.contains('.') || n.contains('：') }

    private fun starRes(text: String) =
        shadowOf(row(root, text).findViewById<ImageView>(R.id.iv_item_collection_status).drawable).createdFromResId

    @Test
    fun teachersAndSubjectFilter() {
        open(teacher = null)
        val texts = AppRun.texts(root)
        // The failure message is the whole text list, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("常用网址", "共享资料库", "学习地图册", "王老师", "李老师", "全部学科")))
        assertFalse("陈老师" in texts) // teaches none of the student's classes
        click(root, "全部学科")
        // The subject filter opens as a popup window, found as the application shadow's latest
        // one.
        val pop = app.latestPopupWindow.contentView
        assertEquals(listOf("全部学科", "数学", "语文"), AppRun.texts(pop))
        click(pop, "语文")
        wait({ root }, "语文")
        assertFalse("王老师" in AppRun.texts(root))
        assertTrue("李老师" in AppRun.texts(root))
    }

    @Test
    fun publishedResourcesShowTheirTimes() {
        open(first = "引用：全国卷真题.pdf") {
            // open now, closes at the start of the day after tomorrow; 课堂听力.wav closed now
            http("POST", "/api/v3/pub/teachers/1001/resources/public",
                """{"publicObject":["801"],"resourceList":[{"resourceId":"t9"}],"closingTime":2}""")
            http("PUT", "/api/v3/pub/teachers/1001/resources/close",
                """{"classInfo":["801"],"resourceList":[{"resourceId":"t2"}]}""")
        }
        // Only the shape is checked (two digits, dash, two digits, then 00:00 and the close word),
        // because the date depends on the day the test runs.
        val closing = row(root, "引用：全国卷真题.pdf").findViewById<TextView>(R.id.tv_item_lose_time).text.toString()
        assertTrue(closing, closing.matches(Regex("\\d\\d-\\d\\d 00:00关闭")))
        // A file without a closing time shows an empty text rather than hiding the view.
        assertEquals("", row(root, "校园风景.jpg").findViewById<TextView>(R.id.tv_item_lose_time).text.toString())
        assertFalse("课堂听力.wav" in AppRun.texts(root)) // closed
        assertFalse("期末复习" in AppRun.texts(root)) // opens in 2030
    }

    @Test
    fun foldersSortAndPreview() {
        open()
        // Waits for all five entries so that the default order is complete before sorting.
        check(AppRun.idleUntil { fileNames().size == 5 })
        val byDefault = fileNames()
        tap(root.findViewById(R.id.fl_sort))
        click(app.latestPopupWindow.contentView, "文件名")
        // Also waits for the order to change, because the count is already five before the sorted
        // list arrives.
        check(AppRun.idleUntil { fileNames().size == 5 && fileNames() != byDefault })
        // The expected order is the default list sorted with a Collator for Locale.CHINA, not by
        // code point.
        assertEquals(byDefault.sortedWith(Collator.getInstance(Locale.CHINA)), fileNames())
        click(root, "八年级数学")
        wait({ root }, "第一章 一次函数")
        assertFalse("第二章 数据分析" in AppRun.texts(root)) // published to another class
        click(root, "第一章 一次函数")
        wait({ root }, "一次函数讲义.pdf")
        val dot = row(root, "一次函数讲义.pdf").findViewById<View>(R.id.iv_item_file_image_1)
        // The same view object is checked again after the tap and must then be hidden, since the
        // file has been opened.
        assertTrue(dot.isShown) // not viewed yet
        click(root, "一次函数讲义.pdf")
        assertEquals("PDFDetailActivity", AppRun.started())
        assertFalse(dot.isShown)
    }

    @Test
    fun emptyFolderClosedFileAndEmptyTeacher() {
        open {
            http("POST", "/api/v3/pub/teachers/1001/resources/public", """{"publicObject":["801"],"resourceList":[{"resourceId":"t13"}]}""")
            http("DELETE", "/api/v1/teacher/cancel/publicsettings/L5")
        }
        click(root, "八年级数学")
        wait({ root }, "空文件夹")
        click(root, "空文件夹")
        // An empty folder does not open; the tap only raises this toast.
        check(AppRun.idleUntil { AppRun.toast() == "该文件夹无内容，无法查看" })
        // closed by the teacher after the list was shown
        http("PUT", "/api/v3/pub/teachers/1001/resources/close", """{"classInfo":["801"],"resourceList":[{"resourceId":"t5"}]}""")
        click(root, "校园风景.jpg")
        check(AppRun.idleUntil { AppRun.toast() == "你暂无权限查看该资源" })
        // The tap on the now-closed file ends in a toast, and nextStartedActivity stays null.
        assertNull(app.nextStartedActivity)
        click(root, "李老师")
        // A teacher with nothing public shows this placeholder instead of folders.
        wait({ root }, "老师暂未公开资料")
    }

    @Test
    fun collectStarInSyncWithCollection() {
        open(first = "校园风景.jpg")
        val collect = row(root, "校园风景.jpg").findViewById<View>(R.id.item_frame_collection)
        tap(collect)
        check(AppRun.idleUntil { AppRun.toast() == "收藏成功" })
        // The status is read back from the server: 1 after collecting here, then 0 after the
        // collection screen removes it.
        assertEquals("1", http("GET", "/api/v3/pub/students/2001/collect/status?resourceId=t5"))
        // createdFromResId gives the drawable resource the star image was built from, pressed here
        // and plain at the end.
        assertEquals(R.mipmap.ic_shoucang_press_mini, starRes("校园风景.jpg"))
        tap(main.findViewById(R.id.frame_edit))
        // AppRun.next returns the activity the edit tap started, which is the collection screen.
        val collection = AppRun.next()
        wait({ collection.window.decorView }, "校园风景.jpg")
        tap(row(collection.window.decorView, "校园风景.jpg").findViewById(R.id.ib_collect))
        check(AppRun.idleUntil { AppRun.toast() == "已取消收藏" })
        assertEquals("0", http("GET", "/api/v3/pub/students/2001/collect/status?resourceId=t5"))
        collection.finish()
        // After the collection screen finishes, the home row's star must already have reverted
        // without reopening the teacher.
        assertEquals(R.mipmap.ic_shoucang_mini, starRes("校园风景.jpg"))
    }

    @Test
    fun fileViewGroupsFilesByDay() {
        open()
        tap(main.findViewById(R.id.iv_student_switch))
        wait({ root }, "一次函数微课.cwp")
        val texts = AppRun.texts(root)
        // newest publication first, one date header a day
        assertEquals(listOf("09-05", "09-02"), texts.filter { it.matches(Regex("\\d\\d-\\d\\d")) })
        assertTrue(texts.indexOf("校园风景.jpg") < texts.indexOf("一次函数微课.cwp"))
        // indexOf returns -1 when a text is absent, so this asserts that the permanent-open label
        // is shown somewhere.
        assertNotEquals(-1, texts.indexOf("永久开放"))
        click(root, "校园风景.jpg")
        assertEquals("PhotoDetailActivity", AppRun.started())
    }
}
