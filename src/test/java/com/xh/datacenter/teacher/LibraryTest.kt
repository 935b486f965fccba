package com.xh.datacenter.teacher

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.pdf.PDFDetailActivity
import com.xh.datacenter.modules.main.MainActivity
import com.xh.datacenter.modules.main.teacher.MainTeacherContainerFragment
import com.xh.datacenter.modules.main.teacher.content.MainTeacherFragment
import com.xh.stubserver.StubServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Helpers of the teacher-library tests: windows, taps on what shows a text, the server's state. */
object Lib {
    lateinit var server: StubServer

    /** Starts the server (with [extra] resources added to the shipped seed) and the app as the seed's teacher, up to the main screen. */
    fun start(vararg extra: String): MainActivity {
        if (extra.isNotEmpty()) seed(*extra)
        server = AppRun.startServer()
        System.clearProperty("datacenter.server.seed")
        AppRun.signIn(AppRun.TEACHER)
        return AppRun.enterMain() as MainActivity
    }

    /** Has the next server start from the shipped seed with [extra] resources added. */
    fun seed(vararg extra: String) {
        val seed = JsonParser.parseString(StubServer::class.java.getResource("/seed.json")!!.readText()).asJsonObject
        extra.forEach { seed.getAsJsonArray("resources").add(JsonParser.parseString(it)) }
        val file = File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        System.setProperty("datacenter.server.seed", file.path)
    }

    /** From the main screen: drawer, avatar → 我的. */
    fun mine(main: Activity): Activity {
        AppRun.tap(main.findViewById(R.id.frame_mine))
        AppRun.tap(main.findViewById(R.id.iv_user_avatar))
        return AppRun.next()
    }

    /** The root views of the shown windows (activities, dialogs, pop-ups), the top one last. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> = (WindowManagerGlobal.getInstance().javaClass.getDeclaredField("mViews")
        .apply { isAccessible = true }.get(WindowManagerGlobal.getInstance()) as List<View>).filter { it.isShown }

    /** The windows a finger can reach: the top activity and the dialogs and pop-ups over it. */
    fun reachable(): List<View> = windows().let { w ->
        w.drop(maxOf(0, w.indexOfLast { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION }))
    }

    /** The first shown text (not an edit field) under [root] that reads [text] and is on screen. */
    fun find(root: View, text: String): View? = AppRun.views(root).firstOrNull {
        it is TextView && it !is EditText && it.isShown && it.text.toString() == text && it.getGlobalVisibleRect(Rect())
    }

    fun <T : View> all(root: View, type: Class<T>): List<T> = AppRun.views(root).filterIsInstance(type).filter { it.isShown }

    /** Waits for [text] in the top-most reachable window that shows it, scrolling the lists of the top window as a user would. */
    fun await(text: String): View {
        var v: View? = null
        // rows that a list is still animating out are no longer its items
        AppRun.idleUntil { AppRun.pass(20); windows().flatMap { all(it, RecyclerView::class.java) }.none { it.isAnimating } }
        AppRun.idleUntil {
            AppRun.pass(20)
            v = reachable().reversed().firstNotNullOfOrNull { find(it, text) }
            if (v == null) all(windows().last(), RecyclerView::class.java).forEach { rv ->
                if (rv.canScrollVertically(1)) rv.scrollBy(0, rv.height / 2) else rv.scrollToPosition(0)
            }
            v != null
        }
        return v ?: throw AssertionError("「$text」 not shown: ${windows().map { AppRun.texts(it) }}")
    }

    /** Taps [text] as a finger would: on the innermost view under it that takes clicks. */
    fun tap(text: String) = click(await(text))

