/*
 * Previews a courseware package once its archive has been unpacked. The base presenter passes in
 * the extracted files, and the parent folder is scanned for media URLs. Any media that is not in
 * the cache is downloaded one at a time, then the view gets a map from each URL to its local path
 * and loads the folder. When downloads are turned off, notSupport is set, and showNotFindFile then
 * shows the unsupported-courseware dialog instead of the usual message.
 */
package com.xh.datacenter.modules.filepreview.cwp

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.FileHelper
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import com.xh.player.util.CWPVideoUrlUtils
import com.xh.tingsd.commoncore.rx.RxFunctions
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class CWPDetailPresenter :
        BaseFilePreviewPresenter<CWPDetailContract.View>(
                FileType.COURSE_WARE
        ), CWPDetailContract.Presenter {

    /**
     * 是否已明确提示不支持
     */
    private var notSupport = false

    /**
     * 是否支持显示CWP相关需要下载的媒体
     */
    private var supportDownFile = true

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        // The load runs only inside checkNeedFilePath's block, and the block's receiver is passed
        // on to autoLoadZipFile.
        checkNeedFilePath(resourceInfo) { autoLoadZipFile(resourceInfo, this) }
    }

    override fun loadZipFile(fileList: List<File>, fromLocal: Boolean): Boolean {
        // The parent folder of the first unpacked file is used as the courseware root, so an empty
        // list gives null and the method returns false.
        val realFilePath = fileList.firstOrNull()?.parentFile
        if (realFilePath?.exists() == true && realFilePath.length() > 0) {
            //获取视频相关url
            val realPath =realFilePath.path

            // A null result from the URL scan counts as no media, so the package is loaded
            // straight away.
            val downFileList = CWPVideoUrlUtils.getVideoUrlsList(realPath) ?: arrayListOf()
            val size = downFileList.size
            if (size == 0) {
                //直接加载 不需要下载文件
                startLoad(realPath)
                return true
            } else if (supportDownFile) {
                //有下载的外部媒体
                tryLoad(realPath, downFileList)
                return true
            } else {
                // This flag is read later by showNotFindFile to choose which error to show.
                notSupport = true
                log("需要下载的地址个数：$size 但目前暂不支持")
                mView?.showErrorDialog("当前课件暂不支持预览")
            }
        }
        // The method reaches false when the folder is missing, or when media is needed but
        // downloads are turned off.
        return false
    }

    override fun showNotFindFile() {
        if (notSupport) {
            showErrorDialog("当前课件暂不支持预览")
        } else {
            super.showNotFindFile()
        }
    }


    /**
     * 加载之前需要下载cwp文件外部媒体
     */
    private fun tryLoad(
            realFilePath: String,
            downFileList: List<String>
    ) {
        // The folder is loaded only after every download has finished, and the map is set on the
        // view first, on the main thread.
        val loadFlow = handleDownFile(downFileList)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { map ->
                    mView?.let { view ->
                        view.setPath(map)
                        log("最终设置cwp额外数据：$map")
                        // Nothing is loaded if the view has been detached by the time the
                        // downloads finish.
                        startLoad(realFilePath)
                    }
                }
                .map { true }
        warpProgressLoading(loadFlow)
    }

    /**
     * 开始加载
     */
    private fun startLoad(realFilePath: String) {
        previewSuccess(realFilePath)
        mView?.load(realFilePath)
    }

    /**
     * 检测并下载cwp外部文件
     * @return 下载地址与本地保存地址的对应关系
     */
    private fun handleDownFile(
            downFileList: List<String>
    ): Single<MutableMap<String, String>> {
        // One map is filled inside concatMap and returned at the end, so a duplicate URL keeps a
        // single entry; concatMap checks and downloads the URLs strictly in list order.
        val map = mutableMapOf<String, String>()
        return Observable.fromIterable(downFileList)
                .concatMap { downPath ->
                    RxFunctions.runMainThreadSafe {
                        mView?.getProgressController()?.setMsg("校验中...")
                    }
                    log("cwp额外视频检测-->需要下载的文件地址：$downPath")
                    val savePath = createPath(downPath)
                    log("cwp额外视频检测-->保存的地址：$savePath")
                    map[downPath] = createPath(downPath)
                    if (checkNeedDown(savePath)) {
                        log("cwp额外视频检测-->本地文件不存在 需要下载")
                        down(downPath, savePath).toObservable()
                    } else {
                        log("cwp额外视频检测-->本地文件存在 不需要下载")
                        Observable.just(downPath)
                    }
                }
                .toList()
                .map { map }
    }

    /**
     * 检测是否需要下载
     */
    private fun checkNeedDown(path: String): Boolean {
        val file = File(path)
        // A file of zero length counts as missing and is downloaded again.
        return !file.exists() || file.length() <= 0
    }


    /**
     * Local files go into cacheDir by default, named by FileHelper with md5FullPathToFileName set
     * to true.
     */
    private fun createPath(
            downPath: String,
            saveDir: String = cacheDir
    ) = FileHelper.getSavePath(
            downPath,
            saveDir,
            md5FullPathToFileName = true
    )
}
