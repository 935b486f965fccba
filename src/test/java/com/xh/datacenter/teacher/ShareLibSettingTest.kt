/*
 * Robolectric tests of the shared-library settings screen, opened from the main screen's drawer.
 * Each class tab there lists grades, each with a switch that lets that class see the grade's
 * shared library for the chosen subject. enter starts the stub server and signs in, open goes on
 * to the screen, and page taps a tab and returns that tab's list, which rows and switchOf read.
 * opened asks the server which classes hold the grant, so each switch is checked both on screen
 * and on the server.
 */
package com.xh.datacenter.teacher

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.stubserver.StubServer
import com.xh.tingsd.commoncore.base.BaseFragmentPagerAdapter
import com.xh.tingsd.commonui.widget.switch_.LoadingSwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareLibSettingTest {
    /**
     * Nullable so a test that stops the server itself can set it to null, and stop() then skips
     * it.
     */
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
        // One test points the seed at a temp file; clearing the property keeps later server starts
        // on the shipped seed.
        System.clearProperty("datacenter.server.seed")
    }

    /** The user signed in, on the main screen. */
    private fun enter(user: String): Activity {
        server = AppRun.startServer()
        AppRun.signIn(user)
        return AppRun.enterMain()
    }

    /** The user signed in, main screen, drawer → 共享资料库设置. */
    private fun open(user: String): Activity {
        val main = enter(user)
        AppRun.tap(main.findViewById(R.id.frame_mine))
        AppRun.tap(main.findViewById(R.id.tv_share_setting))
        return AppRun.next()
    }

    /** The list of a class tab, after tapping the tab (the title's parent takes the tap). */
    private fun page(a: Activity, className: String): RecyclerView {
        // The tap goes to the title's parent, the view that takes the click.
        AppRun.tap(AppRun.shown(a.findViewById(R.id.tab_layout), className)!!.parent as View)
        val vp = a.findViewById<ViewPager>(R.id.vp)
        // The pager's adapter keeps one fragment per tab; the one at currentItem is the tab just
        // tapped.
        val rv = (vp.adapter as BaseFragmentPagerAdapter<*>).data[vp.currentItem].requireView().findViewById<RecyclerView>(R.id.rcv)
        // Waits for at least one row, since the list loads after the tab shows.
        AppRun.idleUntil { rv.childCount > 0 }
        return rv
    }

    /** Rows as (grade, switch on, tip shown or ""). */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }.map {
        // The tip counts only while VISIBLE; a hidden one reads as "" whatever text it still
        // holds.
        Triple(it.findViewById<TextView>(R.id.tv_name).text.toString(), it.findViewById<LoadingSwitchButton>(R.id.lsb).isChecked,
            it.findViewById<TextView>(R.id.tv_tip).let { t -> if (t.visibility == View.VISIBLE) t.text.toString() else "" })
    }

    /**
     * Lib.row waits until a row shows the grade.
     */
    private fun switchOf(rv: RecyclerView, grade: String) = Lib.row(rv, grade).findViewById<LoadingSwitchButton>(R.id.lsb)

    /** Classes the server holds as opened, for a teacher, subject and year. */
    private fun opened(teacher: Int, subject: Int, year: Int): List<String> =
        JsonParser.parseString(AppRun.http("GET", "/api/v2/pub/teachers/$teacher/shared/library/auth?subject=$subject&years=$year"))
            .asJsonArray.map { it.asJsonObject["classId"].asString }

    @Test
    fun classTabsAndGradeSwitches() {
        val a = open(AppRun.TEACHER)
        // Waiting for the last tab means the class list has loaded.
        assertTrue(AppRun.idleUntil { AppRun.shown(a.findViewById(R.id.tab_layout), "数学兴趣小组") != null })
        assertEquals(listOf("八年级(1)班", "八年级(2)班", "数学兴趣小组"), AppRun.texts(a.findViewById(R.id.tab_layout)))
        assertEquals("数学", a.findViewById<TextView>(R.id.tv_subject).text.toString())
        // With one subject the chooser arrow stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_subject).visibility)
        // 八年级(1)班 starts with its grade on and the tip naming grade and subject.
        assertEquals(listOf(Triple("2023级", true, "学生可查看“2023级数学共享资料库”")), rows(page(a, "八年级(1)班")))

        val rv = page(a, "八年级(2)班")
        assertEquals(listOf(Triple("2023级", false, "")), rows(rv))
        AppRun.tap(switchOf(rv, "2023级"))
        assertTrue(AppRun.idleUntil { rows(rv) == listOf(Triple("2023级", true, "学生可查看“2023级数学共享资料库”")) })
        // Turning the switch on adds 802 to the grant next to 801, which already had it.
        assertEquals(listOf("801", "802"), opened(1001, 2, 2023))
        AppRun.tap(switchOf(rv, "2023级"))
        assertTrue(AppRun.idleUntil { rows(rv) == listOf(Triple("2023级", false, "")) })
        // Turning it off removes only 802.
        assertEquals(listOf("801"), opened(1001, 2, 2023))
    }

    @Test
    fun subjectChoiceWaitsForASwitchAndAFailedSwitchFallsBack() {
        // This user has two subjects, so the arrow shows and the pop-up offers both.
        val a = open("teacher:1004:100")
        assertTrue(AppRun.idleUntil { AppRun.shown(a.findViewById(R.id.tab_layout), "九年级(1)班") != null })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_subject).visibility)
        AppRun.tap(a.findViewById(R.id.ll_subject))
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals(listOf("数学", "物理"), AppRun.texts(pop.contentView))
        AppRun.tap(AppRun.shown(pop.contentView, "物理")!!)
        assertTrue(AppRun.idleUntil { a.findViewById<TextView>(R.id.tv_subject).text.toString() == "物理" })
        val rv = page(a, "八年级(2)班")
        // Under 物理 both grades of 八年级(2)班 start off.
        assertTrue(AppRun.idleUntil { rows(rv) == listOf(Triple("2022级", false, ""), Triple("2023级", false, "")) })

        // while a switch is being set, the subject cannot change
        ShadowToast.reset()
        // performClick, not AppRun.tap: the test then waits on the server with real sleeps and
        // does not step the app, so the switch's reply is still unhandled when the subject is
        // tapped.
        switchOf(rv, "2023级").performClick()
        val end = System.currentTimeMillis() + 10000
        // Polls for up to 10 s of real time until the server holds the grant for subject 4, year
        // 2023.
        while (opened(1004, 4, 2023).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        a.findViewById<View>(R.id.ll_subject).performClick()
        // While the switch is loading, the subject tap is refused with this toast and no pop-up
        // opens.
        assertEquals("正在设置权限开关，请稍候", AppRun.toast())
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
        // Once the app runs again, the switch ends on with the 物理 tip.
        assertTrue(AppRun.idleUntil { rows(rv)[1] == Triple("2023级", true, "学生可查看“2023级物理共享资料库”") })
        assertEquals(listOf("802"), opened(1004, 4, 2023))

        // a switch the server does not take falls back
        server!!.stop()
        ShadowToast.reset()
        AppRun.tap(switchOf(rv, "2022级"))
        assertTrue(AppRun.idleUntil { AppRun.toast() == "网络连接失败，请检查网络后再试" })
        // The row falls back to off with no tip.
        assertEquals(Triple("2022级", false, ""), rows(rv)[0])
        // Already stopped, so stop() must not stop it again.
        server = null
    }

    @Test
    fun missingSubjectsEndTheSettings() {
        // Empties the subjects of the seed entry whose classes are 801, 802 and 8801.
        val seed = StubServer::class.java.getResourceAsStream("/seed.json")!!.readBytes().toString(Charsets.UTF_8)
            .replace(""""classIds": ["801", "802", "8801"], "subjects": [2]}""", """"classIds": ["801", "802", "8801"], "subjects": []}""")
        // Set before open, so the server that open starts reads the edited seed.
        System.setProperty("datacenter.server.seed", File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed) }.path)
        val a = open(AppRun.TEACHER)
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("温馨提示", "缺少学科信息，无法进行共享设置", "确定"), AppRun.texts(dialog))
        AppRun.tap(AppRun.shown(dialog, "确定")!!)
        // Confirming the dialog finishes the screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun emptyLibraryShowsTheUploadGuide() {
        // 周老师 has no files yet
        val main = enter("teacher:1004:100")
        // A teacher without files sees the empty library with a link to the upload guide.
        assertTrue(AppRun.idleUntil { AppRun.shown(main.window.decorView, "如何上传资料？") != null })
        assertTrue("您还没有上传任何资料" in AppRun.texts(main.window.decorView))
        AppRun.tap(AppRun.shown(main.window.decorView, "如何上传资料？")!!)
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        val pager = dialog.findViewById<ViewPager>(R.id.view_pager)
        val next = dialog.findViewById<TextView>(R.id.tv_dialog_next)
        // Each step waits for the pager to be on that page with a text starting with the step's
        // title; the button reads 下一步 until the third page, where it reads 知道了.
        listOf("第一步：登录教师后台", "第二步：在资源中心", "第三步：选择相应的目录").forEachIndexed { i, step ->
            assertTrue(AppRun.idleUntil { pager.currentItem == i && AppRun.texts(pager).any { it.startsWith(step) } })
            assertEquals(if (i == 2) "知道了" else "下一步", next.text.toString())
            AppRun.tap(next)
        }
        // Tapping 知道了 on the last page closes the guide.
        assertTrue(AppRun.idleUntil { !dialog.isShowing })
    }
}
