package com.xh.datacenter.preview

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.ResourceIdListRequest
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.stubserver.StubServer
import com.xh.tingsd.commoncore.exception.XHNetException
import io.reactivex.android.schedulers.AndroidSchedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Host helpers of the preview tests, built on [AppRun]: the lists a user opens from, screens left as a user leaves them, the server's state. */
object Preview {
    var server: StubServer? = null
    lateinit var main: Activity
    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    /** Starts the server, signs [user] in, enters the main screen and taps [path] there; returns the screen the last tap starts (or the main screen). */
    fun enter(user: String, vararg path: String): Activity {
        server = AppRun.startServer()
        AppRun.signIn(user)
        main = AppRun.enterMain()
        path.forEach { tap(main, it) }
        return if (path.isEmpty()) main else next()
    }

    fun stop() {
        controllers.clear()
        server?.stop()
        server = null
    }

    fun texts(a: Activity) = AppRun.texts(a.window.decorView)

    /** Idles until [done] holds while the app's clock runs on (its delayed posts and guards). */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) = AppRun.idleUntil(timeoutMs) { AppRun.pass(50); done() }

    /** Waits until [a] shows [text]. */
    fun shows(a: Activity, text: String) = waitFor { text in texts(a) }

    private fun lists(root: View) = AppRun.views(root).filterIsInstance<RecyclerView>().filter { it.isShown }

    /** The shown row (or tab, or button) under [root] with this text that takes taps, once it shows, scrolling the lists to it. */
    fun row(root: View, text: String): View {
        var found: View? = null
        waitFor {
            found = AppRun.shown(root, text)
            for (rv in lists(root)) for (p in 0 until (rv.adapter?.itemCount ?: 0)) {
                if (found != null) break
                rv.scrollToPosition(p); AppRun.pass(0); found = AppRun.shown(root, text)
            }
            found != null
        }
        var v = found ?: throw AssertionError("no $text in ${AppRun.texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    /** Taps the row of [text] under [root] as a user does, past the app's tap guards. */
    fun tap(root: View, text: String) = AppRun.tap(row(root, text))

    /** Taps the row of [text] on [a]'s screen. */
    fun tap(a: Activity, text: String) = tap(a.window.decorView, text)

    /** The resource a shown list holds under this name, as the server gave it. */
    fun item(a: Activity, name: String): ResourceInfo {
        fun all() = lists(a.window.decorView).flatMap { (it.adapter as? BaseQuickAdapter<*, *>)?.data.orEmpty() }.filterIsInstance<ResourceInfo>()
        AppRun.idleUntil { all().any { it.name == name } }
        return all().firstOrNull { it.name == name } ?: throw AssertionError("no $name in ${all().map { it.name }}")
    }

    /** Waits for the screen the app starts and starts it, as AppRun.next, keeping the controller so that [leave] can end the screen. */
    fun next(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        check(waitFor { intent = app.nextStartedActivity; intent != null }) { "no activity was started" }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /** The controller [next] made for [a], for the lifecycle steps a test takes itself. */
    fun controller(a: Activity): ActivityController<Activity> = controllers.getValue(a)

    /** Back, then the screen is paused and destroyed as Android does after finish. */
    fun leave(a: Activity) {
        if (!a.isFinishing) a.onBackPressed()
        controllers.remove(a)?.pause()?.stop()?.destroy()
        AppRun.pass()
    }

    /** The page's web view, once the screen has made it. */
    fun web(a: Activity): WebView {
        AppRun.idleUntil { AppRun.views(a.window.decorView).any { it is WebView } }
        return AppRun.views(a.window.decorView).filterIsInstance<WebView>().first()
    }

    fun resource(id: String): ResourceInfo = ResourceApi.getResourceListInfo(ResourceIdListRequest(listOf(id))).blockingGet().first()

    /** Opens [res] as a list does (FilePreviewManager.open, then the worker on [a]); returns the open error, if any. */
    fun open(a: Activity, res: ResourceInfo): String? {
        var result: String? = null
        FilePreviewManager.get().open(res).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.open(a); result = "" }, { result = it.message })
        check(waitFor { result != null })
        return result!!.ifEmpty { null }
    }

    /** The error a list shows when opening fails, or "" when the preview screen is started. */
    fun openError(info: ResourceInfo, callBack: FilePreviewManager.CallBack? = null): String {
        AppRun.pass(2000)
        val error = FilePreviewManager.get().open(info, callBack = callBack).test().await().errors().firstOrNull() ?: return ""
        return (if (error is XHNetException) error.showMsg else error.message).orEmpty()
    }

    /** The texts of the showing dialog in one line, "" without one. */
    fun dialog() = AppRun.dialogTexts().joinToString("|")

    /** The texts of the tip dialog ("提示") that [action] brings up. */
    fun tip(action: () -> Unit): List<String> {
        val before = ShadowDialog.getLatestDialog()
        fun shown() = ShadowDialog.getLatestDialog()?.takeIf { it !== before }?.let { AppRun.texts(it.window!!.decorView) }.orEmpty()
        action()
        AppRun.idleUntil { "提示" in shown() }
        return shown()
    }

    /** Waits until the server's answer to [path] matches [pattern] (what the app posts goes on a background thread). */
    fun serverShows(path: String, pattern: String): String {
        var last = ""
        check(waitFor { last = AppRun.http("GET", path); Regex(pattern).containsMatchIn(last) }) { last }
        return last
    }

    /** The user's browse history as the server now holds it (resource id -> row). */
    fun history(userId: Long): Map<String, JsonObject> =
        (JsonParser.parseString(AppRun.http("GET", "/api/v1/browse/userId/$userId/history")) as JsonArray)
            .map { it.asJsonObject }.associateBy { it.get("id").asString }
}