    fun click(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners() && !v.isClickable) v = v.parent as? View
        ShadowToast.reset()
        (v ?: throw AssertionError("nothing takes the click on $view")).performClick()
        AppRun.pass()
    }

    fun longPress(text: String) {
        var v: View? = await(text)
        while (v != null && !v.isLongClickable) v = v.parent as? View
        v!!.performLongClick()
        AppRun.pass()
    }

    /** The list row (a RecyclerView child) that shows [text], once a reload has put it back in its list. */
    fun row(text: String): View {
        var v: View? = null
        AppRun.idleUntil { v = await(text); while (v != null && v!!.parent !is RecyclerView) v = v!!.parent as? View; v != null }
        return v ?: throw AssertionError("「$text」 is not in a list")
    }

    /** The row of [list] that shows [text], once it does. */
    fun row(list: RecyclerView, text: String): View {
        var row: View? = null
        AppRun.idleUntil { row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { AppRun.shown(it, text) != null }; row != null }
        return row ?: throw AssertionError("「$text」 is not in the list: ${AppRun.texts(list)}")
    }

    fun library(main: MainActivity): MainTeacherFragment =
        main.supportFragmentManager.fragments.filterIsInstance<MainTeacherContainerFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<MainTeacherFragment>().first()

    /** The teacher's resources under [folderId] as the server holds them, by name. */
    fun serverItems(folderId: String = "", classId: String = ""): Map<String, JsonObject> =
        JsonParser.parseString(AppRun.http("POST", "/api/v2/pub/teachers/1001/resources/control", "{\"folderId\":\"$folderId\",\"classId\":\"$classId\"}"))
            .asJsonArray.map { it.asJsonObject }.associateBy { it.get("name").asString }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class LibraryTest {
    @After
    fun stop() {
        Lib.server.stop()
    }

    @Test
    fun homeMenuShowsEachEntry() {
        val main = Lib.start()
        val container = main.supportFragmentManager.fragments.filterIsInstance<MainTeacherContainerFragment>().first()
        Lib.await("八年级数学")
        assertEquals(listOf("我的资料库", "共享资料库", "常用网址", "学习地图册"),
            AppRun.texts(container.requireView().findViewById(R.id.recycler_view)).filter { it != "新" })
        Lib.tap("常用网址")
        Lib.await("数学学习网")
        assertNull(Lib.find(main.window.decorView, "过期网址"))
        assertNull(Lib.find(main.window.decorView, "八年级数学"))
        Lib.tap("学习地图册")
        Lib.await("八年级数学学习地图册")
        Lib.tap("共享资料库")
        Lib.await("请选择年级")
        Lib.tap("我的资料库")
        Lib.await("八年级数学")
        assertTrue(Lib.library(main).isVisible)
        assertNull(Lib.find(main.window.decorView, "数学学习网"))
    }

    @Test
    fun browseFoldersOpenFilesAndSort() {
        val main = Lib.start()
        Lib.tap("八年级数学")
        Lib.tap("第一章 一次函数")
        val pdf = Lib.row("一次函数讲义.pdf")
        val dp48 = main.resources.getDimensionPixelSize(R.dimen.dp_48)
        assertEquals(dp48, (Lib.row("第一章 一次函数").findViewById<View>(R.id.include_student_folder).layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        assertEquals(2 * dp48, (pdf.findViewById<View>(R.id.cons_item_main_student).layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        // its type, its label, how many students viewed it
        assertEquals(FileType.of(8)!!.getNormalIconResId(), shadowOf(pdf.findViewById<ImageView>(R.id.iv_item_teacher_file).drawable).createdFromResId)
        assertEquals(listOf("一次函数讲义.pdf", "重点", "1", "人查看"), AppRun.texts(pdf))
        assertTrue(Lib.row("引用：全国卷真题.pdf").findViewById<View>(R.id.iv_item_quote).isShown)

        Lib.tap("一次函数讲义.pdf")
        assertEquals(PDFDetailActivity::class.java.simpleName, AppRun.started())

        Lib.tap("第一章 一次函数")
        AppRun.pass()
        assertNull(Lib.find(main.window.decorView, "一次函数讲义.pdf"))

        Lib.tap("排序")
        Lib.tap("文件名")
        val list = Lib.library(main).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val names = { (0 until list.childCount).map { AppRun.texts(list.getChildAt(it)).firstOrNull() }.take(4) }
        assertTrue(AppRun.idleUntil { AppRun.pass(20); names() == listOf("八年级数学", "期末复习", "待录课件示例.cwep", "函数图像网页") })
        Lib.tap("文件名")
        assertTrue(AppRun.idleUntil { AppRun.pass(20); names() == listOf("期末复习", "八年级数学", "云点播：一次函数", "引用：全国卷真题.pdf") })
    }

    @Test
    fun whoViewedAFileByClass() {
        Lib.start()
        Lib.tap("八年级数学")
        Lib.tap("第一章 一次函数")
        Lib.click(Lib.row("一次函数讲义.pdf").findViewById(R.id.ll_item_teacher_public))
        val records = AppRun.next()
        assertEquals(listOf("2", "刘小红", "八年级(1)班", "5'00''"), AppRun.texts(Lib.row("刘小红")).take(4))
        assertTrue(Lib.row("刘小红").findViewById<View>(R.id.iv_item_browse_record_look).isShown)
        assertFalse(Lib.row("赵小刚").findViewById<View>(R.id.iv_item_browse_record_look).isShown)
        Lib.tap("全部")
        Lib.tap("八年级(2)班")
        assertTrue(AppRun.idleUntil { AppRun.pass(20); Lib.find(records.window.decorView, "刘小红") == null })
        assertEquals(listOf("1", "赵小刚", "八年级(2)班"), AppRun.texts(Lib.row("赵小刚")))
    }

    @Test
    fun expandStopsAtEmptyFoldersAndTheDepthLimit() {
        // a chain of six folders below the root
        val deep = (1..6).map { """{"id":"d$it","parentId":"${if (it == 1) "0" else "d${it - 1}"}","lib":"teacher","ownerId":1001,"name":"第${it}层","isdir":2,"createTime":"2024-09-04 08:0$it"}""" }
        val main = Lib.start(*deep.toTypedArray(), """{"id":"d7","parentId":"d6","lib":"teacher","ownerId":1001,"name":"最深的文件.pdf","resourceType":8,"createTime":"2024-09-04 09:00"}""")
        Lib.tap("八年级数学")
        Lib.tap("空文件夹")
        assertTrue(AppRun.idleUntil { AppRun.toast() == "该文件夹无内容，无法查看" })
        (1..5).forEach { Lib.tap("第${it}层") }
        Lib.tap("第6层")
        assertEquals(listOf("暂无法查看6级之后的文件\n请至后台调整文件目录层级", "取消", "确定"), AppRun.dialogTexts())
        assertNull(Lib.find(main.window.decorView, "最深的文件.pdf"))
    }
}
