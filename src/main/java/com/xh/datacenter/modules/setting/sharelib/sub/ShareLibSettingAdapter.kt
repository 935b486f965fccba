/*
 * Binds each ShareLibSettingItem to a list row with its name, an open-state tip and a loading
 * switch. Switch toggles go to the CallBack along with the row's position. The row's tag holds the
 * item it shows, so a changed status updates the tip only while the recycled row still shows that
 * item.
 */
package com.xh.datacenter.modules.setting.sharelib.sub

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.modules.setting.sharelib.main.ShareLibSettingItem
import com.xh.tingsd.commonui.widget.switch_.LoadingSwitchButton
import com.xh.tingsd.commonui.widget.switch_.LoadingSwitchHelper

class ShareLibSettingAdapter(val callBack: CallBack) : BaseQuickAdapter<ShareLibSettingItem, BaseViewHolder>(R.layout.setting_share_lib_adapter_item) {

    interface CallBack{
        fun updateStatus(item: ShareLibSettingItem,position:Int)
    }

    override fun convert(helper: BaseViewHolder, item: ShareLibSettingItem?) {
        if (item == null) {
            return
        }

        helper.setText(R.id.tv_name, item.getGradeName())
        helper.setText(R.id.tv_tip, item.getOpenShow())
        updateTip(helper,item.openStatus)
        helper.itemView.tag = item
        item.changeCallBack = {
            if (helper.itemView.tag === item) {
                updateTip(helper,it)
            }
        }
        item.lwHelper.bindValueToView(helper.getView<LoadingSwitchButton>(R.id.lsb), call = object :LoadingSwitchHelper.Call{
            override fun disposeCheckedChange(
                itemHelper: LoadingSwitchHelper,
                fromChecked: Boolean,
                nextChecked: Boolean
            ) {
                // adapterPosition is read when the toggle happens, not when the row is bound, so
                // it follows later moves; it is -1 if the row is no longer bound.
                callBack.updateStatus(item, helper.adapterPosition)
            }
        })
    }

    private fun updateTip(helper : BaseViewHolder,open : Boolean){
        helper.setVisible(R.id.tv_tip,open)
    }
}
