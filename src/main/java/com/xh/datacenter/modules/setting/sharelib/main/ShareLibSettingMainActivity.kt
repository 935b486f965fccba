/*
 * Hosts the share-library settings screen: one tab per class, a subject selector, and an error
 * view with retry. The presenter drives it: initData leads to initViewWithData, and each subject
 * load reports back through startLoading, loadDataSuccess or loadDataError, which fan out to every
 * tab fragment. The fragments call back into this activity as a CallBack, and getData and
 * changeStatus pass straight to the presenter, so the activity keeps no item state of its own.
 */
package com.xh.datacenter.modules.setting.sharelib.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.xh.datacenter.R
import com.xh.datacenter.base.call.SimpleDialogActionListener
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.common.helper.SelectPopWindowHelper
import com.xh.datacenter.modules.search.main.SearchMainActivity
import com.xh.datacenter.modules.setting.sharelib.sub.ShareLibSettingSubContract
import com.xh.datacenter.modules.setting.sharelib.sub.ShareLibSettingSubFragment
import com.xh.tingsd.commoncore.base.BaseFragmentPagerAdapter
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

class ShareLibSettingMainActivity : BaseHeaderActivity<ShareLibSettingMainContract.View,ShareLibSettingMainPresenter>(),
        ShareLibSettingMainContract.View, ShareLibSettingMainContract.CallBack {
    private var vPAdapter: BaseFragmentPagerAdapter<ShareLibSettingSubFragment>? = null
    companion object {
        private val TAG = SearchMainActivity::class.java.simpleName
        fun open(activity: Activity) {
            val intent = Intent(activity, ShareLibSettingMainActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.setting_share_lib_activity
    }

    override fun initPresenter(): ShareLibSettingMainPresenter {
        return ShareLibSettingMainPresenter()
    }

    override fun initView() {
        super.initView()
        // Wired before initData so the retry button already works if the first load fails.
        initErrorView()
        presenter?.initData()
    }

    private fun initErrorView(){
        ClickHelper.snakeSingle(findViewById<TextView>(R.id.include_view_error_tv_retry)) { _, _ ->
            presenter?.reload()
        }
    }

    override fun initViewWithData(classList:ArrayList<ClassInfo>,subjects: ArrayList<SubjectInfo>, currentSubject: SubjectInfo) {
        // Tabs are built first because initSelect starts loadData, and any startLoading or
        // loadDataSuccess that arrives before vPAdapter exists reaches no tab.
        initVp(classList)
        initSelect(subjects,currentSubject)
    }

    private fun initVp(classList:ArrayList<ClassInfo>){
        val fragments = arrayListOf<ShareLibSettingSubFragment>()
        val titles = arrayListOf<String>()
        classList.forEach {
            // Each class becomes one fragment keyed by its classId, titled with its name, or with
            // an empty title when the name is null.
            fragments.add(ShareLibSettingSubFragment.newInstance(it.classId))
            titles.add(it.className?:"")
        }
        vPAdapter = BaseFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.vp).adapter = vPAdapter
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.vp))
    }

    private fun initSelect(subjects: ArrayList<SubjectInfo>, currentSubject: SubjectInfo){
        findViewById<LinearLayout>(R.id.ll_subject).visibility = View.VISIBLE
        // The current subject loads even when it is the only one; the picker below is wired only
        // when there are two or more subjects.
        presenter?.loadData(currentSubject)
        if(subjects.size>1){
            findViewById<ImageView>(R.id.iv_subject).visibility = View.VISIBLE
            ClickHelper.snakeSingle(findViewById<LinearLayout>(R.id.ll_subject)) { _, _ ->
                if(presenter?.checkCanNext() == true) {
                    val subjectPop = SelectPopWindowHelper.createShareLibSettingPop(
                            this@ShareLibSettingMainActivity,
                            subjects,
                            presenter?.getCurrentSubject(),
                            findViewById<ImageView>(R.id.iv_subject)
                    ) {
                        presenter?.loadData(it)
                    }
                    subjectPop.showAtAnchorView(findViewById<LinearLayout>(R.id.ll_subject), 2, 0)
                }
            }
        }
    }

    override fun startLoading(currentSubject: SubjectInfo) {
        findViewById<TextView>(R.id.tv_subject).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_subject).text = currentSubject.subjectName?:""
        updateErrorView(false)
        // Every tab is cleared while the new subject loads; loadDataSuccess refills them.
        allTabHandel {
            it.startLoading()
        }
    }

    override fun loadDataSuccess() {
        updateErrorView(false)
        allTabHandel {
            // Each fragment receives this activity and can pull its items back through getData.
            it.reloadData(this)
        }
    }

    override fun loadDataError(msg: String?) {
        updateErrorView(true,msg)
    }

    /**
     * A toast appears only when the view is shown with a non-blank message, so loadDataError()
     * with the default null msg just shows the view.
     */
    private fun updateErrorView(show:Boolean,msg:String? = null){
        findViewById<FrameLayout>(R.id.fl_error).visibility = if(show) View.VISIBLE else View.GONE
        if(show && !msg.isNullOrBlank()){
            showToast(msg)
        }
    }

    /**
     * A null or blank msg finishes at once; a msg with dialog true shows an alert and finishes
     * only on its positive action; a msg with dialog false only toasts and leaves the screen open,
     * e.g. exit("failed") toasts "failed".
     */
    override fun exit(msg: String?,dialog: Boolean) {
        when{
            msg.isNullOrBlank() -> {
                finish()
            }
            dialog -> {
                val options = XHAlertDialog.DialogProperty()
                options.title = "温馨提示"
                options.content = msg
                options.setPositiveLab("确定")
                options.setNegativeLab(null)
                TipDialogHelper.show(this, options, object : SimpleDialogActionListener() {
                    override fun onPositiveAction(alertDialog: Dialog) {
                        super.onPositiveAction(alertDialog)
                        finish()
                    }
                })
            }
            else -> {
                showToast(msg)
            }
        }
    }

    /**
     * The safe call on vPAdapter makes this a no-op until initVp has run.
     */
    private fun allTabHandel(action:(fragment:ShareLibSettingSubContract.Controller) -> Unit){
        vPAdapter?.data?.forEach {
            action(it)
        }
    }
    override fun getData(gradeId: String): ArrayList<ShareLibSettingItem> {
        // Falls back to an empty list when the presenter is gone, so callers get a list to
        // iterate.
        return presenter?.getData(gradeId) ?: arrayListOf()
    }

    override fun changeStatus(item: ShareLibSettingItem, position: Int, controller: ShareLibSettingSubContract.Controller) {
        // Forwarded unchanged, with the tab's controller passed along for the presenter.
        presenter?.changeStatus(item,position,controller)
    }

}
