package com.xh.datacenter.preview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.stubserver.StubServer
import com.xh.tingsd.commoncore.exception.XHNetException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Host helpers of the document, web and entrance tests: the lists a user opens from, the clock, the screens. */
internal object Opening {
    /** Lets [ms] of the app's clock pass (its throttle and double-click guard run on it). */
    fun pass(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the stand-in server and signs [user] in. */
    fun start(user: String): StubServer {
        AppRun.signIn(user)
        return AppRun.startServer()
    }

    fun stop(server: StubServer?) {
        server?.stop()
    }

    fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    fun texts(a: Activity) = AppRun.texts(a.window.decorView)

    fun shows(a: Activity, text: String) = AppRun.idleUntil { pass(50); texts(a).contains(text) }

    private fun lists(a: Activity) = views(a.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown }

    /** The shown row (or view) with this text that takes taps, scrolling the lists to it. */
    fun row(a: Activity, text: String): View {
        fun look() = views(a.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        var found: View? = null
        AppRun.idleUntil {
            found = look()
            for (rv in lists(a)) for (p in 0 until (rv.adapter?.itemCount ?: 0)) {
                if (found != null) break
                rv.scrollToPosition(p); pass(0); found = look()
            }
            found != null
        }
        var v = found ?: throw AssertionError("no $text in ${texts(a)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    /** Taps it after a user's pause. */
    fun click(a: Activity, text: String) {
        val v = row(a, text)
        pass(2000)
        v.performClick()
    }

    /** The resource a shown list holds under this name, as the server gave it. */
    fun item(a: Activity, name: String): ResourceInfo {
        fun all() = lists(a).flatMap { (it.adapter as? BaseQuickAdapter<*, *>)?.data.orEmpty() }.filterIsInstance<ResourceInfo>()
        AppRun.idleUntil { all().any { it.name == name } }
        return all().firstOrNull { it.name == name } ?: throw AssertionError("no $name in ${all().map { it.name }}")
    }

    /** Waits for the screen the app starts and starts it; the controller lets a test close it as Back does. */
    fun next(): ActivityController<Activity> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        AppRun.idleUntil { intent = app.nextStartedActivity; intent != null }
        val started = intent ?: throw AssertionError("no activity was started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, started).setup()
    }

    /** Back, then the lifecycle Android runs for a finished screen. */
    fun close(c: ActivityController<Activity>) {
        c.get().onBackPressed()
        c.pause().stop().destroy()
        pass()
    }

    /** The page's web view, once the screen has made it. */
    fun web(a: Activity): WebView {
        AppRun.idleUntil { views(a.window.decorView).any { it is WebView } }
        return views(a.window.decorView).filterIsInstance<WebView>().first()
    }

    /** The user's browse history as the server now holds it (resource id -> row). */
    fun history(server: StubServer, userId: Long): Map<String, JsonObject> {
        val c = URL("${server.baseUrl()}/api/v1/browse/userId/$userId/history").openConnection() as HttpURLConnection
        val rows = c.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)) as JsonArray }
        return rows.map { it.asJsonObject }.associateBy { it.get("id").asString }
    }

    /** The error a list shows when opening fails, or "" when the preview screen is started. */
    fun openError(info: ResourceInfo, callBack: FilePreviewManager.CallBack? = null): String {
        pass(2000)
        val error = FilePreviewManager.get().open(info, callBack = callBack).test().await().errors().firstOrNull() ?: return ""
        return (if (error is XHNetException) error.showMsg else error.message).orEmpty()
    }

    /** The texts of the tip dialog ("提示") that [action] brings up. */
    fun tip(action: () -> Unit): List<String> {
        val before = ShadowDialog.getLatestDialog()
        fun shown() = ShadowDialog.getLatestDialog()?.takeIf { it !== before }?.let { AppRun.texts(it.window!!.decorView) }.orEmpty()
        action()
        AppRun.idleUntil { "提示" in shown() }
        return shown()
    }
}

/** Opening a resource from a list: the checks of FilePreviewManager.open and the dispatch of FilePreviewEntranceWorker. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class EntranceTest {
    private var server: StubServer? = null

    @After
    fun stop() = Opening.stop(server)

    /** The teacher's library with both chapters of 八年级数学 unfolded. */
    private fun teacherLibrary(): Activity {
        server = Opening.start(AppRun.TEACHER)
        val main = AppRun.enterMain()
        Opening.click(main, "八年级数学")
        Opening.click(main, "第一章 一次函数")
        Opening.item(main, "一次函数讲义.pdf")
        Opening.click(main, "第二章 数据分析")
        Opening.item(main, "成绩统计表.xlsx")
        return main
    }

