/*
 * Tests the student's collection screen. openCollection() posts the given ids to the stub server's
 * collect endpoint before sign-in, then opens the collection from the main screen. rows() counts
 * the adapter's data rather than the shown views, so paging can be checked whatever the screen
 * height. The tests check paging, removing and re-adding a collection with its toast and server
 * state, opening an image, and the empty state.
 */
package com.xh.datacenter.student

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** My collection, opened from the student's main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp-mdpi")
class CollectionTest {
    /**
     * Nullable, so stop() also works when no server was started.
     */
    private var server: StubServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /** The collection screen of [user], after [ids] were collected on the server (oldest first). */
    private fun openCollection(user: String, ids: List<String>): Activity {
        server = AppRun.startServer()
        // The id is the second ':' field; "student:2002:100" gives 2002.
        val userId = user.split(":")[1]
        // Posted in list order, so the last id is the newest collection.
        ids.forEach { http("POST", "/api/v3/pub/students/$userId/collect/save", """{"resourceId":"$it"}""") }
        AppRun.signIn(user)
        val main = AppRun.enterMain()
        // Waits for the main screen to load; the result is not checked.
        AppRun.idleUntil { "王老师" in AppRun.texts(main.window.decorView) }
        tap(main.findViewById(R.id.frame_edit))
        return AppRun.next()
    }

    private fun rows(a: Activity) = (a.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).data.size

    @Test
    fun pagedListUncollectAndOpen() {
        val ids = listOf("t111", "t112", "t114", "t115", "t121", "t122", "t2", "t3", "t4", "t5", "t6")
        val a = openCollection(AppRun.STUDENT, ids)
        val root = a.window.decorView
        wait({ root }, "云点播：一次函数") // the newest; t113 from the seed is on the second page
        // The first page holds 10 rows.
        assertEquals(10, rows(a))
        a.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoLoadMore()
        // The second page brings the total to 12: the 11 posted ids plus the seeded t113.
        assertTrue(AppRun.idleUntil { rows(a) == 12 })
        // The newest row is t6, the last id posted; tapping its collect button removes it.
        tap(row(root, "云点播：一次函数").findViewById(R.id.ib_collect))
        check(AppRun.idleUntil { AppRun.toast() == "已取消收藏" })
        // The server no longer lists t6.
        assertFalse("\"id\":\"t6\"" in http("GET", "/api/v3/pub/students/2001/collect/2001?page=0&pageSize=20"))
        // The row stays on screen, so tapping again collects it again.
        tap(row(root, "云点播：一次函数").findViewById(R.id.ib_collect))
        check(AppRun.idleUntil { AppRun.toast() == "收藏成功" })
        assertTrue("\"id\":\"t6\"" in http("GET", "/api/v3/pub/students/2001/collect/2001?page=0&pageSize=20"))
        click(root, "校园风景.jpg")
        assertEquals("PhotoDetailActivity", AppRun.started())
    }

    @Test
    fun emptyCollection() {
        val a = openCollection("student:2002:100", emptyList())
        assertTrue(AppRun.idleUntil { shows(a.window.decorView, R.mipmap.empty_nothing_img) })
        // Removing the refresh header and footer texts leaves only the page title.
        assertEquals(listOf("我的收藏"), AppRun.texts(a.window.decorView) - listOf("下拉刷新", "上拉加载更多"))
    }

    /**
     * Matches a shown ImageView whose drawable was created from resource [res].
     */
    private fun shows(v: View, res: Int): Boolean =
        AppRun.views(v).any { it is ImageView && it.isShown && it.drawable != null && shadowOf(it.drawable).createdFromResId == res }
}
