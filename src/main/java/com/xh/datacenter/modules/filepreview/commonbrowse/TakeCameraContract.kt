/*
 * Contract for the camera screen's view and presenter; neither interface declares any members.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse

import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface TakeCameraContract {
    interface ITakeCameraView: IBaseView {
    }
    interface ITakeCameraPresenter: IBasePresenter
}
