/*
 * Builds the app's task-detail link from string resources, checks that the package manager
 * resolves it to ImplicitLaunchActivity, and starts that activity with the intent as a real link
 * would. Every test starts the stub server first. Two tests open the student's main screen before
 * following the link. One only signs in and grants storage permission, so the link must start the
 * app through its welcome screen. assertShowsL5 expects the task list with the L5 task's detail
 * dialog shown over it.
 */
package com.xh.datacenter.student

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.Permission
import com.xh.datacenter.AppRun
import com.xh.datacenter.AppRun.tap
import com.xh.datacenter.R
import com.xh.datacenter.modules.implicit.ImplicitLaunchActivity
import com.xh.datacenter.student.Ui.dialogTexts
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The task-detail link: a VIEW intent with the app's URI opens the task list with that task. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp-mdpi")
class TaskLinkTest {
    private var server: StubServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server?.stop()
    }

    /** Sends the app's task-detail link for [query] to the activity the manifest resolves it to, as Android does. */
    private fun follow(query: String) {
        // The URI is scheme, "://", host, path, "?" and the query. All parts but the query come
        // from string resources.
        val uri = app.getString(R.string.implicit_scheme) + "://" + app.getString(R.string.implicit_host) +
            app.getString(R.string.implicit_task_detail_path) + "?" + query
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // The !! fails the test when no activity matches the intent.
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        assertEquals(ImplicitLaunchActivity::class.java.name, target)
        // setup takes the activity through create, start and resume with this intent, as a real
        // launch would.
        Robolectric.buildActivity(ImplicitLaunchActivity::class.java, view).setup()
    }

    /**
     * Formats the query resource with the task id, a creator id and a teacher name, in that order.
     */
    private val l5 get() = app.getString(R.string.implicit_task_detail_query, "L5", "1002", "李老师")

    private fun assertShowsL5(list: Activity) {
        assertEquals("TaskListActivity", list.javaClass.simpleName)
        val texts = { dialogTexts(list as FragmentActivity).orEmpty() }
        // Waits until the dialog shows both the folder name and the task title; the lazy message
        // prints the dialog texts on time-out.
        check(AppRun.idleUntil { "八年级语文" in texts() && "【李老师老师】八年级语文" in texts() }) { "${texts()}" }
        // The title must be the first text of the detail dialog.
        assertEquals("【李老师老师】八年级语文", texts()[0])
    }

    @Test
    fun linkOpensTaskDetailInRunningApp() {
        server = AppRun.startServer()
        Ui.studentMain()
        follow(l5)
        assertShowsL5(AppRun.next())
    }

    @Test
    fun linkStartsAppWhenNotRunning() {
        server = AppRun.startServer() // no activity yet
        AppRun.signIn(AppRun.STUDENT)
        // Granted before the link is followed, so the start-up path runs with storage access
        // already in place.
        shadowOf(app).grantPermissions(*Permission.Group.STORAGE)
        follow(l5)
        val welcome = AppRun.next()
        assertEquals("WelcomeActivity", welcome.javaClass.simpleName)
        val guide = welcome.findViewById<View>(R.id.view_guide_first_use)
        check(AppRun.idleUntil { guide.isShown })
        tap(welcome.findViewById(R.id.fl_guide_next))
        assertShowsL5(AppRun.next())
        // AppRun.started names the last started activity, expected here to be MainActivity beneath
        // the task list.
        assertEquals("MainActivity", AppRun.started()) // started beneath it
    }

    @Test
    fun linkWithoutTaskOpensMainScreen() {
        server = AppRun.startServer()
        Ui.studentMain()
        // A query with a creator id but no task falls back to the main screen.
        follow("creatorId=1002")
        assertEquals("MainActivity", AppRun.started())
    }
}
