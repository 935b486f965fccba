/*
 * Shows a resource's rows in a TableView. loadDataSuccess puts the rows into the table. A cell
 * click with action 1 passes its CellOpenResourceActionData to the presenter's openResourceInfo.
 * openPreview receives a FilePreviewEntranceWorker and opens it from this activity.
 */
package com.xh.datacenter.modules.filepreview.learningmap

import android.content.Context
import android.content.Intent
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.widget.tabview.Cell
import com.xh.datacenter.base.ui.widget.tabview.OnCellListener
import com.xh.datacenter.base.ui.widget.tabview.Row
import com.xh.datacenter.base.ui.widget.tabview.TableView
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.datacenter.modules.filepreview.learningmap.view.CellOpenResourceActionData

class LearningMapDetailActivity : BaseFilePreviewActivity<LearningMapDetailContract.View, LearningMapDetailPresenter>(), LearningMapDetailContract.View {

    /**
     * Looked up on first use. It stays null if the layout has no view with that id, and every use
     * goes through ?., so nothing happens then.
     */
    private val tabView: TableView? by lazy {
        findViewById(R.id.tabView)
    }

    override fun initCollect(collect: Boolean) {

    }

    override fun getLayoutResId(): Int = R.layout.file_activity_learning_map

    override fun initPresenter(): LearningMapDetailPresenter = LearningMapDetailPresenter()

    override fun initView() {
        super.initView()
        initTabView()
    }

    private fun initTabView() {
        tabView?.apply {
            onCellListener = object : OnCellListener{
                override fun onClick(cell: Cell, action: Int, any: Any?) {
                    // 1：打开资源
                    if (action == 1) {
                        // as? yields null for a payload of any other type, and openResource then
                        // returns early. Action values other than 1 are ignored.
                        openResource(any as? CellOpenResourceActionData)
                    }
                }
            }
        }
    }

    override fun loadDataSuccess(data: List<Row>) {
        tabView?.setData(data)
    }

    private fun openResource(actionData: CellOpenResourceActionData?) {
        actionData ?: return
        presenter?.openResourceInfo(actionData)
    }

    override fun openPreview(worker: FilePreviewEntranceWorker) {
        // Opens the worker with this activity and the fixed flags false and true.
        worker.open(this, false, true)
    }

    companion object {
        const val TAG = "LearningMapDetailActivity"

        fun open(context:Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, LearningMapDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo)
            context.startActivity(intent)
        }
    }

}
