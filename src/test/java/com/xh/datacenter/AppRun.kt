package com.xh.datacenter

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.hjq.permissions.Permission
import com.xh.arespunc.AppMessengerService
import com.xh.datacenter.common.manager.DBManager
import com.xh.datacenter.init.ActivityManager
import com.xh.datacenter.modules.welcome.WelcomeActivity
import com.xh.stubserver.StubServer
import com.xh.tingsd.commoncore.manger.ResponseAppManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Test host: the stand-in server, the platform user setting, and the app driven from its launcher. */
object AppRun {
    const val TEACHER = "teacher:1001:100"
    const val STUDENT = "student:2001:100"

    /** The furthest the device clock was seen; Robolectric restarts it for each test. */
    private var clockSeen = 0L

    /** The screen [next] started last, for [rotate]. */
    private var lastStarted: ActivityController<Activity>? = null

    /**
     * Starts the stand-in server on a free port and points the app's base URL setting at it. Android starts a
     * fresh process for a run, while here the app's static state outlives a test: so its activity tracker follows
     * this test's application from empty, the launcher counts as not initialised, the database is not yet open,
     * no messaging-app service is bound yet, and the clock goes on past where the last test left it (the app's
     * throttles read it).
     */
    fun startServer(): StubServer {
        val app = RuntimeEnvironment.getApplication()
        ActivityManager.activities.clear()
        app.unregisterActivityLifecycleCallbacks(ActivityManager)
        app.registerActivityLifecycleCallbacks(ActivityManager)
        WelcomeActivity.initializeStatus = WelcomeActivity.InitializeStatus.NOT_INITIALIZE
        listOf("daoSession", "daoMaster").forEach { DBManager::class.java.getDeclaredField(it).apply { isAccessible = true }.set(DBManager.get(), null) }
        listOf("appMessenger", "appServiceConnection").forEach { ResponseAppManager::class.java.getDeclaredField(it).apply { isAccessible = true }.set(ResponseAppManager.get(), null) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maxOf(0, clockSeen + 60_000 - SystemClock.uptimeMillis())))
        return StubServer.start(0).also { System.setProperty("datacenter.server", it.baseUrl()) }
    }

    fun signIn(user: String?) {
        if (user.isNullOrEmpty()) System.clearProperty("datacenter.user") else System.setProperty("datacenter.user", user)
    }

    /** Idles the main looper until [done] holds; background threads (HTTP, downloads) answer meanwhile. */
    fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            clockSeen = maxOf(clockSeen, SystemClock.uptimeMillis())
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The stand-in for the messaging app's app-notification service on this run's device. */
    lateinit var messagingApp: AppMessengerService
        private set

    private const val MESSAGING_APP = "com.xh.arespunc"
    private const val APP_MESSENGER_ACTION = "com.xh.arespunc.appMessengerService"
    private val messagingHome = ComponentName(MESSAGING_APP, "$MESSAGING_APP.MainActivity")
    private val messagingService = ComponentName(MESSAGING_APP, "$MESSAGING_APP.AppMessengerService")

    /**
     * The platform's device has the school's messaging app: a launcher activity, and the app-notification
     * service that a bind of its intent connects to.
     */
    private fun installMessagingApp() {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(messagingHome)
        pm.addIntentFilterForActivity(messagingHome, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        pm.addServiceIfNotPresent(messagingService)
        pm.addIntentFilterForService(messagingService, IntentFilter(APP_MESSENGER_ACTION))
        messagingApp = AppMessengerService()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(APP_MESSENGER_ACTION).setPackage(MESSAGING_APP), messagingService, messagingApp)
    }

    /** Takes the messaging app off the device again. */
    fun uninstallMessagingApp() = shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
        removeActivity(messagingHome)
        removeService(messagingService)
        removePackage(MESSAGING_APP)
    }

    /** Starts the launcher activity with storage granted and the messaging app installed, as the platform's device would. */
    fun launch(): WelcomeActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permission.Group.STORAGE)
        installMessagingApp()
        return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    }

    /** Launches the app and goes on to its main screen, past the first-use guide, as a user does. */
    fun enterMain(): Activity {
        val welcome = launch()
        val guide = welcome.findViewById<View>(R.id.view_guide_first_use)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { guide.isShown || app.peekNextStartedActivity() != null }
        if (guide.isShown) welcome.findViewById<View>(R.id.fl_guide_next).performClick()
        return next()
    }

    /** Waits for the next activity the app starts, and starts it as Android would. */
    fun next(timeoutMs: Long = 15000): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil(timeoutMs) { intent = app.nextStartedActivity; intent != null }
        val started = intent ?: throw AssertionError("no activity was started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, started).setup().also { lastStarted = it }.get()
    }

    /** Turns the device with the screen [next] started last on top: Android makes that screen anew from its saved state. */
    fun rotate(): Activity = lastStarted!!.configurationChange(
        Configuration(RuntimeEnvironment.getApplication().resources.configuration).apply {
            orientation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
        }).visible().get()

    /** Lets [ms] of the device clock pass on the main looper (delayed posts, the app's tap guards). */
    fun pass(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Taps as a user does, once the app's tap guards (at most 1 s) have passed. */
    fun tap(view: View) {
        pass(1100)
        view.performClick()
    }

    /** [root] and every view below it. */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The first shown text view under [root] that reads [text]. */
    fun shown(root: View, text: String): TextView? =
        views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text } as TextView?

    /** The class name of the next activity the app starts, without starting it. */
    fun started(): String {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        check(idleUntil { intent = app.nextStartedActivity; intent != null }) { "no activity was started" }
        return intent!!.component!!.className.substringAfterLast('.')
    }

    /** The texts of the latest dialog while it shows. */
    fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A request to the stand-in server (JSON [body] with POST and PUT); returns the body of the answer. */
    fun http(method: String, path: String, body: String? = null): String {
        val c = URL(System.getProperty("datacenter.server") + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** The texts of the visible views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
