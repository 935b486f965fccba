/*
 * Robolectric tests of the publish-record screen, reached through 我的 and 公开记录, against a stub
 * server seeded with records L1 to L4. openRecords starts the server, runs an optional seed step
 * before sign-in, opens the screen and waits for a number of rows. detail finds the record dialog,
 * and messageDialog goes on from it to the notice dialog. The tests then compare the screen with
 * what serverRecords and the messaging app's inbox hold.
 */
package com.xh.datacenter.teacher

import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xh.datacenter.modules.publishrecord.PublishRecordActivity
import com.xh.datacenter.modules.publishrecord.PublishRecordAdapter
import com.xh.datacenter.modules.task.detail.TaskDetailDialogFragment
import com.xh.responsenotify.msg.XYCompositeObject
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PublishRecordTest {
    /**
     * Nullable and stopped with ?. so stop() still works when a test fails before openRecords has
     * started it.
     */
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * Publishes t9 to class 802 directly on the server, adding one new record per call.
     */
    private fun publishNow() = AppRun.http("POST", "/api/v3/pub/teachers/1001/resources/public",
        """{"publicObject":[{"classId":"802"}],"resourceList":[{"resourceId":"t9","isdir":1}],"openTime":1,"closingTime":1}""")

    /**
     * One page of up to 50 records, enough to find L1 in every test here.
     */
    private fun serverRecords(): JsonArray =
        JsonParser.parseString(AppRun.http("GET", "/api/v1/teacher/public/record?teacherId=1001&page=0&size=50")).asJsonArray

    /** Teacher signed in, main screen, drawer, avatar → 我的 → 公开记录, first records shown. */
    private fun openRecords(rows: Int, seed: () -> Unit = {}): Pair<PublishRecordActivity, RecyclerView> {
        // The seed step runs after the server starts and before sign-in, so records it adds are
        // there for the screen's first load.
        server = AppRun.startServer()
        seed()
        AppRun.signIn(AppRun.TEACHER)
        val mine = Lib.mine(AppRun.enterMain())
        AppRun.tap(mine.findViewById(R.id.ll_mine_publish_record))
        val a = AppRun.next() as PublishRecordActivity
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // rows is a lower bound: the wait ends once the adapter holds at least that many items.
        assertTrue(AppRun.idleUntil { rv.adapter!!.itemCount >= rows })
        return a to rv
    }

    /**
     * The dialog fragment is tagged with its class name; null means it is not shown or has been
     * dismissed.
     */
    private fun detail(a: PublishRecordActivity): DialogFragment? =
        a.supportFragmentManager.findFragmentByTag(TaskDetailDialogFragment::class.java.name) as DialogFragment?

    @Test
    fun recordsShowDetailAndCancel() {
        val (a, rv) = openRecords(4)
        // newest first; a row shows names, time, classes and the open setting
        assertEquals(listOf("L4", "L3", "L2", "L1"), (rv.adapter as PublishRecordAdapter).data.map { it.id })
        assertEquals(listOf("第一章 一次函数", "2024-09-02 08:00", "八年级(1)班、数学兴趣小组", "永久开放", "取消公开"),
            AppRun.texts(Lib.row(rv, "第一章 一次函数")))

        // a record's detail: its classes, setting and files
        AppRun.tap(Lib.row(rv, "第一章 一次函数"))
        val shown = { AppRun.texts(detail(a)!!.dialog!!.window!!.decorView) }
        // The wait needs the dialog, its class line and the record's name twice, so the file list
        // is in before the setting is checked.
        assertTrue(AppRun.idleUntil { detail(a)?.dialog != null && "对象：八年级(1)班、数学兴趣小组" in shown() && shown().count { it == "第一章 一次函数" } == 2 })
        assertTrue(shown().toString(), "永久开放" in shown())
        AppRun.tap(detail(a)!!.dialog!!.findViewById(R.id.include_header_back))
        // Back dismisses the dialog, which removes its fragment.
        assertTrue(AppRun.idleUntil { detail(a) == null })

        // cancel a publish: confirm, toast, the server closes it and the row shows it
        AppRun.tap(AppRun.shown(Lib.row(rv, "第一章 一次函数"), "取消公开")!!)
        val confirm = ShadowDialog.getLatestDialog()
        // Only the start of the confirm text is compared.
        assertTrue(AppRun.texts(confirm.window!!.decorView).any { it.startsWith("是否取消公开第一章 一次函数") })
        AppRun.tap(AppRun.shown(confirm.window!!.decorView, "确定")!!)
        assertTrue(AppRun.idleUntil { AppRun.toast() == "取消公开成功" })
        assertTrue(AppRun.idleUntil { "已取消公开" in AppRun.texts(rv) })
        // The server agrees: L1's publicSettingText is now 已取消公开.
        val l1 = serverRecords().map { it.asJsonObject }.first { it["id"].asString == "L1" }
        assertEquals("已取消公开", l1["publicSettingText"].asString)
    }

    @Test
    fun recordsPageThroughBothTiers() {
        // 4 seeded records plus 11 new ones make 15.
        val (a, rv) = openRecords(4) { repeat(11) { publishNow() } }
        val adapter = rv.adapter as PublishRecordAdapter
        // first tier (recent): a full page of 10; pulling up gives its last one, then the older tier follows
        assertEquals(10, adapter.data.size)
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        assertTrue(refresh.autoLoadMore())
        // Loading more brings the 11th new record and then the 4 older ones, 15 in all.
        assertTrue(AppRun.idleUntil { adapter.data.size == 15 })
        // drop(11) skips the 11 new records, leaving the older tier in its order.
        assertEquals(listOf("L4", "L3", "L2", "L1"), adapter.data.drop(11).map { it.id })
        // 15 distinct ids means no record came twice across the pages.
        assertEquals(15, adapter.data.map { it.id }.toSet().size)
        // With all 15 shown, a further load-more does not start.
        assertFalse(refresh.autoLoadMore())
        // pulling down starts again from the recent tier
        assertTrue(refresh.autoRefresh())
        // Refreshing replaces the list with the first page of 10 again, so the oldest record L1 is
        // gone.
        assertTrue(AppRun.idleUntil { adapter.data.size == 10 })
        assertTrue(adapter.data.none { it.id == "L1" })
    }

    /** A record's detail → its message button → the 发送通知 dialog. */
    private fun messageDialog(): Dialog {
        val (a, rv) = openRecords(4)
        // the row's message icon stays hidden: responses are off in this build
        assertEquals(View.GONE, Lib.row(rv, "第一章 一次函数").findViewById<View>(R.id.iv_message).visibility)
        AppRun.tap(Lib.row(rv, "第一章 一次函数"))
        assertTrue(AppRun.idleUntil { detail(a)?.dialog?.let { "永久开放" in AppRun.texts(it.window!!.decorView) } == true })
        AppRun.tap(detail(a)!!.dialog!!.findViewById(R.id.fl_message))
        // The notice dialog counts as open once the latest dialog is no longer the detail's own.
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog() != detail(a)!!.dialog })
        val msg = ShadowDialog.getLatestDialog()
        assertEquals(listOf("发送通知", "(1个文件)第一章 一次函数", "老师留言：请同学们预习第一章", "关闭", "发送到响应"),
            AppRun.texts(msg.window!!.decorView))
        return msg
    }

    /**
     * How many times L1's notice has been sent, as the server counts it.
     */
    private fun responseTimes() = serverRecords().map { it.asJsonObject }.first { it["id"].asString == "L1" }["responseTimes"].asInt

    @Test
    fun messageGoesToTheRecordsClassesThroughTheMessagingApp() {
        val msg = messageDialog()
        AppRun.tap(AppRun.shown(msg.window!!.decorView, "发送到响应")!!)
        assertTrue(AppRun.idleUntil { AppRun.toast() == "发送成功" })
        // A sent notice closes the dialog.
        assertFalse(msg.isShowing)
        val inbox = AppRun.messagingApp.inbox
        // One inbox entry per class of the record, keyed CLASS:801 and CUSTOM:8801.
        assertEquals(setOf("CLASS:801", "CUSTOM:8801"), inbox.keys)
        // Each class got exactly one message, and both got the same one.
        val sent = inbox.values.map { it.single() }.distinct().single()
        assertEquals("com.xh.datacenter", sent.packageName)
        val card = sent.messageObject as XYCompositeObject
        // The card's title is the dialog's file line; its description is the teacher's note
        // without the 老师留言 label.
        assertEquals(listOf("(1个文件)第一章 一次函数", "请同学们预习第一章"), listOf(card.title, card.firstDescription))
        // The server counts exactly one send.
        assertEquals(1, responseTimes())
    }

    @Test
    fun messageNeedsTheMessagingAppInstalled() {
        val msg = messageDialog()
        AppRun.uninstallMessagingApp()
        AppRun.tap(AppRun.shown(msg.window!!.decorView, "发送到响应")!!)
        assertTrue(AppRun.idleUntil { AppRun.toast() == "您没有安装响应" })
        // The refused send keeps the dialog open and the server count at 0.
        assertTrue(msg.isShowing)
        assertEquals(0, responseTimes())
    }
}
