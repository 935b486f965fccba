package com.xh.datacenter.student

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.AppRun
import com.xh.datacenter.shared.Ui.enter
import org.robolectric.shadows.ShadowDialog

/** Host helpers of the student tests: what the user sees and taps, built on [AppRun]. */
internal object Ui {
    /** Taps the first clickable view that holds [text]. */
    fun click(root: View, text: String) {
        var v: View? = AppRun.shown(root, text) ?: throw AssertionError("no $text in ${AppRun.texts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        AppRun.tap(v!!)
    }

    /** The list row that holds [text]. */
    fun row(root: View, text: String): View {
        var v: View = AppRun.shown(root, text) ?: throw AssertionError("no $text in ${AppRun.texts(root)}")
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
        val main = enter(AppRun.STUDENT)
        wait({ main.window.decorView }, "王老师")
        return main
    }
}
