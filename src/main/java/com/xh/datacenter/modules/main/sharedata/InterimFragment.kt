/*
 * Hosts one child fragment in frame_content_interim, and InterimPresenter chooses between the
 * grade filter and the shared-data view. flag and teacherItemInfo come from the arguments and are
 * passed to whichever child is created. Picking a grade and subject stores the choice through the
 * presenter and then switches to the shared-data child.
 */
package com.xh.datacenter.modules.main.sharedata

import android.os.Bundle
import android.view.View

import com.xh.datacenter.R
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.modules.main.sharedata.gradefilter.GradeFilterFragment
import com.xh.datacenter.modules.main.sharedata.sharetab.ShareDataFragment
import com.xh.tingsd.commoncore.base.BaseFragment

class InterimFragment : BaseFragment<InterimContract.View, InterimPresenter>(), InterimContract.View, GradeFilterFragment.OnGradeSubjectClickListener, ShareDataFragment.OnGradeSubjectEmptyListener {

    /**
     * Read from arguments in getBundleData; stays 0 when there are no arguments.
     */
    private var flag = 0

    /**
     * Null until set from arguments or by refreshUI.
     */
    private var teacherItemInfo: TeacherItemInfo? = null

    companion object {
        /**
         * Packs flag and info under the keys that getBundleData reads back; info may be null.
         */
        fun newInstance(flag: Int, info: TeacherItemInfo?): InterimFragment {
            val fragment = InterimFragment()
            val args = Bundle()
            args.putInt("flag", flag)
            args.putParcelable("info", info)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getBundleData() {
        arguments?.let {
            flag = it.getInt("flag")
            teacherItemInfo = it.getParcelable("info")
        }
    }

    override fun initView() {
    }

    override fun initPresenter(): InterimPresenter {
        return InterimPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_interim
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child is chosen only once the view exists, because the replace targets a container
        // inside this layout.
        presenter?.initInterimUi()
    }

    fun getCurrentTeacherId(): String {
        // Empty string when no teacher is set.
        return teacherItemInfo?.teacherId ?: ""
    }

    fun refreshUI(info: TeacherItemInfo?) {
        // The new teacher is stored before initInterimUi, so the child built there receives it.
        teacherItemInfo = info
        presenter?.initInterimUi()
    }

    override fun showGradeFilterFragment() {
        val grade = GradeFilterFragment.newInstance(flag, teacherItemInfo)
        grade.listener = this
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frame_content_interim, grade)
        // Allows the replace even after state is saved, at the cost that the change may be lost
        // when state is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun showShareDataFragment() {
        val share = ShareDataFragment.newInstance(flag, teacherItemInfo)
        share.listener = this
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frame_content_interim, share)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onGradeSubjectClick(grade: GradeItemInfo, subject: SubjectItemInfo) {
        // Saving comes first, so the first-time flag is cleared and a later initInterimUi shows
        // the shared-data child rather than the filter.
        presenter?.saveGradeAndSubject(grade, subject)
        showShareDataFragment()
    }

    /**
     * Listener callback from a child that brings back the grade filter.
     */
    override fun showGradeFilterUi() {
        showGradeFilterFragment()
    }

}
