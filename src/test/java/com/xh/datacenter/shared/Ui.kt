package com.xh.datacenter.shared

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.AppRun
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Host helpers of the shared-jobs tests, built on [AppRun]: clicks, rows, pop-ups, dialogs, screens opened and closed. */
object Ui {
    const val SCREEN = "w1280dp-h800dp-land-mdpi"

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Signs [user] in and goes to the main screen. */
    fun enter(user: String): Activity {
        AppRun.signIn(user)
        return AppRun.enterMain()
    }

    /** Lets [ms] of real time pass with the main looper running, for checks that nothing happens. */
    fun settle(ms: Long = 1500) = AppRun.idleUntil(ms) { AppRun.pass(50); false }

    /** Taps [view] as [AppRun.tap] does, and runs what the tap posted. */
    fun click(view: View) {
        AppRun.tap(view)
        AppRun.pass(0)
    }

    /** The shown views of [type] under [root], in layout order. */
    fun <T : View> all(root: View, type: Class<T>): List<T> = AppRun.views(root).filter { it.isShown }.filterIsInstance(type)

    /** The shown list rows (in layout order) under [root]. */
    fun rows(root: View): List<View> = all(root, RecyclerView::class.java).flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    fun row(root: View, text: String): View =
        rows(root).lastOrNull { r -> AppRun.texts(r).any { text in it } } ?: throw AssertionError("no row '$text' in ${AppRun.texts(root)}")

    /** Taps the shown text view that reads exactly [text]. */
    fun tap(root: View, text: String) = click(all(root, TextView::class.java).lastOrNull { it.text.toString() == text }
        ?: throw AssertionError("no '$text' in ${AppRun.texts(root)}"))

    fun texts(root: View) = AppRun.texts(root).joinToString("|")

    fun waitFor(root: View, text: String, ms: Long = 15000): Boolean =
        AppRun.idleUntil(ms) { AppRun.pass(50); text in texts(root) }.also { if (!it) println("NOT SHOWN '$text' in ${texts(root)}") }

    fun waitFor(a: Activity, text: String, ms: Long = 15000) = waitFor(a.window.decorView, text, ms)

    /** Takes the next activity the app started, after background work answered. */
    fun started(ms: Long = 10000): Intent? {
        AppRun.idleUntil(ms) { AppRun.pass(50); app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    /** Starts the next activity the app started, keeping its controller so a test can close it as a user does. */
    fun open(): ActivityController<Activity> {
        val intent = started() ?: throw AssertionError("no activity was started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Leaves a screen with the back key and lets Android take it down. */
    fun close(c: ActivityController<Activity>) {
        c.get().onBackPressed()
        AppRun.pass()
        c.pause().stop().destroy()
        AppRun.pass()
    }

    fun popup(): View = app.latestPopupWindow.contentView

    /** The shown dialog that reads [text], once it is there. */
    fun dialog(text: String): View {
        fun find() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && text in texts(it.window!!.decorView) }?.window?.decorView
        AppRun.idleUntil(5000) { AppRun.pass(50); find() != null }
        return find() ?: throw AssertionError("no dialog reads '$text'")
    }
}
