/*
 * The Model turns a ResourceInfo into table rows as an RxJava Single, which emits one list or an
 * error. The View shows those rows and opens a FilePreviewEntranceWorker. The Presenter takes a
 * clicked cell's open-resource data.
 */
package com.xh.datacenter.modules.filepreview.learningmap

import com.xh.datacenter.base.ui.widget.tabview.Row
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.datacenter.modules.filepreview.learningmap.view.CellOpenResourceActionData
import io.reactivex.Single

interface LearningMapDetailContract {

    interface Model {
        fun loadData(resourceInfo: ResourceInfo): Single<List<Row>>
    }

    interface View : BaseFilePreviewContract.View {

        fun loadDataSuccess(data: List<Row>)

        fun openPreview(worker: FilePreviewEntranceWorker)
    }

    interface Presenter : BaseFilePreviewContract.Presenter {

        fun openResourceInfo(cellActionOpenData: CellOpenResourceActionData)
    }

}
