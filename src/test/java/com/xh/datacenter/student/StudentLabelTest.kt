package com.xh.datacenter.student

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.google.gson.JsonParser
import com.xh.datacenter.AppRun
import com.xh.datacenter.AppRun.http
import com.xh.datacenter.AppRun.tap
import com.xh.datacenter.R
import com.xh.datacenter.student.Ui.click
import com.xh.datacenter.student.Ui.row
import com.xh.datacenter.student.Ui.wait
import com.xh.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Student labels: long-press a file, set, manage and add labels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp-mdpi")
class StudentLabelTest {
    private var server: StubServer? = null
    private lateinit var main: Activity
    private val root get() = main.window.decorView

    @After
    fun stop() {
        server?.stop()
    }

    /** The label setting dialog of 一次函数讲义.pdf (labelled 要复习 in the seed), opened by a long press. */
    private fun settingDialog(): View {
        server = AppRun.startServer()
        main = Ui.studentMain()
        val path = listOf("王老师", "八年级数学", "第一章 一次函数", "一次函数讲义.pdf")
        path.zipWithNext { name, next ->
            click(root, name)
            wait({ root }, next)
        }
        row(root, "一次函数讲义.pdf").performLongClick()
        wait({ Ui.dialog() }, "要复习")
        return Ui.dialog()
    }

    /** The newest dialog once it shows the view [id]. */
    private fun dialogWith(id: Int): View {
        check(AppRun.idleUntil { Ui.dialog().findViewById<View>(id)?.isShown == true })
        return Ui.dialog()
    }

    private fun labels() = http("GET", "/XHDataCenter/api/v1/students/2001/labels")

    private fun resourceLabels(): List<String> {
        val list = JsonParser.parseString(http("POST", "/api/v2/pub/students/2001/teacher/1001/resources", """{"currFolderId":"t11"}""")).asJsonArray
        val t111 = list.map { it.asJsonObject }.first { it["id"].asString == "t111" }
        return t111["labelSet"].asJsonArray.map { it.asJsonObject["labelName"].asString }
    }

    @Test
    fun addManageAndSetLabels() {
        val setting = settingDialog()
        assertEquals("一次函数讲义.pdf", setting.findViewById<android.widget.TextView>(R.id.tv_resource_name).text.toString())
        click(setting, "+ 新增")
        val add = dialogWith(R.id.etInputLabel)
        add.findViewById<EditText>(R.id.etInputLabel).setText("错题")
        tap(add.findViewById(R.id.tvSave))
        val manager = dialogWith(R.id.tvManagerTitle) // opens with the new label
        wait({ manager }, "错题")
        assertTrue("错题" in labels())
        click(manager, "确定")
        wait({ setting }, "错题")
        click(setting, "错题") // tick it
        click(setting, "确定")
        assertTrue(AppRun.idleUntil { !setting.isShown })
        assertEquals(listOf("要复习", "错题"), resourceLabels())
        wait({ root }, "错题") // the row shows its labels
        // the device turns while the label dialogs are open: the main screen comes back
        row(root, "一次函数讲义.pdf").performLongClick()
        wait({ Ui.dialog() }, "错题")
        tap(Ui.dialog().findViewById(R.id.ivEditLabel))
        click(dialogWith(R.id.tvManagerTitle), "+ 新增")
        dialogWith(R.id.etInputLabel)
        val again = AppRun.rotate()
        wait({ again.window.decorView }, "王老师")
    }

    @Test
    fun labelRulesAndFailures() {
        val setting = settingDialog()
        click(setting, "+ 新增")
        var add = dialogWith(R.id.etInputLabel)
        assertFalse(add.findViewById<View>(R.id.tvSave).isEnabled) // nothing typed yet
        add.findViewById<EditText>(R.id.etInputLabel).setText("要复习")
        tap(add.findViewById(R.id.tvSave)) // this dialog has no list to check against: the server refuses
        assertTrue(AppRun.idleUntil { AppRun.toast() == "新增失败： 标签名称已存在" })
        click(add, "取消")
        tap(setting.findViewById(R.id.ivEditLabel))
        val manager = dialogWith(R.id.tvManagerTitle)
        wait({ manager }, "要复习")
        click(manager, "+ 新增")
        add = dialogWith(R.id.etInputLabel)
        add.findViewById<EditText>(R.id.etInputLabel).setText("要复习")
        assertTrue(add.findViewById<View>(R.id.tvTip).isShown) // the manager's add checks its list
        tap(add.findViewById(R.id.tvSave))
        assertEquals("已存在同名的标签，请重新填写", AppRun.toast())
        click(add, "取消")
        // delete, after confirming
        tap(row(manager, "要复习").findViewById(R.id.ivLabelDelete))
        AppRun.idleUntil { Ui.dialog() != add }
        click(Ui.dialog(), "确定")
        assertTrue(AppRun.idleUntil { "要复习" !in AppRun.texts(manager) })
        assertFalse("要复习" in labels())
        // saving fails when the server is gone: the dialog stays with the reason
        click(manager, "确定")
        server!!.stop()
        click(setting, "确定")
        assertTrue(AppRun.idleUntil { AppRun.toast()?.startsWith("设置标签失败") == true })
        assertTrue(setting.isShown)
    }
}
