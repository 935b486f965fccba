package com.xh.datacenter.modules.filepreview.commonbrowse;

import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Function ：相机拍照Presenter
 */
public class TakeCameraPresenter extends XhBasePresenter<TakeCameraContract.ITakeCameraView>
        implements TakeCameraContract.ITakeCameraPresenter {

}
