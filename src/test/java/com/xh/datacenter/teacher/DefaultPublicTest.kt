/*
 * Checks the teacher's default-public settings screen, reached from the Mine page, against a stub
 * server. open starts the server, signs in as teacher and reaches Mine through Lib; openFrom then
 * opens the settings screen from that page. It can reopen the screen from the same page. Rows are
 * read from the RecyclerView's attached children as name-to-state pairs, and ticks go through each
 * row's status icon. press clears toasts, taps a button and waits for the expected toast.
 * serverDefaults reads a class's catalog from the server, so every change on screen is also
 * checked against what was saved.
 */
package com.xh.datacenter.teacher

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.modules.defaultpublic.DefaultPublicActivity
import com.xh.datacenter.modules.defaultpublic.DefaultPublicAdapter
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DefaultPublicTest {
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
        // Clears the seed property, so a seed set by one test does not carry into the next.
        System.clearProperty("datacenter.server.seed")
    }

    /** Teacher signed in, main screen, drawer, avatar → 我的 → 默认公开设置; returns the Mine page and the screen with its rows. */
    private fun open(): Pair<android.app.Activity, DefaultPublicActivity> {
        server = AppRun.startServer()
        AppRun.signIn(AppRun.TEACHER)
        val mine = Lib.mine(AppRun.enterMain())
        return mine to openFrom(mine)
    }

    private fun openFrom(mine: android.app.Activity): DefaultPublicActivity {
        AppRun.tap(mine.findViewById(R.id.ll_mine_setting))
        val a = AppRun.next() as DefaultPublicActivity
        // Waits for at least two rows, so the list has loaded before any test reads it.
        assertTrue(AppRun.idleUntil { rows(a).size >= 2 })
        return a
    }

    private fun adapter(a: DefaultPublicActivity) = a.findViewById<RecyclerView>(R.id.recycler_view).adapter as DefaultPublicAdapter

    /** Folder name → its state text, in list order. */
    private fun rows(a: DefaultPublicActivity): List<Pair<String, String>> {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Only attached children whose folder-name view is shown are counted, so rows scrolled off
        // screen are not part of the result.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_item_folder_name)?.isShown == true }
            .map { it.findViewById<TextView>(R.id.tv_item_folder_name).text.toString() to it.findViewById<TextView>(R.id.tv_item_folder_num).text.toString() }
    }

    private fun row(a: DefaultPublicActivity, name: String): View {
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolls to the item's adapter position first, so that its view exists when Lib.row
        // searches the RecyclerView's children.
        rv.scrollToPosition(adapter(a).data.indexOfFirst { it.name == name })
        return Lib.row(rv, name)
    }

    private fun tick(a: DefaultPublicActivity, name: String) = AppRun.tap(row(a, name).findViewById(R.id.iv_item_teacher_status))

    private fun press(a: DefaultPublicActivity, button: Int, toast: String) {
        // Reset so that an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset()
        AppRun.tap(a.findViewById(button))
        assertTrue(AppRun.idleUntil { AppRun.toast() == toast })
    }

    /**
     * Posts one class id to the catalog endpoint and maps each entry's name to publicStatus. For
     * example, {八年级数学:1, 期末复习:0} matches 已公开 and 已关闭 on screen.
     */
    private fun serverDefaults(classId: String): Map<String, Int> =
        JsonParser.parseString(AppRun.http("POST", "/api/v1/teacher/1001/catalog", """{"classIdList":["$classId"]}""")).asJsonArray
            .associate { it.asJsonObject["name"].asString to it.asJsonObject["publicStatus"].asInt }

    @Test
    fun defaultsPerClassSaveCancelAndComeBack() {
        val (mine, a) = open()
        // This text holds the current class name, which is the first class when the screen opens.
        assertEquals("八年级(1)班", a.findViewById<TextView>(R.id.tv_default_publish_save).text.toString())
        assertEquals(listOf("八年级数学" to "已公开", "期末复习" to "已关闭"), rows(a))

        tick(a, "期末复习")
        press(a, R.id.ll_default_teacher_public, "默认公开设置成功")
        assertTrue(AppRun.idleUntil { rows(a) == listOf("八年级数学" to "已公开", "期末复习" to "已公开") })
        assertEquals(mapOf("八年级数学" to 1, "期末复习" to 1), serverDefaults("801"))

        AppRun.tap(a.findViewById(R.id.iv_teacher_check))
        // The tick-all box marks every adapter item checked, including items that are not on
        // screen.
        assertTrue(adapter(a).data.all { it.isChecked })
        press(a, R.id.ll_default_teacher_cancel_public, "默认公开设置成功")
        assertTrue(AppRun.idleUntil { rows(a) == listOf("八年级数学" to "已关闭", "期末复习" to "已关闭") })

        // another class has its own defaults, once its list has come
        val before = adapter(a).data
        // The class switcher sits in the header, whose id comes from com.xh.handwritetoolview.R.
        AppRun.tap(a.findViewById(com.xh.handwritetoolview.R.id.include_header_right))
        AppRun.tap(AppRun.shown(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "八年级(2)班")!!)
        // The !== identity check waits for a new data list, not only the new header, so the next
        // tick lands on the second class's rows.
        assertTrue(AppRun.idleUntil { a.findViewById<TextView>(R.id.tv_default_publish_save).text.toString() == "八年级(2)班" && adapter(a).data !== before })
        tick(a, "八年级数学")
        press(a, R.id.ll_default_teacher_public, "默认公开设置成功")
        assertTrue(AppRun.idleUntil { rows(a) == listOf("八年级数学" to "已公开", "期末复习" to "已关闭") })
        // The first class keeps the all-closed state saved before, while the second class has only
        // one folder public.
        assertEquals(mapOf("八年级数学" to 0, "期末复习" to 0), serverDefaults("801"))
        assertEquals(mapOf("八年级数学" to 1, "期末复习" to 0), serverDefaults("802"))

        // the page opens again on the class last saved, with its state
        a.finish()
        // Reopening from the same Mine page must restore the class saved last, along with its
        // states.
        val again = openFrom(mine)
        assertEquals("八年级(2)班", again.findViewById<TextView>(R.id.tv_default_publish_save).text.toString())
        assertEquals(listOf("八年级数学" to "已公开", "期末复习" to "已关闭"), rows(again))
    }

    @Test
    fun folderTreeTicksAndLimits() {
        // a seed with folders five levels below a root folder: 八年级数学 > 第一章 一次函数 > 第3层 > 第4层 > 第5层 > 第6层
        Lib.seed(*listOf("t11" to 3, "d3" to 4, "d4" to 5, "d5" to 6).map { (parent, n) ->
            """{"id":"d$n","parentId":"$parent","name":"第${n}层","lib":"teacher","ownerId":1001,"isdir":2,"createTime":"2024-09-01 08:00"}"""
        }.toTypedArray())
        // Runs after Lib.seed, so the server starts with the extra chain. Each pair gives a parent
        // and a level n, so d3 sits under t11, d4 under d3, and so on up to d6.
        val (_, a) = open()

        // nothing ticked: the buttons are grey and saving asks for a folder
        assertEquals(0xFFC9C9C9.toInt(), a.findViewById<TextView>(R.id.tv_main_teacher_public).currentTextColor)
        press(a, R.id.ll_default_teacher_public, "请选择文件夹")
        // The refused save leaves the server defaults as seeded.
        assertEquals(mapOf("八年级数学" to 1, "期末复习" to 0), serverDefaults("801"))

        // expanding shows the sub-folders one level in; ticking a folder ticks them, unticking one unticks the folder
        AppRun.tap(row(a, "八年级数学"))
        // Sub-folders appear directly below their parent, before the next top-level folder.
        assertTrue(AppRun.idleUntil { rows(a).map { it.first } == listOf("八年级数学", "第二章 数据分析", "第一章 一次函数", "空文件夹", "期末复习") })
        val indent = { name: String -> (row(a, name).findViewById<View>(R.id.include_student_folder).layoutParams as ViewGroup.MarginLayoutParams).leftMargin }
        // Sub-folders get a larger left margin on the folder include than their parent.
        assertTrue(indent("第二章 数据分析") > indent("八年级数学"))
        tick(a, "八年级数学")
        assertEquals(0xCC000000.toInt(), a.findViewById<TextView>(R.id.tv_main_teacher_public).currentTextColor)
        val checked = { adapter(a).data.filter { it.isChecked }.map { it.name } }
        assertEquals(listOf("八年级数学", "第二章 数据分析", "第一章 一次函数", "空文件夹"), checked())
        tick(a, "空文件夹")
        // Unticking one child also unticks its parent, while the other children stay ticked.
        assertEquals(listOf("第二章 数据分析", "第一章 一次函数"), checked())
        // ticking every row by hand ticks the tick-all box
        tick(a, "空文件夹")
        tick(a, "期末复习")
        // Once every row is ticked, the tick-all icon's tag is the string 1.
        assertEquals("1", a.findViewById<ImageView>(R.id.iv_teacher_check).tag)

        // folders open down to the sixth level, no further
        listOf("第一章 一次函数", "第3层", "第4层", "第5层").forEachIndexed { i, name ->
            AppRun.tap(row(a, name))
            // Each tap opens one more level. After the i-th name, the folder of level i+3 must be
            // in the adapter data; for example, i=0 opens the first chapter and reveals 第3层.
            assertTrue(AppRun.idleUntil { adapter(a).data.any { it.name == "第${i + 3}层" } })
        }
        ShadowToast.reset()
        AppRun.tap(row(a, "第6层"))
        // The sixth level does not open; the screen shows the limit toast instead.
        assertTrue(AppRun.idleUntil { AppRun.toast() == "最多支持六级文件夹" })
    }
}
