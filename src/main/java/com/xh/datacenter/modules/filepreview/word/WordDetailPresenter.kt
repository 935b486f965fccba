/*
 * Presenter for Word previews. Once the resource is known, it checks whether a zip must be
 * fetched, then looks through the resulting files for a PDF to show.
 */
package com.xh.datacenter.modules.filepreview.word

import android.net.Uri
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import java.io.File

class WordDetailPresenter : BaseFilePreviewPresenter<WordDetailContract.View>(FileType.WORD), WordDetailContract.Presenter {

    val url = "http://files.example/SB103007/a20c78af7102c4fa9d31d32a73328933.png"

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        checkNeedZip(resourceInfo) { autoLoadZipFile(resourceInfo, this) }
    }

    override fun loadZipFile(fileList: List<File>, fromLocal: Boolean): Boolean {
        // Takes the first existing regular file whose path ends in .pdf; with none found it
        // returns false and the view gets nothing.
        val path = fileList.firstOrNull { it.exists() && it.isFile && it.path.endsWith(".pdf") }
        if (path != null) {
            // Reports the path as a successful preview before asking the view to load it.
            previewSuccess(path.path)
            mView?.load(Uri.fromFile(path))
        }
        return path != null
    }
}
