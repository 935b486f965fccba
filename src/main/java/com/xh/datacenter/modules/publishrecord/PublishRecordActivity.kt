/*
 * Shows the teacher's paged list of publish records and handles cancelling one of them. The
 * adapter calls onCancelItemClick, which asks for confirmation before passing the record to the
 * presenter. On success a toast is shown and the list is refreshed, so the cancelled record is
 * reloaded from the server rather than patched locally.
 */
package com.xh.datacenter.modules.publishrecord

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.EmptyViewHelper
import com.xh.datacenter.modules.task.list.base.BaseTaskActivity
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * 公开记录
 */
class PublishRecordActivity : BaseTaskActivity<PublishRecordInfo, PublishRecordContract.View,PublishRecordPresenter,PublishRecordAdapter>()
    , PublishRecordContract.View,PublishRecordAdapter.OnCancelPublishClickListener{


    override fun onCancelItemClick(info: PublishRecordInfo) {
        // The prompt uses ellipsizedResourcesName, which the adapter writes onto the record while
        // binding the row, so the name here matches the one shown in the list.
        TipDialogHelper.showNoTitleDialog(this, "是否取消公开${info.ellipsizedResourcesName}?", "取消", "确定", object :
            XHAlertDialog.DialogActionListener {
            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                presenter?.cancelPublic(info)
            }

            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            // Required by the listener interface; this dialog takes no action for it.
            override fun onReportAction(dialog: Dialog?) {

            }
        })
    }


    override fun getEmptyView(): View {
        // 资源空页面
        return EmptyViewHelper.resourceEmptyView(this, R.mipmap.empty_nothing_img, resources.getString(R.string.no_publish_record_now))
    }


    override fun initPresenter(): PublishRecordPresenter {
        return PublishRecordPresenter()
    }
    override fun createAdapter(): PublishRecordAdapter {
        // Registering the activity as the listener is what connects the row's cancel button to
        // onCancelItemClick.
        return PublishRecordAdapter(supportFragmentManager,horizontalSpacingDP).apply { listener = this@PublishRecordActivity }
    }

    override fun cancelPublicSuccess() {
        MessageHelper.showToast(resources.getString(R.string.cancel_publish_success))
        refreshList()
    }



    companion object {

        fun open(mContext: Context) {
            val intent = Intent(mContext, PublishRecordActivity::class.java)
            mContext.startActivity(intent)
        }

        /**
         * Targets the activity by package name and class name, so the intent can be built without
         * a Context.
         */
        fun newIntent(): Intent {
            val intent = Intent()
            intent.setClassName("com.xh.datacenter", PublishRecordActivity::class.java.name)
            return intent
        }
    }
}
