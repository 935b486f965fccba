/*
 * Runs the app under Robolectric against a stub server with the datacenter.control system property
 * set, then drives the usage-control dialog a student sees on start. Each test first calls launch,
 * which starts the server, sets the property, signs in and returns the launched activity. stop
 * then stops the server and clears the property so that later tests start without control. The
 * positive button must lead through the first-use guide to MainActivity, the negative button must
 * kill the process without starting a screen, and a teacher must reach the guide with no dialog.
 */
package com.xh.datacenter.student

import android.app.AlertDialog
import android.os.Process
import android.view.View
import com.xh.datacenter.AppRun
import com.xh.datacenter.AppRun.tap
import com.xh.datacenter.R
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess

/** The platform's usage control for students on start (datacenter.control=on): its dialog, continue and exit. */
@RunWith(RobolectricTestRunner::class)
class ControlTest {
    /**
     * Nullable because only launch sets it, and stop uses a safe call so that a test failing
     * before launch still tears down.
     */
    private var server: StubServer? = null
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        server?.stop()
        System.clearProperty("datacenter.control")
    }

    /** Launches the app for [user] with control in force; returns the launcher. */
    private fun launch(user: String) = run {
        server = AppRun.startServer()
        // Set before sign-in and launch, so that control is already in force when the app starts.
        System.setProperty("datacenter.control", "on")
        AppRun.signIn(user)
        AppRun.launch()
    }

    private fun controlDialog(): AlertDialog {
        // check throws if idleUntil gives up before an AlertDialog appears. The four texts are
        // then asserted as one list, so a reworded or reordered dialog fails here.
        check(AppRun.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        assertEquals(listOf("情景管控", "当前处于情景管控中", "退出", "确定"), AppRun.dialogTexts())
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun continueUnderControl() {
        val welcome = launch(AppRun.STUDENT)
        tap(controlDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        val guide = welcome.findViewById<View>(R.id.view_guide_first_use)
        check(AppRun.idleUntil { guide.isShown })
        tap(welcome.findViewById(R.id.fl_guide_next))
        assertEquals("MainActivity", AppRun.started())
    }

    @Test
    fun exitUnderControl() {
        launch(AppRun.STUDENT)
        tap(controlDialog().getButton(AlertDialog.BUTTON_NEGATIVE))
        // ShadowProcess records the kill of the test's own pid instead of ending the JVM. A null
        // nextStartedActivity shows that no screen was started after exit.
        assertTrue(AppRun.idleUntil { ShadowProcess.wasKilled(Process.myPid()) })
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun teachersAreNotControlled() {
        val welcome = launch(AppRun.TEACHER)
        val guide = welcome.findViewById<View>(R.id.view_guide_first_use)
        check(AppRun.idleUntil { guide.isShown })
        // getLatestDialog is null only when no dialog was shown in this test, so the teacher never
        // got the control dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
