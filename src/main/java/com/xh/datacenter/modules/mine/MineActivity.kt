/*
 * Shows the signed-in user's profile screen and opens the related screens from it. initView asks
 * MinePresenter to fill in the UI, and the presenter calls back into this activity's View methods
 * to show or hide the publishing rows and set the user text. Clicks on the registered views arrive
 * in onViewClick with the view's id. Opening the screen and finishing it each apply a pair of
 * slide animations, and finish uses the reverse pair.
 */
package com.xh.datacenter.modules.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseActivity
import com.xh.datacenter.common.helper.UserAvatarHelper
import com.xh.datacenter.common.helper.VersionHelper
import com.xh.datacenter.modules.defaultpublic.DefaultPublicActivity
import com.xh.datacenter.modules.filepreview.FilePreviewDemo
import com.xh.datacenter.modules.localmanager.LocalManagerActivity
import com.xh.datacenter.modules.publishrecord.PublishRecordActivity

class MineActivity: BaseActivity<MineContract.View, MinePresenter>(), MineContract.View {

    companion object {
        /**
         * Starts this screen from the given activity. overridePendingTransition is called right
         * after startActivity so that it applies to that transition.
         */
        fun open(activity: Activity) {
            activity.apply {
                startActivity(Intent(activity, MineActivity::class.java))
                overridePendingTransition(
                    R.anim.translate_left_to_center,
                    R.anim.translate_center_to_right
                )
            }
        }
    }

    override fun initPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun initView() {
        // presenter is nullable, so if it is null the user fields and publishing rows stay as the
        // layout defines them.
        presenter?.initUi()
        findViewById<TextView>(R.id.tv_mine_version).text = VersionHelper.getVersionName(this)
    }

    override fun addListener() {
        super.addListener()
        // Registers these view ids so that their clicks are delivered to onViewClick.
        addSnakeClickListener(
            intArrayOf(
                R.id.frame_mine_back,
                R.id.ll_mine_setting,
                R.id.ll_mine_publish_record,
                R.id.ll_mine_down_load,
                R.id.ll_mine_help,
                R.id.iv_mine_image
            )
        )
    }

    override fun onViewClick(v: View, viewId: Int) {
        // The when has no else branch, so an id with no branch here does nothing.
        when (viewId) {
            R.id.frame_mine_back -> finish()
            R.id.ll_mine_setting -> DefaultPublicActivity.open(this)
            R.id.ll_mine_publish_record -> PublishRecordActivity.open(this)
            R.id.ll_mine_down_load -> LocalManagerActivity.open(this)
            R.id.iv_mine_image -> FilePreviewDemo.open(this)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.mine_activity_mine
    }

    /**
     * The animation is set after super.finish so that it applies to the closing transition,
     * including when the back frame is tapped.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.translate_right_to_center,
            R.anim.translate_center_to_left
        )
    }

    /**
     * The presenter calls this for students and showPublishUi for everyone else.
     */
    override fun hidePublishUi() {
        findViewById<LinearLayout>(R.id.ll_mine_public_setting).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_mine_public_record).visibility = View.GONE
    }

    override fun showPublishUi() {
        findViewById<LinearLayout>(R.id.ll_mine_public_setting).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_mine_public_record).visibility = View.VISIBLE
    }

    override fun initUserInfo(userName: String, schoolClassName: String, avatar: String) {
        findViewById<TextView>(R.id.tv_mine_name).text = userName
        findViewById<TextView>(R.id.tv_mine_school).text = schoolClassName
        // UserAvatarHelper is given only the icon view.
        UserAvatarHelper.loadUserAvatar(findViewById(R.id.iv_mine_icon))
    }
}
