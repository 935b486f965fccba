package com.xh.datacenter.common.helper

import android.content.Context
import android.view.View
import com.xh.datacenter.base.bean.SelectMultiItem
import com.xh.datacenter.base.ui.base.SimpleSelectMorePop
import com.xh.datacenter.base.ui.base.SimpleSelectMultiPop
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.bean.TeacherSubjectBean
import com.xh.datacenter.common.dialog.ScreenShotGuidePop
import com.xh.datacenter.common.dialog.TeacherFilterPop
import com.xh.datacenter.modules.search.main.SearchMainContract
import com.xh.tingsd.commoncore.base.BasePopupWindow
import com.xh.tingsd.commonui.popup.SelectPopItem
import com.xh.xhcore.common.util.DensityUtil
import kotlin.jvm.JvmStatic

/**
 * PopWindow 选择弹窗助手类。
 * 该工具负责创建各类选择浮层窗口，统一处理选中项、选择回调和锚点视图等逻辑。
 */
object SelectPopWindowHelper {

    /**
     * 创建班级选择浮层。
     *
     * 转换班级数据为弹出项，创建显示班级名字的 PopWindow。
     *
     * @param context Context 宿主上下文。
     * @param classData List<ClassInfo> 待选择的班级列表。
     * @param arrowView View? 弹窗箭头所指向的锚点视图。
     * @param select ClassInfo? 当前已选的班级（可为 null）。
     * @param block (ClassInfo) -> Unit 选中班级后的回调，返回选中的 [ClassInfo]。
     * @return SimpleSelectMorePop 已构建、待显示的 PopWindow。
     */
    @JvmOverloads
    @JvmStatic
    fun createSelectClassByClass(
        context: Context, classData: List<ClassInfo>, arrowView: View? = null, select: ClassInfo? = null,
        block: (c: ClassInfo) -> Unit
    ): SimpleSelectMorePop<SelectPopItem> {
        // Each item's id is the classId with null turned into "". The callback looks the class up
        // by that same key, so if several classes share an id (including several with a null id),
        // the first one in classData is returned.
        val items = classData.map { SelectPopItem(it.className.orEmpty(), it.classId.orEmpty()) }
        return SimpleSelectMorePop<SelectPopItem>(
            context, items,
        )
            .setArrowView(arrowView)
            .setSelect(select?.classId.orEmpty())
            .setCallBack { item ->
                item?.let { selectedItem ->
                    classData.find { it.classId.orEmpty() == selectedItem.id }?.let { classInfo ->
                        block(classInfo)
                    }
                }
            }
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }

    /**
     * 创建选择老师弹窗。
     *
     * 以老师姓名作为展示项创建 PopWindow，用户选中某老师后回调对应实体。
     *
     * @param context Context 宿主上下文。
     * @param items List<ParcelableTeacher> 可选老师列表。
     * @param selected ParcelableTeacher? 当前已选中的老师（可为 null）。
     * @param callback (ParcelableTeacher) -> Unit 选中回调。
     * @return SimpleSelectMorePop 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createSelectTeacher(
        context: Context, items: List<SearchMainContract.ParcelableTeacher>,
        selected: SearchMainContract.ParcelableTeacher?,
        callback: (bean: SearchMainContract.ParcelableTeacher) -> Unit
    ): SimpleSelectMorePop<SelectPopItem> {
        // The callback compares the clicked id with teacherId.orEmpty(). It searches the full
        // items list, so the first teacher with a matching id is returned.
        val ary = items.map { SelectPopItem(it.teacherName, it.teacherId) }
        return SimpleSelectMorePop<SelectPopItem>(
            context, ary
        )
            .setSelect(selected?.teacherId.orEmpty())
            .setCallBack { item ->
                item?.let { selectedItem ->
                    items.find { selectedItem.id == it.teacherId.orEmpty() }?.let { teacher ->
                        callback(teacher)
                    }
                }
            }
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }

    /**
     * 创建科目选择弹窗。
     *
     * 过滤掉无名科目后以科目名创建 PopWindow，选中后返回对应科目实体。
     *
     * @param context Context 宿主上下文。
     * @param items List<TeacherSubjectBean> 科目列表。
     * @param selected TeacherSubjectBean? 当前已选科目（可为 null）。
     * @param arrowView View? 锚点视图。
     * @param callback (TeacherSubjectBean) -> Unit 选中科目后的回调。
     * @return SimpleSelectMorePop 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createSelectSubject(
        context: Context,
        items: List<TeacherSubjectBean>,
        selected: TeacherSubjectBean?,
        arrowView: View?,
        callback: (bean: TeacherSubjectBean) -> Unit
    ): SimpleSelectMorePop<SelectPopItem> {
        // Subjects with a blank name are hidden from the list but stay in items. The callback
        // searches all of items by subjectId.toString(), so two beans with the same subjectId
        // resolve to the first one.
        val datas = items.filter { !it.subject.isNullOrBlank() }
            .map { SelectPopItem(it.subject.orEmpty(), it.subjectId.toString()) }
        return SimpleSelectMorePop<SelectPopItem>(
            context, datas
        )
            .setSelect(selected?.subjectId.toString())
            .setCallBack { item ->
                item?.let { selectedItem ->
                    items.find { selectedItem.id == it.subjectId.toString() }?.let { teacher ->
                        callback(teacher)
                    }
                }
            }
            .setAnchorView(arrowView)
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }

    /**
     * 创建文件选择弹窗。
     *
     * 以字符串文本列表构建 PopWindow，选中项不会触发回调。
     *
     * @param context Context 宿主上下文。
     * @param classData List<String> 待展示的文本列表。
     * @param block (String) -> Unit 未被调用的回调。
     * @return SimpleSelectMorePop 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createSelectPartFile(
        context: Context, classData: List<String>,
        block: (c: String) -> Unit
    ): SimpleSelectMorePop<SelectPopItem> {
        // Every entry gets the same id "-1", so ids cannot tell entries apart. The callback below
        // is empty, so block is never called.
        val items = classData.map { SelectPopItem(it, "-1") }
        return SimpleSelectMorePop<SelectPopItem>(
            context, items,
        )
            .setCallBack { item ->

            }
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }

    /**
     * 创建范围选择下拉弹窗。
     *
     * 构建多选浮层窗口，展示可选的范围列表，并支持初始已选项选中。
     *
     * @param context Context 宿主上下文。
     * @param list ArrayList<SelectMultiItem> 所有可选的范围项。
     * @param select SelectMultiItem? 当前已选项（可为 null）。
     * @param block (SelectMultiItem) -> Unit 选中项后的回调。
     * @return SimpleSelectMultiPop 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createSelectRangePop(
        context: Context,
        list: ArrayList<SelectMultiItem>,
        select: SelectMultiItem?,
        block: (select: SelectMultiItem) -> Unit
    ): SimpleSelectMultiPop {
        return SimpleSelectMultiPop(
            context, list
        )
            .setCallback {
                // The clicked SelectMultiItem is forwarded as-is, with no lookup against list.
                block(it)
            }
            .setSelect(select?.key.orEmpty() )
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }

    /**
     * 创建截图操作引导弹窗。
     *
     * 使专用实现的浮层展示截图引导，支持背景遮罩并禁止外部触摸关闭。
     *
     * @param context Context 宿主上下文。
     * @return BasePopupWindow 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createScreenShotGuidePop(context: Context): BasePopupWindow {
        // The settings are applied inside apply, so they are already set when createPopup() builds
        // the window.
        return ScreenShotGuidePop(context).apply {
            setBackgroundDimEnable(true)
            // Touches outside the popup do not dismiss it, so the guide stays open until it is
            // closed from inside.
            setOutsideTouchable(false)
        }.createPopup()
    }

    /**
     * 创建科目选择弹窗。
     *
     * 将科目信息列表转换为弹出项创建 PopWindow，支持指定已选项和锚点箭头视图，并通过回调返回被选科目。
     *
     * @param context Context 宿主上下文。
     * @param subjectInfoList List<SubjectInfo> 科目列表。
     * @param select SubjectInfo? 当前已选科目（可为 null）。
     * @param arrowView View? 箭头锚点视图。
     * @param block (SubjectInfo) -> Unit 选中科目后的回调。
     * @return BasePopupWindow 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createShareLibSettingPop(
        context: Context,
        subjectInfoList: List<SubjectInfo>,
        select: SubjectInfo? = null,
        arrowView: View? = null,
        block: (c: SubjectInfo) -> Unit
    ): BasePopupWindow {

        val classInfoList = ArrayList<SelectPopItem>().apply {
            subjectInfoList.forEach {
                // The id uses subject?.toString().orEmpty(), so a null subject becomes "" rather
                // than the text "null". The setSelect and callback below build the key the same
                // way, so the three must stay in sync.
                add(SelectPopItem(it.subjectName.orEmpty(), it.subject?.toString().orEmpty()))
            }
        }

        //dp间距
        val dp24  = DensityUtil.dp2px(24f)

        return SimpleSelectMorePop<SelectPopItem>(
            context, classInfoList, width = 116f
        ) {
            // This adds 24dp of horizontal padding on each side of the content and none at the top
            // or bottom.
            it.setPadding(dp24, 0, dp24, 0)
        }
            .setArrowView(arrowView)
            .setSelect(select?.subject?.toString().orEmpty())
            .setCallBack { item ->
                item?.let {
                    // Inside find, it is the SubjectInfo and item is the clicked entry, so the
                    // comparison uses item.id and not the shadowed it. If several subjects map to
                    // the same key, the first one in subjectInfoList wins.
                    subjectInfoList.find { it.subject?.toString().orEmpty() == item.id }?.let {
                        block(it)
                    }
                }
            }
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }

    /**
     * 创建老师筛选浮层。
     *
     * 使用自定义的 [TeacherFilterPop] 构建筛选弹窗，通过回调返回全部选中信息。
     *
     * @param context Context 宿主上下文。
     * @param list ArrayList<GradeItemInfo> 可选的年级列表。
     * @param arrowView View? 箭头锚点视图。
     * @param callback (GradeItemInfo, SubjectItemInfo, ArrayList<GradeItemInfo>) -> Unit
     *        筛选完成后返回的年级项、科目项和列表。
     * @return TeacherFilterPop 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createTeacherShareDataPop(
        context: Context,
        list: ArrayList<GradeItemInfo>,
        arrowView: View? = null,
        callback: (GradeItemInfo, SubjectItemInfo, ArrayList<GradeItemInfo>) -> Unit
    ): TeacherFilterPop {

        return TeacherFilterPop(
            context, list
        )
            .setArrowView(arrowView)
            .setCallBack(object : TeacherFilterPop.OnFilterOkItemClickListener {
                override fun onFilterOkItemClick(
                    gradeItemInfo: GradeItemInfo,
                    subjectItemInfo: SubjectItemInfo,
                    list: ArrayList<GradeItemInfo>
                ) {
                    // All three values from the filter popup are passed through unchanged. The
                    // list here is the listener's own parameter, which shadows the outer list.
                    callback(gradeItemInfo, subjectItemInfo, list)
                }

            })
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }

    /**
     * 创建年级选择弹窗。
     *
     * 将年级选项转换为浮层窗口展示，以已勾选的年级为初始选中项并通过回调返回用户选择。
     *
     * @param context Context 宿主上下文。
     * @param classData List<GradeItemInfo> 可选的年级列表。
     * @param arrowView View? 箭头锚点视图。
     * @param block (GradeItemInfo) -> Unit 选中年级后的回调。
     * @return SimpleSelectMorePop 已构建、待显示的 PopWindow。
     */
    @JvmStatic
    fun createStudentShareDataPop(
        context: Context,
        classData: List<GradeItemInfo>,
        arrowView: View? = null,
        block: (c: GradeItemInfo) -> Unit
    ): SimpleSelectMorePop<SelectPopItem> {

        val classInfoList = ArrayList<SelectPopItem>().apply {
            classData.forEach {
                // The key uses grade?.toString().orEmpty(), so a null grade gives "". The
                // selection key and the callback lookup use the same expression.
                add(SelectPopItem(it.gradeName.orEmpty(), it.grade?.toString().orEmpty()))
            }
        }

        // The first checked grade becomes the initial selection. If no grade is checked, the
        // selection key is "" and only an item whose grade is null can match it.
        val selectInfo = classData.find {
            it.isChecked
        }

        return SimpleSelectMorePop<SelectPopItem>(
            context, classInfoList, width = 116f
        )
            .setArrowView(arrowView)
            .setSelect(selectInfo?.grade?.toString().orEmpty())
            .setCallBack { item ->
                item?.let {
                    // Inside find, it is the GradeItemInfo and item is the clicked entry. The
                    // first grade whose key equals item.id is passed to block.
                    classData.find { it.grade?.toString().orEmpty() == item.id }?.let {
                        block(it)
                    }
                }
            }
            .setFocusAndOutsideEnable(true)
            .createPopup()
    }
}
