/*
 * Extends IBaseView with bind, which supplies the DialogFragment whose host receives the view
 * calls.
 */
package com.xh.datacenter.common.utils

import androidx.fragment.app.DialogFragment
import com.xh.xhcore.common.base.IBaseView

/**
 * @desc DialogFragment 无法使用哦泛型，就把需要调用的方法进行托管
 */
interface IBaseDialogFragmentView : IBaseView {
    fun bind(dialogFragment: DialogFragment)
}
