/*
 * Links the photo-editing screen and its presenter: the presenter checks, renders and deletes
 * files and reports results through the View callbacks.
 */
package com.xh.datacenter.modules.edit.handwritephoto

import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface HandWritePhotoContract {
    interface View : IBaseView {
        fun setImage(path: String)
        fun saveSuccess(path: String)
        fun errorFinish(msg: String?)
    }

    interface Presenter : IBasePresenter {
        fun bindPath(path: String?)
        fun save(view: android.view.View)

        fun clear()
    }
}
