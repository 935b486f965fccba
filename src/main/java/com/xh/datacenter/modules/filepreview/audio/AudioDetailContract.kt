/*
 * Declares the audio preview contract: the view adds load(uri) for playback, and the model and
 * presenter add nothing to their base.
 */
package com.xh.datacenter.modules.filepreview.audio

import android.net.Uri
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

interface AudioDetailContract {

    interface View : BaseFilePreviewContract.View {

        fun load(uri: Uri)
    }

    interface Model {}

    interface Presenter : BaseFilePreviewContract.Presenter {}
}
