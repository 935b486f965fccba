/*
 * Builds the file list adapter for the task detail screen, choosing a student or teacher list
 * adapter from the current user's role. Each variant restyles file rows after the base binding,
 * marking deleted files with a strikethrough. Each variant also forwards clicks to the callbacks
 * passed in: file clicks go to fileClicked and, for teachers, browse clicks go to
 * onBrowseRecordClicked.
 */
package com.xh.datacenter.modules.task.detail

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StrikethroughSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.init.app
import com.xh.datacenter.modules.browserecord.BrowseRecordActivity
import com.xh.datacenter.modules.main.student.content.StudentContentAdapter
import com.xh.datacenter.modules.main.teacher.content.MainTeacherAdapter

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class TaskDetailAdapter(
    val context: Context,
    val fileClicked: (ResourceInfo) -> Unit,
    val onBrowseRecordClicked: (ResourceInfo) -> Unit = { BrowseRecordActivity.open(context, it) },
) {
    // Chosen once when the adapter is built, so a role change afterwards does not affect this
    // instance.
    val realAdapter: BaseMultiItemQuickAdapter<ResourceInfo, BaseViewHolder> =
        if (UserInfoManager.get().isStudent()) {
            object : StudentContentAdapter(context) {
                override fun bindFileData(helper: BaseViewHolder, info: ResourceInfo?) {
                    super.bindFileData(helper, info)
                    if (info == null) return
                    // Public files that are not deleted get the darker name color; private or
                    // deleted ones get the lighter one.
                    val nameColor = if (info.isPublic && !info.isDeleted) {
                        ContextCompat.getColor(app, R.color.color_CC000000)
                    } else {
                        ContextCompat.getColor(app, R.color.color_66000000)
                    }
                    helper.setTextColor(R.id.tv_item_file_name, nameColor)
                    if (info.isDeleted) {
                        helper.getView<TextView>(R.id.tv_item_file_name).strikeThrough()
                    }
                }
            }.apply {
                // 未覆写的回调交给空实现代理
                listener = object : StudentContentAdapter.OnItemClickListener by (Proxy.newProxyInstance(
                    StudentContentAdapter.OnItemClickListener::class.java.classLoader,
                    arrayOf(StudentContentAdapter.OnItemClickListener::class.java),
                    InvocationHandler { _, _, _ -> }
                ) as StudentContentAdapter.OnItemClickListener) {
                    // The listener delegates every callback it does not override to a proxy whose
                    // handler does nothing, so only file clicks react here; a null info is
                    // dropped.
                    override fun onFileItemClick(position: Int, info: ResourceInfo?) {
                        info?.let(fileClicked::invoke)
                    }
                }
            }
        } else {
            object : MainTeacherAdapter(context, 0) {
                override fun bindFileData(helper: BaseViewHolder, info: ResourceInfo?) {
                    super.bindFileData(helper, info)
                    if (info == null) return
                    // Hides the partial-public marker and the operation row, since this view
                    // holder's setGone treats false as not visible.
                    helper.setGone(R.id.fl_item_teacher_partial_public, false)
                    helper.setGone(R.id.ll_item_teacher_operation, false)
                    if (info.isDeleted) {
                        helper.getView<TextView>(R.id.tv_item_teacher_file_name).strikeThrough()
                    }
                }
            }.apply {
                // 未覆写的回调交给空实现代理
                listener = object : MainTeacherAdapter.OnItemClickListener by (Proxy.newProxyInstance(
                    MainTeacherAdapter.OnItemClickListener::class.java.classLoader,
                    arrayOf(MainTeacherAdapter.OnItemClickListener::class.java),
                    InvocationHandler { _, _, _ -> }
                ) as MainTeacherAdapter.OnItemClickListener) {
                    override fun onFileItemClick(position: Int, info: ResourceInfo?) {
                        info?.let(fileClicked::invoke)
                    }

                    // Browse clicks with a resource go to onBrowseRecordClicked; all other teacher
                    // callbacks fall through to the no-op proxy.
                    override fun onBrowseItemClick(position: Int, info: ResourceInfo?) {
                        info?.let(onBrowseRecordClicked::invoke)
                    }
                }
            }
        }

    // Replaces the text with a copy that carries one strikethrough span over the whole content;
    // null text becomes empty.
    private fun TextView.strikeThrough() {
        val contentSpan = text ?: ""
        val span = SpannableStringBuilder()
        val strkethrough = StrikethroughSpan()
        // The start argument is read before append runs, so for text of length 5 the span covers 0
        // to 5; SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start inherit the span.
        span.setSpan(strkethrough, span.length, span.append(contentSpan).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text = SpannedString(span)
    }

}
