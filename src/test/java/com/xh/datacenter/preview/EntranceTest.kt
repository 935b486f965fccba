/*
 * Drives resource opening against the stub server through the Preview helpers, as a teacher or
 * student would. Some tests ask Preview.openError for the refusal that FilePreviewManager.open
 * yields. Others build a FilePreviewEntranceWorker directly and read the screen it starts from the
 * application shadow's queue of started activities. Preview.stop runs after each test and drops
 * the server and kept controllers, so every test begins with Preview.enter.
 */
package com.xh.datacenter.preview

import android.app.Activity
import com.xh.datacenter.AppRun
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Opening a resource from a list: the checks of FilePreviewManager.open and the dispatch of FilePreviewEntranceWorker. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class EntranceTest {
    /**
     * Runs after every test, so the next test's Preview.enter starts a fresh server and finds no
     * controllers left from this one.
     */
    @After
    fun stop() = Preview.stop()

    /** The teacher's library with both chapters of 八年级数学 unfolded. */
    private fun teacherLibrary(): Activity {
        val main = Preview.enter(AppRun.TEACHER)
        Preview.tap(main, "八年级数学")
        Preview.tap(main, "第一章 一次函数")
        // Preview.item waits until this row is in a shown list, so the first chapter has loaded
        // before the second is tapped.
        Preview.item(main, "一次函数讲义.pdf")
        Preview.tap(main, "第二章 数据分析")
        // Both chapters stay unfolded, so items from either can be looked up by name afterwards.
        Preview.item(main, "成绩统计表.xlsx")
        return main
    }

    @Test
    fun eachTypeOpensItsScreen() {
        val main = teacherLibrary()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A linkedMapOf keeps the written order, so a failure names the first type that went
        // wrong; the .cwp and .cwep items share one screen.
        val screens = linkedMapOf(
            "函数图像微课.mp4" to "VideoDetailActivity", "课堂听力.wav" to "AudioDetailActivity",
            "一次函数微课.cwp" to "CWPDetailActivity", "待录课件示例.cwep" to "CWPDetailActivity",
            "一次函数课件.pptx" to "PPTDetailActivity", "一次函数练习.docx" to "WordDetailActivity",
            "统计图.png" to "PhotoDetailActivity", "一次函数讲义.pdf" to "PDFDetailActivity",
            "云点播：一次函数" to "AliDetailActivity", "函数图像网页" to "HtmlDetailActivity",
            "成绩统计表.xlsx" to "ExcelDetailActivity", "图文：画函数图像" to "GraphicDetailActivity"
        )
        for ((name, screen) in screens) {
            val info = Preview.item(main, name)
            // An empty string means every check of the manager passed; the item name serves as the
            // assertion message.
            assertEquals(name, "", Preview.openError(info))
            // The FileType comes from the server's resourceType code; the !! fails the test if a
            // code has no FileType.
            FilePreviewEntranceWorker(FileType.of(info.resourceType)!!, info, FilePreviewManager.FilePreviewOpenParams()).open(main)
            // nextStartedActivity removes the intent it returns, so each turn of the loop sees
            // only the screen its own open started.
            val intent = app.nextStartedActivity
            // Only the simple class name after the last dot is compared, so the package of the
            // screen does not matter.
            assertEquals(name, screen, intent.component!!.shortClassName.substringAfterLast('.'))
            // Ids are compared rather than the objects, so only the identity of the resource that
            // was handed on is checked.
            assertEquals(info.id, (intent.getSerializableExtra("resource") as ResourceInfo).id)
        }
        // a web page of the common websites (library -1) goes to the controlled browser, a learning map straight to its table
        val page = Preview.item(main, "函数图像网页")
        // The copy changes only libraryId, so this choice of screen rests on that field alone.
        FilePreviewEntranceWorker(FileType.HTML, page.copy(libraryId = -1), FilePreviewManager.FilePreviewOpenParams()).open(main)
        assertEquals("CommonBrowseDetailActivity", AppRun.started())
        // The copy clears fileUrl, so the learning map screen is started without any file address.
        FilePreviewEntranceWorker(FileType.LEARNING_MAP, page.copy(resourceType = 98, fileUrl = null), FilePreviewManager.FilePreviewOpenParams()).open(main)
        assertEquals("LearningMapDetailActivity", AppRun.started())
    }

    @Test
    fun openChecksRefuseWithTheirWords() {
        val main = teacherLibrary()
        val pdf = Preview.item(main, "一次函数讲义.pdf")
        // A folder row is refused with its own words.
        assertEquals("文件夹无法查看", Preview.openError(Preview.item(main, "第一章 一次函数")))
        assertEquals("资源已被删除", Preview.openError(pdf.copy(status = -1)))
        // The refusal quotes the unknown type code.
        assertEquals("未知资源类型:11，无法预览", Preview.openError(pdf.copy(resourceType = 11)))
        // Long.MAX_VALUE / 2 bytes exceeds any free space. Only the fixed prefix and the label are
        // checked, because the sizes in the message depend on the machine.
        val disk = Preview.openError(pdf.copy(fileLength = Long.MAX_VALUE / 2))
        assertTrue(disk, disk.startsWith("磁盘空间不足，请清理\n所需大小：") && "SD卡可用大小" in disk)
        // a second tap within the second is refused, in the words the list shows
        val row = Preview.row(main.window.decorView, "一次函数讲义.pdf")
        // 2000 ms of app clock lets the first click through any earlier guard; the second click
        // comes inside the guard window.
        AppRun.pass(2000)
        row.performClick()
        AppRun.pass()
        row.performClick()
        // The toast is posted asynchronously, so idleUntil polls for it.
        assertTrue(AppRun.idleUntil { AppRun.toast() == "请勿频繁操作" })
    }

    @Test
    fun checksBeforeTheScreenShowTheirDialog() {
        val main = teacherLibrary()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // conversion still running (as the server holds it), conversion failed, no file address
        assertTrue("资源正在处理中，请稍候浏览" in Preview.tip { Preview.tap(main, "数据分析讲解.docx") })
        val word = Preview.item(main, "一次函数练习.docx")
        val pdf = Preview.item(main, "一次函数讲义.pdf")
        val photo = Preview.item(main, "校园风景.jpg")
        // Returns the tip texts that a direct worker open brings up.
        fun open(type: FileType, info: ResourceInfo) = Preview.tip {
            FilePreviewEntranceWorker(type, info, FilePreviewManager.FilePreviewOpenParams()).open(main)
        }
        assertTrue("资源转换错误，无法浏览，请联系示例老师" in open(FileType.WORD, word.copy(convertStatus = 0)))
        // A blank address of one space is refused just as a missing one is.
        assertTrue("缺少浏览文件地址，请联系蓝鲸老师" in open(FileType.PDF, pdf.copy(fileUrl = " ")))
        // a photo opens from its page image (webp) alone, not from nothing
        assertTrue("缺少浏览文件地址，请联系蓝鲸老师" in open(FileType.PHOTO, photo.copy(fileUrl = null, webpUrl = "")))
        // None of the refused opens above started a screen.
        assertEquals(null, app.nextStartedActivity)
        // fileUrl is null but the webpUrl from the server is kept, so the photo screen starts from
        // it.
        FilePreviewEntranceWorker(FileType.PHOTO, photo.copy(fileUrl = null), FilePreviewManager.FilePreviewOpenParams()).open(main)
        assertEquals("PhotoDetailActivity", AppRun.started())
    }

    @Test
    fun studentWhoseAccessWasClosedGetsTheServersWords() {
        val main = Preview.enter(AppRun.STUDENT)
        Preview.tap(main, "王老师")
        Preview.tap(main, "八年级数学")
        Preview.tap(main, "第一章 一次函数")
        // The row is found while the resource is still open to the student, so the later click
        // hits a list that is now stale.
        val row = Preview.row(main.window.decorView, "一次函数讲义.pdf")
        // meanwhile the teacher closes 八年级数学 to the student's classes
        val close = URL("${Preview.server!!.baseUrl()}/api/v3/pub/teachers/1001/resources/close").openConnection() as HttpURLConnection
        // A raw PUT to the stub server. The body names resource t1 and two class ids.
        close.requestMethod = "PUT"
        close.doOutput = true
        close.outputStream.use { it.write("""{"resourceList":[{"resourceId":"t1"}],"classInfo":["801","8801"]}""".toByteArray()) }
        // The server must have accepted the close before the click.
        assertEquals(200, close.responseCode)
        AppRun.pass(2000)
        row.performClick()
        // The refusal arrives at open time from the server, even though the row is still listed.
        assertTrue(AppRun.idleUntil { AppRun.toast() == "你暂无权限查看该资源" })
        // The refused open started no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
