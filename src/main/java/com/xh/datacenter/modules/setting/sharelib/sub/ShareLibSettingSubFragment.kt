/*
 * Shows the share library settings for one class id as a switch list. Data and switch handling go
 * to a main-contract CallBack, taken from the parent fragment first and then from the host
 * context. Toggles go to changeStatus with this fragment as the Controller, and the controller
 * later calls back startLoading, reloadData or setControlStatusResult.
 */
package com.xh.datacenter.modules.setting.sharelib.sub

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseFragment
import com.xh.datacenter.modules.setting.sharelib.main.ShareLibSettingItem
import com.xh.datacenter.modules.setting.sharelib.main.ShareLibSettingMainContract
import com.xh.tingsd.commonui.help.ViewHelper

/**
 * 共享库设置子Fragment
 */
class ShareLibSettingSubFragment : BaseFragment<ShareLibSettingSubContract.View, ShareLibSettingSubPresenter>(),
    ShareLibSettingSubContract.View, ShareLibSettingSubContract.Controller, ShareLibSettingAdapter.CallBack {


    override fun initPresenter(): ShareLibSettingSubPresenter = ShareLibSettingSubPresenter()
    companion object {
        /**
         * 学部Id Key
         */
        private const val EXTRA_CLASS_ID = "extra_class_id"

        // A null classId is stored as is, and reading it back gives the "" default.
        fun newInstance(classId: String?) =
            ShareLibSettingSubFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CLASS_ID, classId)
                }
            }
    }

    private val adapter by lazy { ShareLibSettingAdapter(this) }
    private val classId by lazy { requireArguments().getString(EXTRA_CLASS_ID, "") }
    private fun getMainCallBack(): ShareLibSettingMainContract.CallBack? {
        // The lookup runs again on every call and shows a toast each time no CallBack is found,
        // after which the calling action does nothing.
        var helper = parentFragment.takeIf { it is ShareLibSettingMainContract.CallBack }
                as? ShareLibSettingMainContract.CallBack
            ?: context.takeIf {
                it is ShareLibSettingMainContract.CallBack
            } as? ShareLibSettingMainContract.CallBack

        if (helper == null) {
            showToast("缺少控制层，当前操作无效")
        }
        return helper
    }


    override fun layoutId(): Int = R.layout.setting_share_lib_fragment_sub

    override fun initView() {
        // The list is filled from the CallBack right after setup; if there is no CallBack, null is
        // passed and the list stays empty.
        initRcv()
        //回调获取数据
        adapter.setNewData(getMainCallBack()?.getData(classId))
    }

    private fun initRcv() {
        mRootView?.findViewById<RecyclerView>(R.id.rcv)?.let {
            ViewHelper.initRv(it.context, it)
            it.adapter = this.adapter
        }
    }

    override fun updateStatus(item: ShareLibSettingItem,position: Int) {
        getMainCallBack()?.changeStatus(item,position,this)
    }

    //控制层调用

    /**
     * 开始加载
     */
    override fun startLoading() {
        //清除数据
        adapter.setNewData(null)
    }

    /**
     * 重新设置数据
     */
    override fun reloadData(callBack: ShareLibSettingMainContract.CallBack) {
        adapter.setNewData(callBack.getData(classId))
    }

    /**
     * 修改设置成功后再更新
     */
    override fun setControlStatusResult(
        item: ShareLibSettingItem,
        success: Boolean,
        position: Int
    ) {
        // If the view is not created yet or is already gone, the result is dropped, because there
        // is no list to refresh.
        if (mRootView?.findViewById<RecyclerView>(R.id.rcv) == null){
            return
        }
        //主界面可能发生了改变，所以这里判断空一下，防止方法崩溃
        if (item.setResult(success)) {
            return
        }
        adapter.notifyItemChanged(position)
    }

}