    @Test
    fun eachTypeOpensItsScreen() {
        val main = teacherLibrary()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val screens = linkedMapOf(
            "函数图像微课.mp4" to "VideoDetailActivity", "课堂听力.wav" to "AudioDetailActivity",
            "一次函数微课.cwp" to "CWPDetailActivity", "待录课件示例.cwep" to "CWPDetailActivity",
            "一次函数课件.pptx" to "PPTDetailActivity", "一次函数练习.docx" to "WordDetailActivity",
            "统计图.png" to "PhotoDetailActivity", "一次函数讲义.pdf" to "PDFDetailActivity",
            "云点播：一次函数" to "AliDetailActivity", "函数图像网页" to "HtmlDetailActivity",
            "成绩统计表.xlsx" to "ExcelDetailActivity", "图文：画函数图像" to "GraphicDetailActivity"
        )
        for ((name, screen) in screens) {
            val info = Opening.item(main, name)
            assertEquals(name, "", Opening.openError(info))
            FilePreviewEntranceWorker(FileType.of(info.resourceType)!!, info, FilePreviewManager.FilePreviewOpenParams()).open(main)
            val intent = app.nextStartedActivity
            assertEquals(name, screen, intent.component!!.shortClassName.substringAfterLast('.'))
            assertEquals(info.id, (intent.getSerializableExtra("resource") as ResourceInfo).id)
        }
        // a web page of the common websites (library -1) goes to the controlled browser, a learning map straight to its table
        val page = Opening.item(main, "函数图像网页")
        FilePreviewEntranceWorker(FileType.HTML, page.copy(libraryId = -1), FilePreviewManager.FilePreviewOpenParams()).open(main)
        assertEquals("CommonBrowseDetailActivity", app.nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        FilePreviewEntranceWorker(FileType.LEARNING_MAP, page.copy(resourceType = 98, fileUrl = null), FilePreviewManager.FilePreviewOpenParams()).open(main)
        assertEquals("LearningMapDetailActivity", app.nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun openChecksRefuseWithTheirWords() {
        val main = teacherLibrary()
        val pdf = Opening.item(main, "一次函数讲义.pdf")
        assertEquals("文件夹无法查看", Opening.openError(Opening.item(main, "第一章 一次函数")))
        assertEquals("资源已被删除", Opening.openError(pdf.copy(status = -1)))
        assertEquals("未知资源类型:11，无法预览", Opening.openError(pdf.copy(resourceType = 11)))
        val disk = Opening.openError(pdf.copy(fileLength = Long.MAX_VALUE / 2))
        assertTrue(disk, disk.startsWith("磁盘空间不足，请清理\n所需大小：") && "SD卡可用大小" in disk)
        // a second tap within the second is refused, in the words the list shows
        val row = Opening.row(main, "一次函数讲义.pdf")
        Opening.pass(2000)
        row.performClick()
        Opening.pass()
        row.performClick()
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == "请勿频繁操作" })
    }

    @Test
    fun checksBeforeTheScreenShowTheirDialog() {
        val main = teacherLibrary()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // conversion still running (as the server holds it), conversion failed, no file address
        assertTrue("资源正在处理中，请稍候浏览" in Opening.tip { Opening.click(main, "数据分析讲解.docx") })
        val word = Opening.item(main, "一次函数练习.docx")
        val pdf = Opening.item(main, "一次函数讲义.pdf")
        val photo = Opening.item(main, "校园风景.jpg")
        fun open(type: FileType, info: ResourceInfo) = Opening.tip {
            FilePreviewEntranceWorker(type, info, FilePreviewManager.FilePreviewOpenParams()).open(main)
        }
        assertTrue("资源转换错误，无法浏览，请联系示例老师" in open(FileType.WORD, word.copy(convertStatus = 0)))
        assertTrue("缺少浏览文件地址，请联系蓝鲸老师" in open(FileType.PDF, pdf.copy(fileUrl = " ")))
        // a photo opens from its page image (webp) alone, not from nothing
        assertTrue("缺少浏览文件地址，请联系蓝鲸老师" in open(FileType.PHOTO, photo.copy(fileUrl = null, webpUrl = "")))
        assertEquals(null, app.nextStartedActivity)
        FilePreviewEntranceWorker(FileType.PHOTO, photo.copy(fileUrl = null), FilePreviewManager.FilePreviewOpenParams()).open(main)
        assertEquals("PhotoDetailActivity", app.nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test
    fun studentWhoseAccessWasClosedGetsTheServersWords() {
        server = Opening.start(AppRun.STUDENT)
        val main = AppRun.enterMain()
        Opening.click(main, "王老师")
        Opening.click(main, "八年级数学")
        Opening.click(main, "第一章 一次函数")
        val row = Opening.row(main, "一次函数讲义.pdf")
        // meanwhile the teacher closes 八年级数学 to the student's classes
        val close = URL("${server!!.baseUrl()}/api/v3/pub/teachers/1001/resources/close").openConnection() as HttpURLConnection
        close.requestMethod = "PUT"
        close.doOutput = true
        close.outputStream.use { it.write("""{"resourceList":[{"resourceId":"t1"}],"classInfo":["c801","g801"]}""".toByteArray()) }
        assertEquals(200, close.responseCode)
        Opening.pass(2000)
        row.performClick()
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == "你暂无权限查看该资源" })
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
