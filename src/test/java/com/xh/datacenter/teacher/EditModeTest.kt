/*
 * Robolectric tests of the teacher library's data-control screen, reached from the main screen's
 * edit entry, against the stub server that Lib.start launches. Each test first calls
 * openDataControl, which sets dc. The other helpers then read the visible class page, its ticks
 * and the dialogs through dc and Lib. Publishing, closing and deleting act on ticked rows through
 * the bottom buttons of the visible page, and their dialogs sit in the top window, which
 * dialogView and pickDay read. Lib.serverItems then checks what the server holds after each
 * action.
 */
package com.xh.datacenter.teacher

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.xh.datacenter.AppRun
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.MonthNewCalendar
import com.xh.datacenter.modules.main.teacher.content.MainTeacherFragment
import org.joda.time.DateTimeUtils
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class EditModeTest {
    /**
     * Set only by openDataControl, so every helper that reads it needs that call first.
     */
    private lateinit var dc: FragmentActivity

    @After
    fun stop() {
        // One test fixes the Joda clock; restoring it here keeps a failed test from leaving a
        // fixed "now" to the tests after it.
        DateTimeUtils.setCurrentMillisSystem()
        Lib.server.stop()
    }

    /** The main screen's edit entry opens the data-control screen on its "全部" tab. */
    private fun openDataControl() {
        val main = Lib.start()
        // Waiting for a seeded folder name makes sure the main list has loaded before the edit
        // entry is tapped.
        Lib.await("八年级数学")
        Lib.click(main.findViewById<View>(R.id.frame_edit))
        dc = AppRun.next() as FragmentActivity
        // The same folder name again, now in the data-control screen's own list, so its first load
        // is done before any row is ticked.
        Lib.await("八年级数学")
    }

    /** The view of the class tab on screen. */
    private fun page(): View = dc.supportFragmentManager.fragments
        .filterIsInstance<MainTeacherFragment>().map { it.requireView() }.first { it.getGlobalVisibleRect(Rect()) }

    /** Taps a class tab and lets the pager's slide to it finish, as the screen's frames would. */
    private fun tab(name: String) {
        Lib.tap(name)
        val pager = dc.findViewById<ViewPager>(R.id.view_pager)
        // Each round passes 16 through AppRun.pass and drives the pager's scroller by hand; the
        // slide counts as done when scrollX reaches currentItem times the page width, e.g. 2000
        // for item 2 of a 1000-px pager.
        AppRun.idleUntil { AppRun.pass(16); pager.computeScroll(); pager.scrollX == pager.currentItem * pager.width }
    }

    private fun tick(name: String) {
        val row = Lib.row(name)
        // A row is built from either the student or the teacher layout, so the status icon that
        // exists is the one clicked; findViewById gives null for the absent one.
        Lib.click(row.findViewById<View>(R.id.iv_item_student_status) ?: row.findViewById(R.id.iv_item_teacher_status))
    }

    private fun ticked(name: String): Boolean {
        val row = Lib.row(name)
        val box = row.findViewById<ImageView>(R.id.iv_item_student_status) ?: row.findViewById(R.id.iv_item_teacher_status)
        // The box counts as ticked only when its drawable was made from ic_xuanze; any other image
        // reads as unticked.
        return shadowOf(box.drawable).createdFromResId == R.mipmap.ic_xuanze
    }

    /**
     * The counter is read from the visible page, since each class page has its own.
     */
    private fun selected() = page().findViewById<TextView>(R.id.tv_main_teacher_selected_number).text.toString()

    /**
     * Bottom buttons are looked up in the visible page too, so a button of an off-screen page is
     * never clicked.
     */
    private fun bottom(id: Int) = Lib.click(page().findViewById(id))

    /**
     * Lib.windows lists the top window last, so this reads the dialog or picker opened most
     * recently.
     */
    private fun dialogView(id: Int): View = Lib.windows().last().findViewById(id)

    /** Taps a day in the month calendar of the time picker on top. */
    private fun pickDay(day: LocalDate) {
        val cal = Lib.all(Lib.windows().last(), MonthNewCalendar::class.java).first()
        // The first day of the month the calendar currently shows.
        val month = cal.currentDate!!.withDayOfMonth(1)
        // Joda numbers Monday 1 to Sunday 7, so % 7 makes Sunday 0 and the grid starts on the
        // Sunday on or before the 1st; in January 2030 the 1st is a Tuesday, the grid starts on
        // 2029-12-30 and 2030-01-12 gets index 13.
        val index = Days.daysBetween(month.minusDays(month.dayOfWeek % 7), day).days
        // Seven equal columns: index 13 falls in column 6, whose centre is 6.5/7 of the width.
        val x = (index % 7 + 0.5f) * cal.width / 7
        // Six equal rows: index 13 falls in row 1, whose centre is 1.5/6 of the height, so a day
        // beyond the sixth row cannot be hit.
        val y = (index / 7 + 0.5f) * cal.height / 6
        val t = SystemClock.uptimeMillis()
        // The events go straight to the calendar, so x and y are in its own coordinates, not the
        // screen's.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 50 ms after the down at the same point, making one tap on that day.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppRun.pass()
    }

    /** A class chip of the publish dialog is ticked (white text on the checked background). */
    private fun chipOn(name: String) = (Lib.await(name) as TextView).currentTextColor == dc.getColor(R.color.white)

    private fun toastIs(text: String) {
        // Lib.click resets the toast before every click, so only a toast raised by the last action
        // can match.
        AppRun.idleUntil { AppRun.toast() == text }
        // The message lists every window's texts, so a failure shows what was on screen in place
        // of the toast.
        assertEquals("on screen: ${Lib.windows().map { AppRun.texts(it) }}", text, AppRun.toast())
    }

    @Test
    fun publishCloseAndDelete() {
        openDataControl()
        // The 全部 tab comes first, then one tab per class.
        assertEquals(listOf("全部", "八年级(1)班", "八年级(2)班", "数学兴趣小组"), AppRun.texts(dc.findViewById(R.id.tab_layout)))
        tick("引用：全国卷真题.pdf")
        assertEquals("1", selected())

        // publish to 八年级(2)班 only, open tomorrow, close on a day picked in the calendar
        bottom(R.id.ll_main_teacher_public)
        Lib.await("公开设置")
        // All three classes start ticked in the publish dialog, so tapping two of them leaves only
        // 八年级(2)班.
        Lib.tap("八年级(1)班")
        Lib.tap("数学兴趣小组")
        Lib.click(dialogView(R.id.rb_open_time_tomorrow))
        // This opens the close-time picker, whose calendar pickDay then taps.
        Lib.click(dialogView(R.id.tv_custom_open_time_close))
        val closeDay = LocalDate.now().plusDays(3)
        pickDay(closeDay)
        // The picker shows its time as two numbers split by a colon; they are read back so the
        // expected close time uses whatever time it offered.
        val (hour, minute) = dialogView(R.id.time_tv).let { (it as TextView).text.split(":").map { n -> n.toInt() } }
        // Lib.await searches the top window first, so this 确定 confirms the picker, and the next
        // one the publish dialog beneath it.
        Lib.tap("确定")
        // The picked day and the shown time in the default time zone, e.g. day three at 08:30
        // local, as milliseconds.
        val close = LocalDateTime(closeDay.year, closeDay.monthOfYear, closeDay.dayOfMonth, hour, minute).toDate().time
        assertTrue((dialogView(R.id.tv_custom_open_time_close) as CheckedTextView).isChecked)
        Lib.tap("确定")
        toastIs("公开设置成功")
        // Listed for class 802, the file must carry exactly one class setting, and that class is
        // 802, so only 八年级(2)班 received it.
        val published = Lib.serverItems(classId = "802").getValue("引用：全国卷真题.pdf")
        val setting = published.getAsJsonArray("classPublicSettingDTO").single().asJsonObject
        assertEquals("802", setting.get("classId").asString)
        // LocalDate.toDate is the start of the day, so the open time must be tomorrow at local
        // midnight.
        assertEquals(LocalDate.now().plusDays(1).toDate().time, setting.get("openingTime").asLong)
        assertEquals(close, setting.get("closingTime").asLong)

        // the class tab lists it with its publication
        tab("八年级(2)班")
        val status = Lib.row("引用：全国卷真题.pdf").findViewById<TextView>(R.id.tv_file_public_status)
        assertEquals(published.get("publicSettingText").asString, status.text.toString())
        // tapping it lists the classes the file is public to
        Lib.click(status)
        // The class list opens as a pop-up window, which Robolectric's application shadow keeps as
        // the latest one.
        val classes = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals(listOf("八年级(2)班"), AppRun.texts(classes.contentView))
        // Dismissed so the pop-up does not sit over the page for the next taps.
        classes.dismiss()

        // close it for that class now
        tick("引用：全国卷真题.pdf")
        bottom(R.id.ll_main_teacher_cancel_public)
        Lib.await("关闭设置")
        // The close dialog starts with only the classes the file is public to ticked, here just
        // 八年级(2)班.
        assertEquals(listOf(false, true, false), listOf("八年级(1)班", "八年级(2)班", "数学兴趣小组").map { chipOn(it) })
        Lib.tap("确定")
        // Closing reports the same toast text as publishing.
        toastIs("公开设置成功")
        assertEquals("2", Lib.serverItems(classId = "802").getValue("引用：全国卷真题.pdf").getAsJsonArray("classPublicSettingDTO")[0].asJsonObject.get("publicSettingStatus").asString)
        // This class page filters to public files, so the closed file drops out once its list
        // reloads.
        assertTrue(AppRun.idleUntil { AppRun.pass(20); Lib.find(page(), "引用：全国卷真题.pdf") == null })

        // delete it, after the confirm
        tab("全部")
        tick("引用：全国卷真题.pdf")
        bottom(R.id.ll_main_teacher_delete)
        // The confirm names how many files are ticked, here 1.
        assertEquals(listOf("确定删除选中的1个文件吗？", "取消", "确定"), AppRun.dialogTexts())
        Lib.tap("确定")
        toastIs("删除成功")
        // serverItems with no arguments lists the root with no class, which must no longer hold
        // the file.
        assertFalse("引用：全国卷真题.pdf" in Lib.serverItems())
        assertTrue(AppRun.idleUntil { AppRun.pass(20); Lib.find(page(), "引用：全国卷真题.pdf") == null })
    }

    @Test
    fun tickingFoldersCountsFilesAndEmptyOrFailedActionsSayWhy() {
        openDataControl()
        // With nothing ticked, each bottom action only raises its own toast.
        bottom(R.id.ll_main_teacher_public)
        toastIs("请选择要公开的文件")
        bottom(R.id.ll_main_teacher_cancel_public)
        toastIs("请选择要取消公开的文件")
        bottom(R.id.ll_main_teacher_delete)
        toastIs("请选择要删除的文件")

        // a folder ticks its children; unticking a child unticks the folder, and only what stays ticked is published
        Lib.tap("八年级数学")
        Lib.await("第一章 一次函数")
        tick("八年级数学")
        // Ticking the folder ticks everything under it, and the counter reads 8.
        assertEquals("8", selected())
        assertTrue(ticked("第一章 一次函数"))
        tick("第一章 一次函数")
        assertFalse(ticked("八年级数学"))
        // Unticking the child folder also unticks its parent and drops the count from 8 to 3.
        assertEquals("3", selected())
        bottom(R.id.ll_main_teacher_public)
        Lib.await("公开设置")
        // No class is tapped, so all three start-ticked classes receive the publish.
        Lib.tap("确定")
        toastIs("公开设置成功")
        // Folder t1 listed for class 802: 第二章 数据分析 stayed ticked, so it now names all 3 classes.
        assertEquals(3, Lib.serverItems("t1", "802").getValue("第二章 数据分析").getAsJsonArray("className").size())
        // 一次函数讲义.pdf in t11 sat under the unticked child folder, so its publicStatus stays 0.
        assertEquals(0, Lib.serverItems("t11", "802").getValue("一次函数讲义.pdf").get("publicStatus").asInt)

        // tick all counts every file of the list; again clears it
        Lib.await("引用：全国卷真题.pdf")
        bottom(R.id.iv_teacher_check)
        // 17 is every file of the list; a second tap of the same button clears the count to 0.
        assertEquals("17", selected())
        bottom(R.id.iv_teacher_check)
        assertEquals("0", selected())

        // a server refusal is shown as its message
        tick("引用：全国卷真题.pdf")
        // The file is deleted directly on the server first, so the app's own delete afterwards is
        // refused, and the server's message naming t9 becomes the toast.
        AppRun.http("PUT", "/api/v2/pub/teachers/1001/resources/delete", """{"resourceList":[{"resourceId":"t9"}]}""")
        bottom(R.id.ll_main_teacher_delete)
        Lib.tap("确定")
        toastIs("资源不存在：t9")
    }

    @Test
    fun publishAndCloseDialogsCheckClassesAndTimes() {
        openDataControl()
        tick("引用：全国卷真题.pdf")
        bottom(R.id.ll_main_teacher_public)
        Lib.await("公开设置")
        // 全部 unticks every class, since all start ticked; confirming with none is refused, and
        // tapping 全部 again ticks them back.
        Lib.tap("全部")
        Lib.tap("确定")
        toastIs("请选择公开对象")
        Lib.tap("全部")

        // custom open time: not in the past, not after the close time
        Lib.click(dialogView(R.id.rb_open_time_tomorrow_close))
        Lib.click(dialogView(R.id.tv_custom_open_time))
        // Confirming the picker at once, with no day picked, is refused as earlier than now.
        Lib.tap("确定")
        toastIs("开启时间不能小于当前时间")
        // Two days ahead lies after the chosen close time, so the picker refuses it for that
        // reason instead.
        pickDay(LocalDate.now().plusDays(2))
        Lib.tap("确定")
        toastIs("开启时间不能大于关闭时间")
        // Cancelling the picker and closing the dialog leaves nothing published, which the server
        // check at the end relies on.
        Lib.tap("取消")
        Lib.click(dialogView(R.id.iv_dialog_close))

        // a custom close time is checked against the Sunday that 本周日 opens on (on Wednesday 2030-01-09)
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime(2030, 1, 9, 10, 0).toDate().time)
        bottom(R.id.ll_main_teacher_public)
        Lib.await("公开设置")
        Lib.click(dialogView(R.id.rb_open_time_sunday))
        Lib.click(dialogView(R.id.tv_custom_open_time_close))
        pickDay(LocalDate(2030, 1, 12))
        Lib.tap("确定")
        toastIs("关闭时间不能小于开启时间")
        Lib.tap("取消")
        Lib.click(dialogView(R.id.iv_dialog_close))
        // Real time is restored here, before the close dialog, instead of being left to stop().
        DateTimeUtils.setCurrentMillisSystem()

        // closing needs a class too
        bottom(R.id.ll_main_teacher_cancel_public)
        Lib.await("关闭设置")
        Lib.tap("全部")
        Lib.tap("确定")
        toastIs("请选择关闭对象")
        // Every dialog was cancelled or refused, so the file is still unpublished on the server.
        assertEquals(0, Lib.serverItems().getValue("引用：全国卷真题.pdf").get("publicStatus").asInt)
    }

    @Test
    fun classTabsFilterAndClassInfo() {
        openDataControl()
        // On the 全部 tab the class-info button lists each class's setting.
        Lib.click(dc.findViewById(R.id.iv_look_open_class_info))
        Lib.await("八年级(1)班：永久开放")

        tab("八年级(2)班")
        Lib.await("呀～这里什么都没有") // the class's own first load has come, as a user would see before filtering
        // A class tab opens with its range set to 公开 and the filter label to match.
        assertEquals("公开", dc.findViewById<TextView>(R.id.iv_public_range).text.toString())
        assertEquals("筛选：公开的", dc.findViewById<TextView>(R.id.tv_filter_value).text.toString())
        Lib.click(dc.findViewById(R.id.iv_look_open_class_info))
        // Class info works only from the 全部 tab.
        toastIs("请选择全部后再操作")

        Lib.click(dc.findViewById(R.id.iv_public_range))
        Lib.tap("关闭")
        // Switching the range to 关闭 updates the filter label.
        assertEquals("筛选：关闭的", dc.findViewById<TextView>(R.id.tv_filter_value).text.toString())
        Lib.tap("八年级数学")
        // Tapping a folder in this range explains by toast that closed folders hide everything in
        // them from students, and still opens it, so its children show.
        toastIs("关闭的文件夹，里面所有文件夹及文件学生都不可见。")
        Lib.await("第二章 数据分析")
        Lib.await("引用：全国卷真题.pdf")
    }
}
