/*
 * Hosts the main screen: a start-side navigation drawer plus a content area filled with a student
 * or teacher fragment. initView sizes the drawer, then the presenter reads the signed-in user's
 * role and calls back into one drawer setup method and one content setup method. Clicks on
 * registered views go through onViewClick, where each navigation entry starts another activity and
 * then closes the drawer. The back key closes an open drawer first; otherwise lastFinishTime
 * requires two presses within FINISH_INTERVAL_TIME before the app exits.
 */
package com.xh.datacenter.modules.main

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseActivity
import com.xh.datacenter.common.bean.User
import com.xh.datacenter.common.helper.UserAvatarHelper
import com.xh.datacenter.common.helper.VersionHelper
import com.xh.datacenter.init.AppManager
import com.xh.datacenter.modules.history.HistoryActivity
import com.xh.datacenter.modules.main.student.MainStudentFragment
import com.xh.datacenter.modules.main.teacher.MainTeacherContainerFragment
import com.xh.datacenter.modules.mine.MineActivity
import com.xh.datacenter.modules.recentshare.RecentShareActivity
import com.xh.datacenter.modules.setting.sharelib.main.ShareLibSettingMainActivity
import com.xh.datacenter.modules.task.list.student.TaskListActivity
import com.xh.player.util.ScreenUtils
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.widget.FontTextView

class MainActivity : BaseActivity<MainContract.View, MainPresenter>(), MainContract.View {

    companion object {
        /**
         * Starts this activity from any context with a plain explicit intent and no extras.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /**
         * 再按一次返回键退出应用的时间间隔
         */
        const val FINISH_INTERVAL_TIME: Long = 2000
    }

    /**
     * 上次点击返回键的时间
     */
    private var lastFinishTime: Long = 0

    override fun initPresenter(): MainPresenter? {
        return MainPresenter()
    }

    /**
     * The drawer is sized first, then the presenter fills the drawer and picks the content
     * fragment; both presenter calls check the same role, so drawer and content match.
     */
    override fun initView() {
        // 菜单大小根据屏幕大小展示
        buildDrawerUiWidth()
        // 初始化ui
        presenter?.initDrawerUi()
        // 初始化导航条菜单
        presenter?.initHeaderUi()
    }

    /**
     * Differs from the teacher variant by showing the notify icon, using getClassNameNoSelf for
     * the class text and hiding the teacher-only divider and share setting entry. A null user
     * leaves name, school and class blank.
     */
    override fun initStudentDrawerUi(user: User?) {
        // 学生显示消息
        findViewById<ImageView>(R.id.iv_student_notify).visibility = View.VISIBLE

        // 加载头像
        val ivUserAvatar = findViewById<ImageView>(R.id.iv_user_avatar)
        UserAvatarHelper.loadUserAvatar(ivUserAvatar)

        val tvUserName = findViewById<TextView>(R.id.tv_user_name)
        tvUserName.text = user?.userName ?: ""

        val tvSchoolName = findViewById<TextView>(R.id.tv_school_name)
        tvSchoolName.text = user?.schoolName ?: ""

        val tvClassName = findViewById<TextView>(R.id.tv_class_name)
        tvClassName.text = user?.getClassNameNoSelf() ?: ""

        val tvUserRole = findViewById<TextView>(R.id.tv_user_role)
        tvUserRole.text = "学生"

        val tvVersionName = findViewById<FontTextView>(R.id.tv_version_name)
        tvVersionName.text = VersionHelper.getVersionName(this)

        // 学生隐藏老师功能菜单
        findViewById<View>(R.id.view_teacher_divider).visibility = View.GONE
        findViewById<TextView>(R.id.tv_share_setting).visibility = View.GONE
    }

