/*
 * Binds each BookBean into a cell of item_learning_map_book by loading its cover and title. Trial
 * books, where type is 2, also get a tag whose text and background show whether the trial has
 * expired.
 */
package com.xh.datacenter.modules.main.learningmapbook

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.helper.ImageLoadHelper

class LearningMapBookAdapter : BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_learning_map_book) {

    override fun convert(helper: BaseViewHolder, item: BookBean) {
        // 加载封面
        ImageLoadHelper.loadBookPic(helper.getView<ImageView>(R.id.tv_book_pic), item.bookCoverUrl ?: "")
        // 加载书名
        helper.setText(R.id.tv_bookName, item.bookName ?: "")
        // 处理体验标记（type 为 2 表示体验书籍）
        if (item.type == 2) {
            // With this version of BaseViewHolder, passing true makes the tag visible. It then
            // reads 体验到期 on the red shape when isExpire is true, and otherwise 体验 on the green
            // shape.
            helper.setGone(R.id.tv_experience, true)
            helper.setText(R.id.tv_experience, if (item.isExpire) "体验到期" else "体验")
            helper.getView<TextView>(R.id.tv_experience).setBackgroundResource(
                if (item.isExpire) R.drawable.shape_red_radius_rect else R.drawable.shape_green_radius_rect
            )
        } else {
            helper.setGone(R.id.tv_experience, false)
        }
    }
}
