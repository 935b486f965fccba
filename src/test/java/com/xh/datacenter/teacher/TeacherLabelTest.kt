package com.xh.datacenter.teacher

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class TeacherLabelTest {
    @After
    fun stop() {
        Lib.server.stop()
    }

    /** The library with the first chapter open and the label dialog of its handout (seed label 重点) on top. */
    private fun openLabelsOfHandout() {
        Lib.start()
        Lib.tap("八年级数学")
        Lib.tap("第一章 一次函数")
        Lib.longPress("一次函数讲义.pdf")
        Lib.await("复习")
    }

    private fun ticked(name: String) =
        shadowOf(Lib.row(name).findViewById<ImageView>(R.id.ivLabelSelectedStatus).drawable).createdFromResId == R.mipmap.ic_xuanze

    private fun serverLabels() = JsonParser.parseString(AppRun.http("GET", "/XHDataCenter/api/v1/user/1001/labels")).asJsonArray
        .map { it.asJsonObject.get("labelName").asString }

    private fun handoutLabels() = Lib.serverItems("t11").getValue("一次函数讲义.pdf").getAsJsonArray("labelSet")
        .map { it.asJsonObject.get("labelName").asString }

    private fun type(text: String) {
        Lib.all(Lib.windows().last(), EditText::class.java).single().setText(text)
        AppRun.pass()
    }

    @Test
    fun setLabelsOnAFile() {
        openLabelsOfHandout()
        assertEquals("一次函数讲义.pdf", Lib.windows().last().findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        assertTrue(ticked("重点"))
        assertFalse(ticked("复习"))
        Lib.tap("复习")
        // the label manager opened and closed on the way keeps the ticks already made
        Lib.click(Lib.windows().last().findViewById(R.id.ivEditLabel))
        Lib.await("标签管理")
        Lib.tap("确定")
        assertTrue(AppRun.idleUntil { AppRun.pass(20); Lib.find(Lib.windows().last(), "标签管理") == null })
        assertTrue(ticked("复习"))
        Lib.tap("重点")
        Lib.tap("确定")
        assertTrue(AppRun.idleUntil { handoutLabels() == listOf("复习") })
        AppRun.pass()
        assertEquals(listOf("一次函数讲义.pdf", "复习", "1", "人查看"), AppRun.texts(Lib.row("一次函数讲义.pdf")))

        // the device turns while the label dialogs are open: the main screen comes back
        Lib.longPress("一次函数讲义.pdf")
        Lib.click(Lib.await("复习").rootView.findViewById(R.id.ivEditLabel))
        Lib.tap("+ 新增")
        Lib.await("新增标签")
        AppRun.rotate()
        Lib.await("八年级数学")
    }

    @Test
    fun manageRenameDeleteAndAdd() {
        openLabelsOfHandout()
        Lib.click(Lib.windows().last().findViewById(R.id.ivEditLabel))
        Lib.await("标签管理")

        // rename 复习
        Lib.click(Lib.row("复习").findViewById(R.id.ivLabelSingleEdit))
        Lib.await("修改标签")
        type("复习题")
        Lib.tap("保存")
        assertTrue(AppRun.idleUntil { serverLabels() == listOf("重点", "复习题") })
        Lib.await("复习题")

        // delete 重点 after its confirm
        Lib.click(Lib.row("重点").findViewById(R.id.ivLabelDelete))
        assertEquals(listOf("确定删除标签“重点”", "取消", "确定"), AppRun.dialogTexts())
        Lib.tap("确定")
        assertTrue(AppRun.idleUntil { AppRun.pass(20); Lib.find(Lib.windows().last(), "重点") == null })
        assertEquals(listOf("复习题"), serverLabels())

        // add: a name in use shows the tip and is refused
        Lib.tap("+ 新增")
        Lib.await("新增标签")
        type("复习题")
        assertTrue(Lib.windows().last().findViewById<View>(R.id.tvTip).isShown)
        Lib.tap("保存")
        assertEquals("已存在同名的标签，请重新填写", AppRun.toast())
        assertEquals(listOf("复习题"), serverLabels())
        type("易错")
        assertFalse(Lib.windows().last().findViewById<View>(R.id.tvTip).isShown)
        Lib.tap("保存")
        Lib.await("易错")
        assertEquals(listOf("复习题", "易错"), serverLabels())

        // back in the setting dialog (the deleted 重点 is gone): tick both labels and confirm; the file shows them
        Lib.tap("确定")
        assertEquals(listOf(false, false), listOf("复习题", "易错").map { ticked(it) })
        Lib.tap("复习题")
        Lib.tap("易错")
        Lib.tap("确定")
        assertTrue(AppRun.idleUntil { handoutLabels() == listOf("复习题", "易错") })
        AppRun.pass()
        assertEquals(listOf("一次函数讲义.pdf", "复习题", "易错", "1", "人查看"), AppRun.texts(Lib.row("一次函数讲义.pdf")))
    }
}
