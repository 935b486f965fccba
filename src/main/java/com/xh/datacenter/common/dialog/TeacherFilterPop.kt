/*
 * A popup that lets the user pick one grade and one subject, each shown as a wrapping row of chips
 * in its own RecyclerView. The subject list starts from whichever grade is already checked, and
 * choosing another grade rebuilds the grade list so only that grade is checked, then shows its
 * subjects sorted by subject. The OK button reads the current data of both adapters, passes the
 * checked pair and a copy of the grade list to the listener, then dismisses. If either selection
 * is missing it shows a toast instead, but the popup still closes.
 */
package com.xh.datacenter.common.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.modules.main.sharedata.gradefilter.GradeFilterAdapter
import com.xh.datacenter.modules.main.sharedata.gradefilter.SubjectFilterAdapter
import com.xh.tingsd.commoncore.base.BasePopupWindow
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commonui.help.ViewHelper
import com.xh.xhcore.common.util.DensityUtil

class TeacherFilterPop(
        private val contexts : Context,
        private val list : ArrayList<GradeItemInfo>
) : BasePopupWindow(contexts, R.layout.pop_teacher_filter), GradeFilterAdapter.OnViewItemClickListener,
    SubjectFilterAdapter.OnViewItemClickListener {

    var listener : OnFilterOkItemClickListener? = null

    private val gradeAdapter : GradeFilterAdapter by lazy {
        // Registering the popup as the adapter's listener routes grade clicks back to onItemClick.
        GradeFilterAdapter(contexts, list, 1).apply {
            listener = this@TeacherFilterPop
        }
    }

    private val subjectAdapter : SubjectFilterAdapter by lazy {
        // findListSubject runs only when this lazy is first read during onPopupWindowViewCreated,
        // so it uses the grade checked at that moment.
        SubjectFilterAdapter(findListSubject(), 1).apply {
            listener = this@TeacherFilterPop
        }
    }

    fun setCallBack(callBack: OnFilterOkItemClickListener): TeacherFilterPop {
        this.listener = callBack
        return this
    }

    private var arrowView : View? = null

    fun setArrowView(arrowView: View?): TeacherFilterPop {
        this.arrowView = arrowView
        return this
    }

    /**
     * The width is fixed at 440dp, and the arrow is flagged open here and reset in
     * onPopupWindowDismiss, so the two hooks must stay paired.
     */
    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        width = DensityUtil.dp2px(440f)
        arrowView?.let {
            ViewHelper.updateSwOpen(it, true, true)
        }
    }

    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        arrowView?.let {
            ViewHelper.updateSwOpen(it, false, true)
        }
    }

    override fun onPopupWindowViewCreated(contentView: View?) {
        super.onPopupWindowViewCreated(contentView)
        if (null == contentView){
            return
        }
        val recyclerViewGrades = contentView.findViewById<RecyclerView>(R.id.recycler_view_grades)
        val recyclerViewSubjects = contentView.findViewById<RecyclerView>(R.id.recycler_view_subjects)
        initRecyclerSubject(recyclerViewSubjects)
        initRecyclerGrade(recyclerViewGrades)
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val tvOk = contentView.findViewById<TextView>(R.id.tv_ok)
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvOk.setOnClickListener {
            // After any click these are the rebuilt lists passed to setNewData, not the
            // constructor's list.
            val gradeList = gradeAdapter.data
            val subjectList = subjectAdapter.data
            onOkItemClick(gradeList, subjectList)
            dismiss()
        }
    }

    private fun initRecyclerGrade(recyclerView : RecyclerView?){
        recyclerView?.let {
            val layoutManager = FlexboxLayoutManager(contexts)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.justifyContent = JustifyContent.FLEX_START
            it.layoutManager = layoutManager
            it.adapter = gradeAdapter
        }
    }

    private fun initRecyclerSubject(recyclerView : RecyclerView?){
        recyclerView?.let {
            val layoutManager = FlexboxLayoutManager(contexts)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.justifyContent = JustifyContent.FLEX_START
            it.layoutManager = layoutManager
            it.adapter = subjectAdapter
        }
    }

    override fun onItemClick(position: Int, list: MutableList<GradeItemInfo>) {
        // Clicking the grade that is already checked returns early, so the current subject
        // selection is kept.
        if(position in list.indices){
            if(list[position].isChecked){
                return
            }
            // Each item is rebuilt with only the clicked index checked; with three grades and
            // position 1 the flags become false, true, false.
            val datas = list.mapIndexed { index, itemInfo ->
                itemInfo.copy(isChecked = position == index)
            }
            gradeAdapter.setNewData(datas)
            // The subjects come from the clicked item and are sorted in place, which also reorders
            // the list held by that grade item.
            val listSubject = list[position].listSubject
            if(listSubject.size >1){
                listSubject.sortBy { it.subject }
            }
            subjectAdapter.setNewData(listSubject)
        }
    }

    override fun onSubjectItemClick(position: Int, list: MutableList<SubjectItemInfo>) {
        // Subjects follow the same single-choice pattern as grades, and re-clicking the checked
        // subject does nothing.
        if(position in list.indices){
            if(list[position].isChecked){
                return
            }
            val datas = list.mapIndexed { index, itemInfo ->
                itemInfo.copy(isChecked = position == index)
            }
            subjectAdapter.setNewData(datas)
        }
    }

    override fun showAtAnchorView(
            anchor: View,
            vertGravity: Int,
            horizGravity: Int,
            x: Int,
            y: Int
    ) {
        // The gravity arguments are ignored, and the popup always drops below the anchor, offset
        // by x and y.
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, x, y, Gravity.NO_GRAVITY)
    }

    private fun findListSubject() : ArrayList<SubjectItemInfo> {
        val itemInfo = list.firstOrNull {
            it.isChecked
        }
        // When no grade is checked the subject list is empty, so OK can only show the toast until
        // a grade is picked.
        val listSubject = itemInfo?.listSubject ?: arrayListOf()
        if(listSubject.size >1){
            listSubject.sortBy { it.subject }
        }
        return listSubject
    }

    private fun onOkItemClick(listGrade : List<GradeItemInfo>, listSubject : List<SubjectItemInfo>){
        // Only the first checked item of each list counts; the click handlers keep at most one
        // item checked.
        val gradeItem = listGrade.firstOrNull { it.isChecked }
        val subjectItem = listSubject.firstOrNull { it.isChecked }
        if(null == gradeItem || null == subjectItem){
            MessageHelper.showToast("未选择班级或者学科")
            return
        }
        // A new ArrayList is passed so the receiver gets its own list, though the grade items
        // themselves are shared with the adapter.
        listener?.onFilterOkItemClick(gradeItem, subjectItem, ArrayList(listGrade))
    }

    interface OnFilterOkItemClickListener{
        fun onFilterOkItemClick(gradeItem : GradeItemInfo, subjectItem : SubjectItemInfo, list : ArrayList<GradeItemInfo>)
    }
}
