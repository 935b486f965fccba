package com.xh.datacenter.preview

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

/** Items 9 and 10 of the file preview: web pages and graphics, and the common websites under their white list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class WebPreviewTest {
    @After
    fun stop() {
        RxJavaPlugins.reset()
        Preview.stop()
    }

    /** The student's main screen, which opens on the common websites; the site [name] opened from it. */
    private fun site(name: String): Activity {
        val main = Preview.enter(AppRun.STUDENT)
        assertTrue(Preview.shows(main, name))
        Preview.tap(main, name)
        return Preview.next()
    }

    private fun panel(a: Activity) = a.findViewById<View>(R.id.v_control_error)

    @Test
    fun pageAndGraphicLoadTheirAddressAndBlockDownloads() {
        val main = Preview.enter(AppRun.TEACHER)
        for ((name, file) in listOf("函数图像网页" to "page.html", "图文：画函数图像" to "graphic.html")) {
            Preview.tap(main, name)
            val screen = Preview.next()
            val web = Preview.web(screen)
            assertEquals("${Preview.server!!.baseUrl()}/files/$file", shadowOf(web).lastLoadedUrl)
            assertTrue(Preview.texts(screen).containsAll(listOf(name, "刷新", "关闭")))
            shadowOf(web).downloadListener.onDownloadStart("${Preview.server!!.baseUrl()}/files/sheet.xlsx", "", "", "application/octet-stream", 10)
            assertEquals("已自动屏蔽下载", AppRun.toast())
            Preview.leave(screen)
        }
    }

    @Test
    fun websiteOnTheListOpensAndOtherHostsAreBlocked() {
        val browse = site("数学学习网")
        val web = Preview.web(browse)
        assertEquals("${Preview.server!!.baseUrl()}/files/site-math.html", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, panel(browse).visibility)
        // the page may ask who browses (the user id as MD5), and the user agent names the user
        val js = shadowOf(web).getJavascriptInterface("webView")
        assertEquals(listOf("张小明", "d0fb963ff976f9c37fc81fe03c21ea7b", "八年级(1)班", "八年级"),
            listOf("getUserName", "getUserId_2", "getClassName", "getGradeName").map { js.javaClass.getMethod(it).invoke(js) })
        assertTrue(web.settings.userAgentString.endsWith(" userId/2001"))
        // links within its host and to the other sites of the list go on (the hidden one too), then one leads to a host nobody added
        val client = shadowOf(web).webViewClient
        for (allowed in listOf("${Preview.server!!.baseUrl()}/files/page.html", "http://english.example/a.html", "http://hidden.example/b")) {
            assertFalse(allowed, client.shouldOverrideUrlLoading(web, allowed))
        }
        assertEquals(View.GONE, panel(browse).visibility)
        assertTrue(client.shouldOverrideUrlLoading(web, "http://games.example/play.html"))
        assertTrue(AppRun.idleUntil { panel(browse).isShown })
        assertTrue(Preview.texts(browse).containsAll(listOf("尚未配置该域名", "请联系教师添加:\nhttp://games.example/")))
        // what the page fetches from such a host comes back empty
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://ads.example/a.js")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertNull(client.shouldInterceptRequest(web, request)!!.data)
    }

    @Test
    fun websiteOutOfItsTimeIsRefusedAndExpiresWhileOpen() {
        val browse = site("英语听力网")
        assertEquals(View.GONE, panel(browse).visibility)
        // the site stays usable until its end time (2099-12-31 23:59); the countdown runs from the screen's resume
        val clock = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { clock }
        Preview.controller(browse).pause().resume()
        RxJavaPlugins.setIoSchedulerHandler(null)
        clock.advanceTimeBy(80 * 365L, TimeUnit.DAYS)
        assertTrue(AppRun.idleUntil { panel(browse).isShown })
        assertTrue(Preview.texts(browse).contains("该域名已过期"))
        // a site whose time is over (过期网址, 2020) is refused at the entrance, and the list is told to drop it
        val expired = ResourceApi.homeBrowseResource().blockingGet().first { it.name == "过期网址" }
        val dropped = mutableListOf<ResourceInfo>()
        val callBack = object : FilePreviewManager.CallBack {
            override fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {
                dropped += resourceInfo
            }
        }
        assertEquals("超出资源浏览的时间，请稍后再试", Preview.openError(expired, callBack))
        assertTrue(AppRun.idleUntil { dropped.map { it.id } == listOf("w3") })
    }

    @Test
    fun fileInputOfThePageTakesAPhotoWithTheCamera() {
        val browse = site("数学学习网")
        val web = Preview.web(browse)
        // the camera refused: the page's file input is answered with nothing, so it can ask again
        var refused: Array<Uri>? = arrayOf()
        assertTrue(shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { refused = it }, null))
        AppRun.pass()
        val asked = shadowOf(browse).lastRequestedPermission
        asked.requestedPermissions.forEach { shadowOf(browse.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        browse.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        AppRun.pass()
        assertNull(refused)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        var answer: Array<Uri>? = null
        assertTrue(shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { answer = it }, null))
        // the camera page: preview, shutter, and the picture handed back
        val camera = Preview.next()
        camera.findViewById<View>(R.id.btn_take_camera).performClick()
        assertTrue(AppRun.idleUntil { camera.isFinishing })
        val result = shadowOf(camera)
        assertEquals(16, result.resultCode)
        val path = result.resultIntent.getStringExtra("picPath")!!
        assertTrue(File(path).isFile)
        shadowOf(browse).receiveResult(shadowOf(browse).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        val uri = answer!!.single()
        assertEquals("content", uri.scheme)
        assertEquals("com.xh.datacenter.provider", uri.authority)
        assertTrue(uri.path!!.endsWith(File(path).name))
    }
}
