/*
 * Launches the app against a new StubServer in each test and checks where the start ends. A
 * signed-in teacher or student reaches MainActivity with the matching role label and list content.
 * With nobody signed in, a dialog shows the platform entry message and no activity starts.
 */
package com.xh.datacenter

import android.widget.TextView
import com.xh.datacenter.modules.main.MainActivity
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

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * The order matters: startServer resets the app's static state and sets the server property,
     * then signIn sets or clears the user property, and both come before enterMain launches the
     * app.
     */
    private fun start(user: String?): MainActivity {
        server = AppRun.startServer()
        AppRun.signIn(user)
        return AppRun.enterMain() as MainActivity
    }

    @Test
    fun teacherReachesMainWithLibrary() {
        val main = start(AppRun.TEACHER)
        assertTrue(AppRun.idleUntil { "我的资料库" in AppRun.texts(main.window.decorView) })
        assertEquals("老师", main.findViewById<TextView>(R.id.tv_user_role).text.toString())
        assertEquals("王老师", main.findViewById<TextView>(R.id.tv_user_name).text.toString())
    }

    @Test
    fun studentReachesMainWithTeachers() {
        val main = start(AppRun.STUDENT)
        assertTrue(AppRun.idleUntil { "王老师" in AppRun.texts(main.window.decorView) })
        assertEquals("学生", main.findViewById<TextView>(R.id.tv_user_role).text.toString())
    }

    @Test
    fun nobodySignedInIsSentToThePlatform() {
        server = AppRun.startServer()
        AppRun.signIn(null)
        AppRun.launch()
        AppRun.idleUntil(2000) { ShadowDialog.getLatestDialog() != null }
        val texts = AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.any { "请从智通云平台进入" in it })
        // Null means the launcher queued no further activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
