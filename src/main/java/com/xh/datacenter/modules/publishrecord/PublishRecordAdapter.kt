/*
 * Binds publish records to list rows and routes taps on them. A tap on the row opens the task
 * detail dialog, the message icon opens TeacherMessageDialog, and the cancel button is forwarded
 * to the listener. Before a row is filled, ResourceNameEllipsizeHelper is given a sample layout
 * through calculateNameWidthIfNeed. The ellipsized name is then stored back on the record so the
 * activity's cancel prompt can reuse it.
 */
package com.xh.datacenter.modules.publishrecord

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.base.util.getDp
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.helper.ResourceNameEllipsizeHelper
import com.xh.datacenter.init.Config
import com.xh.datacenter.modules.task.detail.TaskDetailLaunchHelper

/**
 * 公开记录适配器
 */
class PublishRecordAdapter(private val fragmentManager: FragmentManager, private val horizontalSpacingDP: Int = 0)
    : BaseQuickAdapter<PublishRecordInfo, BaseViewHolder>(R.layout.publish_record_item){

    var listener:OnCancelPublishClickListener? = null

    private val mResourceNameEllipsizeHelper = ResourceNameEllipsizeHelper()

    /** 是否需要响应消息 */
    private val needResponse = Config.AppConfig.isNeedResponse()

    override fun convert(helper: BaseViewHolder, item: PublishRecordInfo) {
        val tvName = helper.getView<TextView>(R.id.tv_item_publish_record_name)
        // The lambda fills the row with placeholder content: an empty status, a message icon shown
        // per needResponse, and a name of 200 characters. Its last expression,
        // horizontalSpacingDP.getDp(), is the value the lambda returns to the helper.
        mResourceNameEllipsizeHelper.calculateNameWidthIfNeed(helper.itemView, tvName) {
            helper.getView<TextView>(R.id.tv_setting_status).text = ""
            helper.getView<View>(R.id.iv_message).visibility = if (needResponse) View.VISIBLE else View.GONE
            val text =  "字".repeat(200)
            tvName.text = text
            horizontalSpacingDP.getDp()
        }

        // Registering these two views sends their taps to the child-click listener in init instead
        // of the row click.
        helper.addOnClickListener(R.id.iv_message, R.id.tv_cancel_publish)

        val ellipsize = mResourceNameEllipsizeHelper.getEllipsizedRecordName(tvName,item,item.resourcesName,item.resourceSize
            ?: 0)
        item.ellipsizedResourcesName = ellipsize // 方便取消公开提示
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_item_publish_record_name).text = ellipsize //资源名称
        itemView.findViewById<TextView>(R.id.tv_item_publish_record_time).text = item.createTimeStr //创建时间
        itemView.findViewById<TextView>(R.id.tv_item_publish_record_class).text = item.className //班级信息
        itemView.findViewById<TextView>(R.id.tv_setting_status).text = item.publicSettingTextSingleLine //公开状态
        val ivRecordMessage = itemView.findViewById<ImageView>(R.id.iv_message)

        // The icon appears only when responses are enabled and the record is a publish action; it
        // is drawn selected when there is at least one response, with a null count treated as
        // zero.
        ivRecordMessage.visibility = if (needResponse && item.isPublicAction) View.VISIBLE else View.GONE
        ivRecordMessage.isSelected = (item.responseTimes?:0) > 0

    }

    init {

        // getItem gives null for a position outside the data, so such clicks are dropped.
        setOnItemClickListener { adapter, view, position ->
            val item = getItem(position)?:return@setOnItemClickListener
            TaskDetailLaunchHelper.openDialog(fragmentManager,item)
        }

        setOnItemChildClickListener { adapter, view, position ->
            val item = getItem(position)?:return@setOnItemChildClickListener
            when(view.id){
                R.id.iv_message -> {
                    // newInstance can return null, in which case no dialog is shown.
                    TeacherMessageDialog.newInstance(item)?.show(fragmentManager)
                }
                R.id.tv_cancel_publish -> listener?.onCancelItemClick(item)

            }
        }

    }

    /**
     * Implemented by the screen that hosts the list, so it can handle cancel taps.
     */
    interface OnCancelPublishClickListener{
        fun onCancelItemClick(info: PublishRecordInfo)
    }
}
