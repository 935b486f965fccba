/*
 * Binds each TeacherItemWrapper to a main_item_student row, setting the teacher name, the avatar
 * with an error image picked by teacher id, and the browse marker. The row's checked state then
 * picks the name weight and the background colour.
 */
package com.xh.datacenter.modules.main.student

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.helper.ImageLoadHelper
import com.xh.datacenter.common.helper.LibraryHelper
import kotlinx.android.synthetic.main.main_item_student.view.*

/**
 * @Description: 学生端老师列表adapter
 */
class MainStudentAdapter : BaseQuickAdapter<TeacherItemWrapper, BaseViewHolder>(R.layout.main_item_student) {

    override fun convert(helper: BaseViewHolder, item: TeacherItemWrapper?) {
        helper.itemView.run {
            val info = item?.info
            findViewById<TextView>(R.id.tv_item_name).text = info?.teacherName ?: ""
            ImageLoadHelper.loadImage(iv_item_image, info?.teacherAvatar ?: "",
                    LibraryHelper.loadErrorRes(info?.teacherId))
            // 浏览器标记
            tv_browse_tips.isVisible = LibraryHelper.checkIsBrowse(info?.teacherId ?: "")
            // 选中状态变化
            when (item?.isChecked == true) {
                // `isChecked == true` sends both a null item and an unchecked item to the else
                // branch.
                true -> {
                    tv_item_name.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    // Both branches set the background and typeface because RecyclerView reuses
                    // rows, so a reused row would otherwise keep the previous item's style.
                    setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                }
                else -> {
                    tv_item_name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7f7f7))
                }
            }
        }
    }
}