    /**
     * Mirror of the student drawer: hides the notify icon, uses getClassName and shows the
     * teacher-only divider and share setting entry.
     */
    override fun initTeacherDrawerUi(user: User?) {
        // 老师隐藏消息
        findViewById<ImageView>(R.id.iv_student_notify).visibility = View.GONE

        // 加载头像
        val ivUserAvatar = findViewById<ImageView>(R.id.iv_user_avatar)
        UserAvatarHelper.loadUserAvatar(ivUserAvatar)

        val tvUserName = findViewById<TextView>(R.id.tv_user_name)
        tvUserName.text = user?.userName ?: ""

        val tvSchoolName = findViewById<TextView>(R.id.tv_school_name)
        tvSchoolName.text = user?.schoolName ?: ""

        val tvClassName = findViewById<TextView>(R.id.tv_class_name)
        tvClassName.text = user?.getClassName() ?: ""

        val tvUserRole = findViewById<TextView>(R.id.tv_user_role)
        tvUserRole.text = "老师"

        val tvVersionName = findViewById<FontTextView>(R.id.tv_version_name)
        tvVersionName.text = VersionHelper.getVersionName(this)

        // 老师显示功能菜单
        findViewById<View>(R.id.view_teacher_divider).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_share_setting).visibility = View.VISIBLE
    }

    /**
     * The edit and recent-share frames are made visible only here; the teacher path leaves them as
     * the layout declares them.
     */
    override fun initStudentUi() {
        // 编辑框
        val frameEdit = findViewById<FrameLayout>(R.id.frame_edit)
        frameEdit.visibility = View.VISIBLE
        // 最近分享
        val frameRecentShare = findViewById<FrameLayout>(R.id.frame_recent_share)
        frameRecentShare.visibility = View.VISIBLE
        // 学生显示学生界面
        replaceStudentFragment()
    }

    override fun initTeacherUi() {
        // 老师显示老师界面
        replaceTeacherFragment()
    }

    private fun replaceStudentFragment() {
        replaceFragment(MainStudentFragment.newInstance())
    }

    private fun replaceTeacherFragment() {
        replaceFragment(MainTeacherContainerFragment.newInstance())
    }

    /**
     * Both roles load into frame_container, so a later call replaces whatever fragment is there.
     * commitAllowingStateLoss lets the commit run even after the activity state is saved, at the
     * cost that the change can be lost if the activity is restored.
     */
    private fun replaceFragment(fragment: Fragment) {
        // 替换
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frame_container, fragment)
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // An open drawer takes the back press, so the exit timer only starts once the drawer is
        // closed.
        if (isDrawerOpen()) {
            closeDrawer()
        } else {
            // Example: a press at 10000 ms stores that time; a second press at 11500 is 1500 ms
            // later, under 2000, and exits; one at 12500 would show the toast again and restart
            // the window. The first press always toasts because lastFinishTime starts at 0.
            val currentTime = System.currentTimeMillis()
            // 两次点击的时间在间隔之内，退出应用
            if (currentTime - lastFinishTime < FINISH_INTERVAL_TIME) {
                // 退出应用
                AppManager.get().exitApp()
            } else {
                // 显示一个提示,记录这次时间，方便下一次判断
                lastFinishTime = currentTime
                MessageHelper.showToast("再点一次返回按钮，退出应用")
            }
        }
    }

    override fun addListener() {
        // Only ids in this list get click callbacks, so a new clickable view needs an entry here
        // and a branch in onViewClick.
        val listenerIds = arrayListOf(
            // 我的按钮
            R.id.frame_mine,
            // 头像：我的页面
            R.id.iv_user_avatar,
            // 设置
            R.id.tv_share_setting,
            // 任务列表
            R.id.tv_task_list,
            // 注册了点击但没有处理的控件
            2131296397,
            // 历史记录
            R.id.frame_histroy,
            // 最近分享
            R.id.frame_recent_share
        )
        addClickListener(listenerIds.toIntArray())
    }

    override fun onViewClick(v: View, viewId: Int) {
        when (viewId) {
            // 打开菜单
            R.id.frame_mine -> {
                // Unlike the other branches, which close the drawer after starting their screen,
                // this one only opens it.
                openDrawer()
            }

            // 我的页面
            R.id.iv_user_avatar -> {
                MineActivity.open(this)
                // 关闭菜单
                closeDrawer()
            }

            // 老师设置
            R.id.tv_share_setting -> {
                openPermissionSettingActivity()
                // 关闭菜单
                closeDrawer()
            }

            // 任务列表
            R.id.tv_task_list -> {
                openTaskListActivity()
                // 关闭菜单
                closeDrawer()
            }

            // 历史记录
            R.id.frame_histroy -> {
                openHistoryListActivity()
                // 关闭菜单
                closeDrawer()
            }

            // 最近分享
            R.id.frame_recent_share -> {
                openRecentShareListActivity()
                // 关闭菜单
                closeDrawer()
            }
        }
    }

    /**
     * 根据屏幕大小创建菜单宽度
     */
    private fun buildDrawerUiWidth() {
        // Example: a 1920 px wide screen gives a 652 px drawer, since 1920 × 0.34 = 652.8 is
        // truncated by toInt; the height fills the parent.
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val layoutParams = DrawerLayout.LayoutParams(
            (screenWidth * 0.34).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // START matches the gravity that openDrawer, closeDrawer and isDrawerOpen use.
        layoutParams.gravity = Gravity.START
        val cons = findViewById<ConstraintLayout>(R.id.cons_drawer)
        cons.layoutParams = layoutParams
    }

    /**
     * 打开菜单
     */
    private fun openDrawer() {
        // The open and close helpers check isDrawerOpen first, so a repeated call does nothing
        // when the drawer is already in the target state.
        if (!isDrawerOpen()) {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
        }
    }

    /**
     * 关闭菜单
     */
    private fun closeDrawer() {
        if (isDrawerOpen()) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        }
    }

    /**
     * 判断菜单是打开或关闭
     */
    private fun isDrawerOpen(): Boolean {
        // The DrawerLayout is looked up on every call rather than kept in a field.
        return findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)
    }

    private fun openTaskListActivity() {
        // 任务列表
        startActivity(Intent(this, TaskListActivity::class.java))
    }

    private fun openHistoryListActivity() {
        // 历史记录
        startActivity(Intent(this, HistoryActivity::class.java))
    }

    private fun openRecentShareListActivity() {
        // 最近分享
        startActivity(Intent(this, RecentShareActivity::class.java))
    }

    private fun openPermissionSettingActivity() {
        // 打开老师分享权限设置主界面
        ShareLibSettingMainActivity.open(this)
    }

    /**
     * The inflated layout must contain every id looked up in this class, such as drawer_layout,
     * cons_drawer and frame_container, or those findViewById calls return null and the access
     * fails.
     */
    override fun getLayoutResId(): Int {
        return R.layout.main_activity_main_drawer
    }
}
