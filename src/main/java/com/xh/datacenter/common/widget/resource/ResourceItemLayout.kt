/*
 * Shows one row of a resource list and forwards taps on the row and on its collect button to an
 * optional listener, passing along the resource bound at that moment. bindData stores the resource
 * and five replaceable setter lambdas, then runs the bind steps that fill the icon, name, path,
 * collect state, check state, share time and labels. Each setter defaults to the matching default
 * method. The canCollect, showFullPath and checkable properties switch parts of the row on or off.
 * The companion builds a divider decoration for lists of these rows.
 */
package com.xh.datacenter.common.widget.resource

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.base.ui.widget.RecyclerLinearItemDecoration
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileTypeHelper
import com.xh.datacenter.common.utils.TimeUtils
import kotlinx.android.synthetic.main.common_resource_item.view.*

/**
 * 资源列表Item的View
 */
class ResourceItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnResourceClickListener {
        fun onItemClicked(res: ResourceInfo)

        fun onCollectClicked(res: ResourceInfo)
    }

    var onClickListener: OnResourceClickListener? = null
    // Reading this before the first bindData throws UninitializedPropertyAccessException, so a tap
    // on the row or the collect button must not happen before binding.
    lateinit var resource: ResourceInfo

    init {
        inflate(context, R.layout.common_resource_item, this)

        val typedValue = TypedValue()
        // With resolveRefs set to true, resourceId receives the theme's selectable-background
        // drawable, which then becomes this row's background.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        setBackgroundResource(typedValue.resourceId)

        // The handler reads resource when tapped, not when it is registered, so a reused row
        // reports the data it was last bound to.
        ClickHelper.snakeClick(this) { _, _ ->
            val res = resource
            onClickListener?.onItemClicked(res)
        }
        // 设置收藏按钮点击监听
        ClickHelper.snakeClick(ib_collect, block = { _, _ ->
            val res = resource
            onClickListener?.onCollectClicked(res)
        })
    }

    fun bindData(
        resource: ResourceInfo,
        iconSetter: (ResourceInfo, ImageView) -> Unit = { res, icon ->
            defaultIconSetter(res, icon)
        },
        nameSetter: (ResourceInfo, TextView) -> Unit = { res, tvName ->
            defaultNameSetter(res, tvName)
        },
        pathSetter: (ResourceInfo, TextView) -> Unit = { res, tvPath ->
            defaultPathSetter(res, tvPath)
        },
        collectSetter: (ResourceInfo, ImageButton) -> Unit = { res, ibCollect ->
            defaultCollectSetter(res, ibCollect)
        },
        shareTimeSetter: (ResourceInfo, Boolean, TextView) -> Unit = { res, shareType, tvShareTime ->
            defaultShareTimeSetter(res, shareType, tvShareTime)
        },
    ) {
        // Storing the setters lets later single calls such as bindName reuse them; an argument
        // left out of bindData resets that setter to its default rather than keeping an earlier
        // custom one.
        this.resource = resource
        this.iconSetter = iconSetter
        this.nameSetter = nameSetter
        this.pathSetter = pathSetter
        this.collectSetter = collectSetter
        this.shareTimeSetter = shareTimeSetter

        // defaultPathSetter reads showFullPath, so set that flag before calling bindData if the
        // path text should follow it.
        bindIcon(resource)
        bindName(resource)
        bindPath(resource)
        bindCollect(resource)
        bindCheck(resource)
        bindShareTime(resource)
        bindLabels(resource)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var iconSetter: (ResourceInfo, ImageView) -> Unit = { res, tvIcon ->
        defaultIconSetter(res, tvIcon)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var nameSetter: (ResourceInfo, TextView) -> Unit = { res, tvName ->
        defaultNameSetter(res, tvName)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var pathSetter: (ResourceInfo, TextView) -> Unit = { res, tvPath ->
        defaultPathSetter(res, tvPath)
    }

    /**
     * res: 资源信息
     * boolean: 是否显示分享时间
     * tvShareTime: [ResourceItemLayout.tv_share_time]
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var shareTimeSetter: (ResourceInfo, Boolean, TextView) -> Unit = { res, shareType, tvShareTime ->
        defaultShareTimeSetter(res, shareType, tvShareTime)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var collectSetter: (ResourceInfo, ImageButton) -> Unit = { res, ibCollect ->
        defaultCollectSetter(res, ibCollect)
    }

    var canCollect: Boolean = true
        set(value) {
            field = value
            // This only hides or shows the button; defaultCollectSetter sets its selected state
            // separately.
            ib_collect.visibility = if (value) View.VISIBLE else View.GONE
            ib_collect.isClickable = value
            // 设置收藏按钮点击监听
            ClickHelper.snakeClick(ib_collect, block = { _, _ ->
                val res = resource
                onClickListener?.onCollectClicked(res)
            })
        }

    var showFullPath: Boolean = true
        set(value) {
            field = value
            // Setting true shows the view even when the path is blank or has never been set; the
            // next bindPath hides it again in that case.
            tv_resource_path.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * 是否显示选框
     */
    var checkable: Boolean = false
        set(value) {
            // Only visibility changes here; the check mark's state comes from bindCheck.
            iv_resource_check.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    fun bindCheck(resource: ResourceInfo) {
        // The selected flag copies resource.isChecked on each bind, so a reused row never keeps
        // the previous item's check state.
        iv_resource_check.isSelected = resource.isChecked
    }

    fun bindIcon(resource: ResourceInfo) {
        iconSetter.invoke(resource, iv_resource_type)
    }

    fun bindName(resource: ResourceInfo) {
        nameSetter.invoke(resource, tv_resource_name)
    }

    /**
     * bindPath要同时处理可见性
     */
    fun bindPath(resource: ResourceInfo) {
        pathSetter.invoke(resource, tv_resource_path)
    }

    fun bindCollect(resource: ResourceInfo) {
        collectSetter.invoke(resource, ib_collect)
    }


    /**
     * 默认设置方法
     */
    fun defaultIconSetter(res: ResourceInfo, iv: ImageView = iv_resource_type) {
        iv.setImageResource(FileTypeHelper.getNormalResId(res.resourceType))
    }

    /**
     * 默认设置方法
     */
    fun defaultNameSetter(res: ResourceInfo, tv: TextView = tv_resource_name) {
        tv.text = res.name
    }

    /**
     * 默认设置方法
     *
     * bindPath要同时处理可见性
     */
    fun defaultPathSetter(res: ResourceInfo, tv: TextView = tv_resource_path) {
        // A fullPath of "   " counts as blank and hides the view, even when showFullPath is true.
        if (showFullPath && !res.fullPath.isNullOrBlank()) {
            tv.text = res.fullPath
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }
    }

    /**
     * bindShareTime要同时处理可见性
     */
    fun bindShareTime(resource: ResourceInfo) {
        // This always passes false, so the default setter always hides tv_share_time; only a
        // custom shareTimeSetter that ignores the flag can show a time.
        shareTimeSetter.invoke(resource, false, tv_share_time)
    }

    /**
     * 默认设置方法
     *
     * bindShareTime要同时处理可见性
     */
    @Suppress("unused", "SameParameterValue")
    fun defaultShareTimeSetter(res: ResourceInfo, showType: Boolean, tv: TextView = tv_share_time,) {
        val shareTime = res.updateTime
        // Example: showType true with updateTime 0 or null hides the view; only a positive
        // timestamp is formatted and shown.
        if (showType && shareTime != null && shareTime > 0L) {
            tv.text = TimeUtils.longToString1(shareTime)
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }
    }

    /**
     * 默认设置方法
     */
    fun defaultCollectSetter(res: ResourceInfo, ib: ImageButton = ib_collect) {
        // The button's selected state copies res.isCollection, so the collected look follows the
        // bound data.
        ib.isSelected = res.isCollection
    }

    /**
     * 遍历设置标签内容
     */
    fun bindLabels(resource: ResourceInfo) {
        val llLabelInfo: LinearLayout = findViewById(R.id.llLabelInfo)
        // A null or empty labelSet hides the container but leaves its old children in place; they
        // are cleared only on the next non-empty bind.
        if (resource.labelSet.isNullOrEmpty()) {
            llLabelInfo.visibility = View.GONE
        } else {
            llLabelInfo.visibility = View.VISIBLE
            // Clearing first stops labels from piling up when a reused row is bound again.
            llLabelInfo.removeAllViews()
            resource.labelSet?.forEach {
                val textView =
                    LayoutInflater.from(context).inflate(R.layout.item_label_tag, llLabelInfo, false) as TextView
                textView.text = it.labelName
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Every label, including the last, gets a dp_4 end margin; the layout params set
                // here replace any that were inflated.
                params.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dp_4)
                textView.layoutParams = params
                llLabelInfo.addView(textView)
            }
        }
    }


    companion object {
        /**
         * The decoration uses a start offset of 0, an end offset of 1 and the common_list_divider
         * drawable, and applies the two skip rules listed.
         */
        @JvmStatic
        fun newItemDecoration(context: Context): RecyclerView.ItemDecoration =
            RecyclerLinearItemDecoration(
                startOffset = 0,
                endOffset = 1,
                drawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.common_list_divider
                ),
                isSkip = *arrayOf<RecyclerLinearItemDecoration.Skip>(
                    RecyclerLinearItemDecoration.SkipBaseQuickAdapterNotDefaultViewHolder,
                    RecyclerLinearItemDecoration.SkipBaseQuickAdapterFooterPreviousViewHolder
                )
            )
    }

}
