package com.xh.datacenter.student

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.AppRun
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Host helpers of the student tests: what the user sees and taps, and the stand-in server's state over HTTP. */
internal object Ui {
    /** The class name of the next activity the app starts, which is not created here. */
    fun started(): String {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        check(AppRun.idleUntil { intent = app.nextStartedActivity; intent != null }) { "no activity was started" }
        return intent!!.component!!.className.substringAfterLast('.')
    }

    fun find(v: View, text: String): View? = when {
        !v.isShown -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps as a user does, after the app's double-tap guards (at most 1 s) have passed. */
    fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        v.performClick()
    }

    /** Taps the first clickable view that holds [text]. */
    fun click(root: View, text: String) {
        var v: View? = find(root, text) ?: throw AssertionError("no $text in ${AppRun.texts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        tap(v!!)
    }

    /** The list row that holds [text]. */
    fun row(root: View, text: String): View {
        var v: View = find(root, text) ?: throw AssertionError("no $text in ${AppRun.texts(root)}")
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    fun wait(root: () -> View, text: String) =
        check(AppRun.idleUntil { text in AppRun.texts(root()) }) { "no $text in ${AppRun.texts(root())}" }

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** The texts of the dialog fragment shown over [a], or null. */
    fun dialogTexts(a: FragmentActivity): List<String>? =
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
            ?.dialog?.window?.decorView?.let { AppRun.texts(it) }

    /** The student's main screen with the teacher list loaded. */
    fun studentMain(): Activity {
        AppRun.signIn(AppRun.STUDENT)
        val main = AppRun.enterMain()
        wait({ main.window.decorView }, "王老师")
        return main
    }

    /** A request to the stand-in server; returns the body. */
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
}
