/*
 * Prepares a VIDEO_BUNCH resource for playback and loads it into the view. Once the resource is
 * ready, checkNeedFilePath gates autoLoadAliVideo. That method checks for a cached copy named
 * after vid and, if none is found, gets the play URL through FilePreviewHelper. It then checks the
 * file size and downloads the file before calling autoLoad. Progress messages are posted on the
 * main thread between stages, and loadFile hands an existing file to the view as a Uri.
 */
package com.xh.datacenter.modules.filepreview.ali

import android.net.Uri

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.helper.FilePreviewHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import com.xh.tingsd.commoncore.help.JsonHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

/**
 * 文件预览
 */
class AliDetailPresenter :
    BaseFilePreviewPresenter<AliDetailContract.View>(FileType.VIDEO_BUNCH), AliDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        checkNeedFilePath(resourceInfo) {
            autoLoadAliVideo(resourceInfo)
        }
    }

    override fun loadFile(file: File, fromLocal: Boolean): Boolean {
        // A directory or missing path returns false. On success, previewSuccess runs before the
        // view gets the Uri.
        if (file.isFile && file.exists()) {
            previewSuccess(file.path)
            mView?.load(Uri.fromFile(file))
            return true
        }
        return false
    }

    /**
     * 自动加载阿里视频
     * @param resourceInfo ResourceInfo
     */
    private fun autoLoadAliVideo(resourceInfo: ResourceInfo) {
        // The file is named after vid inside the cache directory, so a cache dir "/c" and vid
        // "abc" give "/c/abc". Because of vid!!, a null vid throws inside flatMap and ends up as
        // an error of the Single.
        val saveCacheDir = cacheDir
        val savePath = saveCacheDir + File.separator + resourceInfo.vid
        val single = checkLocal(resourceInfo, savePath, false).flatMap {
            // An empty string marks a local hit, so the map below returns true without calling
            // autoLoad. A non-blank download result goes to autoLoad.
            if (it) {
                Single.just("")
            } else {
                loadAliVideo(resourceInfo, resourceInfo.vid!!).flatMap {
                    // cancelDelPath is set only when a download actually starts.
                    cancelDelPath = saveCacheDir
                    down(it, savePath)
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).map {
            if (!it.isBlank()) {
                autoLoad(savePath, false, false)
            } else {
                it.isBlank()
            }
        }

        warpProgressLoading(single)
    }


    /**
     * 开始加载阿里视频链接
     * @return Single<String>
     */
    private fun loadAliVideo(
        resourceInfo: ResourceInfo,
        vid: String
    ): Single<String> {
        // Each observeOn moves the following doOnSuccess to the main thread, so the progress text
        // is updated before the next network stage.
        return Single.just(vid).observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            mView?.getProgressController()?.setMsg("开始获取视频地址...")
        }.flatMap {
            FilePreviewHelper.getAliVideoPlay(it)
        }.observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            mView?.getProgressController()?.setMsg("开始检查文件大小...")
        }.flatMap { playInfo ->
            FilePreviewManager.get().checkFileSize(FileType.VIDEO_BUNCH, resourceInfo, playInfo.size).map {
                playInfo
            }
        }.map {
            log("最终获取到播放信息为：${JsonHelper.toJson(it)}")
            var url = it.playURL
            // A null playURL becomes an empty string instead of an error.
            if (url == null) {
                url = ""
            }
            log("最终播放地址为：$url")
            url
        }
    }
}
