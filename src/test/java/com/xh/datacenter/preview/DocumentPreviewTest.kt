/*
 * Opens each document type from the teacher's library and checks what the preview does. For PDF,
 * it checks the page counter and the saved page offset. For Word, the archive must unpack to a
 * single PDF. For PPT, the web page's JavaScript bridge saves and restores the slide. For Excel,
 * the viewer URL is built from a server-issued address. For a photo, the file is downloaded into
 * per-user storage.
 */
package com.xh.datacenter.preview

import android.app.Activity
import android.net.Uri
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.barteksc.pdfviewer.PDFView
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Items 1-5 of the file preview: PDF, Word, PPT, Excel and photo opened from the teacher's library. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class DocumentPreviewTest {
    @After
    fun stop() = Preview.stop()

    /** The teacher's library with [chapter] of 八年级数学 unfolded. */
    private fun library(chapter: String): Activity {
        val main = Preview.enter(AppRun.TEACHER)
        Preview.tap(main, "八年级数学")
        Preview.tap(main, chapter)
        return main
    }

    @Test
    fun pdfShowsItsPagesAndComesBackWhereItWasLeft() {
        val main = library("第一章 一次函数")
        Preview.tap(main, "一次函数讲义.pdf")
        val first = Preview.next()
        assertTrue(Preview.shows(first, "1/3"))
        assertTrue(Preview.texts(first).containsAll(listOf("全屏", "截图")))
        // the user scrolls to the last page and leaves
        first.findViewById<PDFView>(R.id.pdfView).jumpTo(2)
        assertTrue(Preview.shows(first, "3/3"))
        Preview.leave(first)
        assertTrue(Preview.waitFor { "t111" in Preview.history(1001) })
        val point = Preview.history(1001)["t111"]!!.get("viewPoint").asString
        // The assertion message is the whole view point JSON, so a failure prints what was saved.
        assertTrue(point, "\"type\":1" in point && "\"pageOffset\":1.0" in point)
        // opened again, it shows the last page
        Preview.tap(main, "一次函数讲义.pdf")
        val second = Preview.next()
        assertTrue(Preview.shows(second, "3/3"))
    }

    @Test
    fun wordUnpacksTheArchiveAndShowsThePdfInside() {
        val main = library("第一章 一次函数")
        Preview.tap(main, "一次函数练习.docx")
        val word = Preview.next()
        assertTrue(Preview.shows(word, "1/2"))
        val dir = File(word.filesDir, "platform/100/1001/files/preview/6/t113")
        // Exactly one file may remain under the item's folder: the PDF taken from the Word
        // archive.
        assertEquals(listOf("word/word.pdf"), dir.walkTopDown().filter { it.isFile }.map { it.relativeTo(dir).path }.toList())
    }

    @Test
    fun pptLoadsItsPageAndComesBackToThePositionThePageSent() {
        val main = library("第一章 一次函数")
        Preview.tap(main, "一次函数课件.pptx")
        val first = Preview.next()
        val web = Preview.web(first)
        assertTrue(AppRun.idleUntil { shadowOf(web).lastLoadedUrl?.endsWith("/preview/5/t112/ppt/index.html") == true })
        // the page finishes loading and reports its slide as the user moves on
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(Preview.texts(first).containsAll(listOf("全屏", "截图", "刷新")))
        // the user reloads the deck
        Preview.tap(first, "刷新")
        // The single tap on refresh must cause exactly one WebView reload.
        assertEquals(1, shadowOf(web).reloadInvocations)
        val bridge = shadowOf(web).getJavascriptInterface("powerPointUtil")
        // The bridge method is found by reflection with the signature (Int, Int, Int, Boolean,
        // Long); the values 2 and 1 must come back below as index 2 and step 1 in the saved point.
        bridge.javaClass.getMethod("sendCurrentTimeLine", Int::class.java, Int::class.java, Int::class.java, Boolean::class.java, Long::class.java)
            .invoke(bridge, 2, 1, 0, false, 0L)
        Preview.leave(first)
        assertTrue(Preview.waitFor { "t112" in Preview.history(1001) })
        val point = Preview.history(1001)["t112"]!!.get("viewPoint").asString
        assertTrue(point, "\"type\":0" in point && "\"index\":2" in point && "\"step\":1" in point)
        // opened again, the page is sent back to that slide once it is ready
        Preview.tap(main, "一次函数课件.pptx")
        val second = Preview.next()
        val web2 = Preview.web(second)
        AppRun.idleUntil { shadowOf(web2).lastLoadedUrl?.endsWith("index.html") == true }
        val bridge2 = shadowOf(web2).getJavascriptInterface("powerPointUtil")
        // The test calls onPageLoaded itself, as the page script would, to trigger the restore.
        bridge2.javaClass.getMethod("onPageLoaded").invoke(bridge2)
        // The restore loads a javascript: URL, so the arguments of the earlier bridge call,
        // 2,1,0,false,0, must appear in it unchanged.
        assertTrue(AppRun.idleUntil { shadowOf(web2).lastLoadedUrl == "javascript:goToPosition(2,1,0,false,0)" })
    }

    @Test
    fun excelExchangesItsPrivateAddressForTheViewer() {
        val main = library("第二章 数据分析")
        Preview.tap(main, "成绩统计表.xlsx")
        val excel = Preview.next()
        val web = Preview.web(excel)
        assertTrue(AppRun.idleUntil { shadowOf(web).lastLoadedUrl != null })
        val viewer = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("play.preview.example", viewer.host)
        assertEquals("12", viewer.getQueryParameter("type"))
        // src is the whole temporary address the server gave, its own query included, and the file is there
        val src = viewer.getQueryParameter("src")!!
        // src is a single query value holding a complete URL with its own token and expires
        // parameters, so it must arrive intact; the 200 response below shows the server serves
        // that address.
        assertTrue(src, src.startsWith("${Preview.server!!.baseUrl()}/files/private/sheet.xlsx?token=") && Uri.parse(src).getQueryParameter("expires") != null)
        assertEquals(200, (URL(src).openConnection() as HttpURLConnection).responseCode)
        assertTrue(Preview.texts(excel).contains("刷新"))
    }

    @Test
    fun photoIsDownloadedAndShown() {
        val main = library("第二章 数据分析")
        Preview.tap(main, "统计图.png")
        val photo = Preview.next()
        val image = { AppRun.views(photo.window.decorView).filterIsInstance<SubsamplingScaleImageView>().firstOrNull() }
        // The decoded source size of 640 by 400 shows that the downloaded picture was actually
        // read, not just that the view was created.
        assertTrue(AppRun.idleUntil { image()?.sWidth == 640 })
        assertEquals(400, image()!!.sHeight)
        // The photo uses the same per-user preview folder layout as the Word file.
        assertTrue(File(photo.filesDir, "platform/100/1001/files/preview/7/t122/photo.png").isFile)
        assertTrue(Preview.texts(photo).containsAll(listOf("全屏", "截图")))
    }
}
