/*
 * Tests the local management screen against ResourceLocalHelper's database. preview() opens a
 * teacher's search result and waits until the database holds an entry for it, and only then closes
 * the preview. localFiles() opens the screen that lists those entries. The tests check the
 * listing, opening a file and batch deletion, and a stored entry with no full path that gets
 * filled in from the server. local() reads the database directly, so each check compares the
 * screen with what is stored.
 */
package com.xh.datacenter.shared

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.common.db.entity.ResourceLocalEntity
import com.xh.datacenter.common.helper.ResourceLocalHelper
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The files previews keep on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = Ui.SCREEN)
class LocalFilesTest {
    private lateinit var server: StubServer

    @After
    fun stop() = server.stop()

    /**
     * Every stored local entry, in the helper's update-time order.
     */
    private fun local() = ResourceLocalHelper.service.loadAllByUpdateTime()

    /** Previews the teacher's search result [word] and leaves it once the device keeps it. */
    private fun preview(main: Activity, word: String) {
        Ui.click(main.findViewById(R.id.frame_search))
        val s = AppRun.next()
        s.findViewById<EditText>(R.id.et_keyword).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(Ui.waitFor(s, "共搜索到1个文件"))
        Ui.click(Ui.row(s.window.decorView, word))
        val c = Ui.open()
        // The preview stays open until an entry whose name contains [word] is stored; closing it
        // earlier could leave nothing kept.
        assertTrue(AppRun.idleUntil { AppRun.pass(50); local().any { word in it.name } })
        Ui.close(c)
        s.finish()
    }

    /**
     * Returns the teacher's main screen once "八年级数学" is shown.
     */
    private fun start(): Activity {
        server = AppRun.startServer()
        val main = Ui.enter(AppRun.TEACHER)
        assertTrue(Ui.waitFor(main, "八年级数学"))
        return main
    }

    private fun localFiles(main: Activity): Activity {
        Ui.click(main.findViewById(R.id.frame_down_load))
        return AppRun.next()
    }

    @Test
    fun previewedFilesAreListedOpenedAndBatchDeleted() {
        val main = start()
        // With no files kept the page still bears its own name.
        val empty = localFiles(main)
        assertEquals("本地管理", empty.findViewById<TextView>(R.id.include_header_title).text.toString())
        empty.finish()
        preview(main, "一次函数讲义")
        preview(main, "期末复习提纲")
        // The cache directories are taken before deletion, so the test can later check that
        // deleting removed them from disk.
        val dirs = local().map { File(it.saveCacheDir) }
        assertTrue(dirs.all { it.isDirectory })
        val lm = localFiles(main)
        assertTrue(Ui.waitFor(lm, "一次函数讲义.pdf"))
        // Newest download first, each with its full path and the size it takes on the device.
        val rows = Ui.rows(lm.window.decorView).map { Ui.texts(it) }
        // The file previewed second is listed first.
        assertEquals(listOf("期末复习提纲.pdf|/期末复习/期末复习提纲.pdf|1.47kB", "一次函数讲义.pdf|/八年级数学/第一章 一次函数/一次函数讲义.pdf|1.47kB"), rows)
        // Free space on the device is shown in GB.
        assertTrue(lm.findViewById<TextView>(R.id.tv_sd_free).text.endsWith("GB"))
        Ui.click(Ui.row(lm.window.decorView, "一次函数讲义.pdf"))
        assertEquals("PDFDetailActivity", AppRun.started())

        // The right header button switches to batch delete, and the title changes with it.
        Ui.click(lm.findViewById(R.id.include_header_right))
        assertEquals("批量删除", lm.findViewById<TextView>(R.id.include_header_title).text.toString())
        // Deleting with nothing selected only shows a toast; no dialog appears.
        Ui.click(lm.findViewById(R.id.btn_bottom_teacher_delete))
        assertEquals(lm.getString(R.string.please_select_delete_file), AppRun.toast())
        // Select all marks both files, and the counter shows 2.
        Ui.click(lm.findViewById(R.id.cons_bottom_bar_teacher_all_selected))
        assertEquals("2", lm.findViewById<TextView>(R.id.tv_main_teacher_selected_number).text.toString())
        Ui.click(lm.findViewById(R.id.btn_bottom_teacher_delete))
        // The confirm dialog names the number of selected files.
        Ui.tap(Ui.dialog("确定删除选中的2个文件吗？"), "确定")
        assertTrue(AppRun.idleUntil { AppRun.pass(50); "一次函数讲义.pdf" !in Ui.texts(lm.window.decorView) })
        assertEquals(lm.getString(R.string.file_delete_success), AppRun.toast())
        // After deletion the screen leaves batch delete and gets its normal title back.
        assertEquals("本地管理", lm.findViewById<TextView>(R.id.include_header_title).text.toString())
        assertTrue(local().isEmpty())
        // The stored entries and their directories are both gone.
        assertFalse(dirs.any { it.exists() })
    }

    @Test
    fun missingPathIsFilledFromServerAndTitleExplains() {
        val main = start()
        // A file kept before its full path was known.
        val dir = File(main.filesDir, "kept/t113").apply { mkdirs() }
        // This 2048-byte file is the only thing in the directory, and it is shown below as 2.05kB:
        // 2048 / 1000 is 2.048, rounded to two decimals.
        File(dir, "word.7z").writeBytes(ByteArray(2048))
        ResourceLocalHelper.update(ResourceLocalEntity().apply {
            id = "t113"; name = "一次函数练习.docx"; resourceType = 6; teacherId = 1001; saveCacheDir = dir.path
        })
        val lm = localFiles(main)
        assertTrue(Ui.waitFor(lm, "/八年级数学/第一章 一次函数/一次函数练习.docx"))
        // The screen can show the filled path before the database entry is updated, so this is
        // polled.
        assertTrue(AppRun.idleUntil { local().single().fullPath == "/八年级数学/第一章 一次函数/一次函数练习.docx" })
        assertTrue("2.05kB" in Ui.texts(lm.window.decorView))

        // Tapping the title opens a dialog that explains the page.
        Ui.click(lm.findViewById(R.id.include_header_title))
        Ui.tap(Ui.dialog("本地管理中是已下载到平板的文件"), "确定")
        // In batch delete, back only leaves batch delete.
        Ui.click(lm.findViewById(R.id.include_header_right))
        // cons_local_manager is shown only in batch delete.
        assertEquals(View.VISIBLE, lm.findViewById<View>(R.id.cons_local_manager).visibility)
        lm.onBackPressed()
        assertEquals(View.GONE, lm.findViewById<View>(R.id.cons_local_manager).visibility)
        assertFalse(lm.isFinishing)
    }
}
