/*
 * Abstract base presenter for file previews: it takes a resource (optionally opened under a parent
 * resource), loads the file the preview needs, shows it, and records the preview locally, on the
 * server and in analytics. init() sets the parent and open parameters, stores the resource, points
 * the cache directory at it, and then calls the subclass through initResourceSuccess. Subclasses
 * load content through autoLoadOnLineFile, autoLoadDownFile or autoLoadZipFile. Each one runs on
 * an io thread inside warpProgressLoading and ends in loadFile or loadZipFile on the main thread.
 * Browse time is counted from previewSuccess across onPause/onResume and is reported by
 * reportViewPosition.
 */
package com.xh.datacenter.modules.filepreview.common.preview

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View

import com.xh.datacenter.base.call.SimpleDialogActionListener
import com.xh.datacenter.base.down.DownCallBack
import com.xh.datacenter.base.down.FileDownWork
import com.xh.datacenter.base.exception.FileCompressException
import com.xh.datacenter.base.helper.CheckResourceStateHelper
import com.xh.datacenter.base.helper.FileCompressHelper
import com.xh.datacenter.base.helper.FileDownHelper
import com.xh.datacenter.base.helper.MyTipDialogHelper
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bury.BuryBusinessHelper
import com.xh.datacenter.common.bury.data.FilePreviewData
import com.xh.datacenter.common.bury.data.MapBuryData
import com.xh.datacenter.common.db.entity.ResourceLocalEntity
import com.xh.datacenter.common.helper.AppFilePathHelper
import com.xh.datacenter.common.helper.FileHelper
import com.xh.datacenter.common.helper.NetSecurityHelper
import com.xh.datacenter.common.helper.ResourceCollectionStatusSyncHelper
import com.xh.datacenter.common.helper.ResourceLocalHelper
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.common.utils.TimeUtils
import com.xh.datacenter.modules.filepreview.common.helper.FilePreviewCheckHelper
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.DisposableHelper
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.ViewHelper
import com.xh.tingsd.commoncore.manger.UserInfoManager
import com.xh.tingsd.commoncore.rx.RxFunctions
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.security.ConstSecurity
import com.xh.xhcore.common.util.XHFileUtil
import com.xuehai.service.file.FileServiceStatus

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * 预览器基类
 */
abstract class BaseFilePreviewPresenter<T : BaseFilePreviewContract.View>(val fileType: FileType) : BasePresenter<T>(),
        BaseFilePreviewContract.Presenter {

    /**
     * Suffix added to every message shown through showErrorDialog, so the dialog also names the
     * resource type.
     */
    private val ERROR = "\n资源类型：${fileType.title}"

    /**
     * Start of the current timing span in epoch millis. Zero means previewSuccess has not run yet,
     * and while it is zero onResume and resetBrowseRecord do nothing.
     */
    private var lastResumeTime = 0L
    /**
     * Running total of viewed milliseconds. It is never cleared, so each student report sends the
     * total so far.
     */
    private var browseTime = 0L

    /**
     * Holds the subscription of the current load so that a new load or cancel() can clear it
     * first.
     */
    private val progressHelper by lazy {
        DisposableHelper()
    }

    /**
     * Page-in/page-out analytics record, built in createBuryData and sent in reportViewPosition.
     */
    private var buryData: FilePreviewData? = null
    /**
     * Only set when the parent resource is a learning map; otherwise map analytics are skipped.
     */
    private var mapFilePreviewBuryData: MapBuryData? = null

    /**
     * Taken from openParams in init. When false, initCollect makes no request.
     */
    var isNeedCollect: Boolean = false

    var openParams: FilePreviewManager.FilePreviewOpenParams? = null

    /**
     * 本地父资源
     */
    private var parentResourceInfo: ResourceInfo? = null

    /**
     * Only initResourceInfo assigns it; useResourceInfo closes the view when it is null.
     */
    var resourceInfo: ResourceInfo? = null
        private set(value) {
            field = value
        }

    /**
     * When a parent is present, the parent's id is used instead of the child's. For example, a
     * file opened from inside a learning map reports the map's id.
     */
    fun getUseResourceId(resourceInfo: ResourceInfo): String {
        return (parentResourceInfo?.safeId ?: resourceInfo.safeId)
    }

    /**
     * Same parent-first rule as getUseResourceId, falling back to the type this presenter was
     * built with.
     */
    fun getUseResourceFileType(): FileType {
        return parentResourceInfo?.fileType ?: fileType
    }

    /**
     * Ordering matters: parentResourceInfo must be assigned before initResourceInfo, because the
     * cache directory, the analytics ids and the local-record keys all read it.
     */
    override fun init(resourceInfo: ResourceInfo?, openParams: FilePreviewManager.FilePreviewOpenParams?, isLoopCheck: Boolean, isOnlinePreview: Boolean) {
        this.openParams = openParams
        this.parentResourceInfo = openParams?.parent
        this.isNeedCollect = openParams?.needCollect() ?: false

        // The callback only runs when resourceInfo is non-null. Analytics and the collection state
        // are set up before the subclass starts loading in initResourceSuccess.
        initResourceInfo(resourceInfo, this.fileType) {
            createBuryData(it)

            initCollect(it)

            // 初始化资源成功
            initResourceSuccess(it, isOnlinePreview)
        }

        Log.d("", "init: " + "${javaClass.simpleName}------isLoopCheck=$isLoopCheck")
        // Permission polling applies only to students who asked for a loop check; it uses the id
        // just stored by initResourceInfo.
        if (UserInfoManager.get().isStudent && isLoopCheck) {
            CheckResourceStateHelper.startCheckLoop(this.resourceInfo?.id) {
                // Casts the view to Activity, so a view that is not an Activity fails here when
                // the dialog is due.
                MyTipDialogHelper.showNoTitleDialog(mView as Activity,
                        "该资源你无权查看，请联系老师", "", "确定", object : SimpleDialogActionListener() {
                    override fun onPositiveAction(dialog: Dialog?) {
                        super.onPositiveAction(dialog)
                        // Before closing, removes the local record so the resource is not listed
                        // as cached after access was withdrawn.
                        this@BaseFilePreviewPresenter.resourceInfo?.let {
                            deleteLocalRecord(it)
                        }
                        mView?.killSelf()
                    }
                })
            }
        }
    }

    /**
     * Must run before any load call: it replaces the default temp cache directory with the
     * per-resource one that the save paths are built from.
     */
    protected fun initResourceInfo(resourceInfo: ResourceInfo?, fileType: FileType, block: (resourceInfo: ResourceInfo) -> Unit) {
        this.resourceInfo = resourceInfo

        useResourceInfo {
            mView?.initSuccess(fileType, it)
            // Runs before block so that subclass code in initResourceSuccess already sees the
            // per-resource cacheDir.
            configCacheDir(it.safeId)

            // 回调成功
            block(it)
        }
    }

    /**
     * Directory to delete if the user cancels mid-load. It is set just before a network download
     * and cleared by previewSuccess, so a finished preview is never removed by cancel().
     */
    protected var cancelDelPath: String? = null

    /**
     * Builds the analytics records from the effective id and type. It needs parentResourceInfo to
     * be set already.
     */
    fun createBuryData(resourceInfo: ResourceInfo) {
        buryData = FilePreviewData(getUseResourceId(resourceInfo),
                type = getUseResourceFileType().id)
        log("构建埋点数据：${JsonHelper.toJson(buryData)}")

        // 初始化埋点数据
        parentResourceInfo?.apply {
            // Map analytics are created only for a LEARNING_MAP parent, tagged with the current
            // user and first class. Null ids become empty strings.
            if (parentResourceInfo!!.fileType == FileType.LEARNING_MAP) {
                mapFilePreviewBuryData = MapBuryData(com.xh.datacenter.common.manager.UserInfoManager.get().userId,
                        com.xh.datacenter.common.manager.UserInfoManager.get().userName,
                        com.xh.datacenter.common.manager.UserInfoManager.get().getFirstClassId(),
                        com.xh.datacenter.common.manager.UserInfoManager.get().getFirstClassName()).apply {
                    // 当前学习地图id
                    addResourceMapId(parentResourceInfo?.id ?: "")
                    // 当前预览资源Id
                    addResourceId(resourceInfo.id ?: "")

                    log("初始化学习地图埋点数据：${getMapBuryDataString()}")
                }
            }
        }
    }

    /**
     * Fetches the student's collection state without a loading indicator. The API result is mapped
     * so that 1 means collected and any other value means not collected.
     */
    fun initCollect(resourceInfo: ResourceInfo) {
        if (!this.isNeedCollect) {
            return
        }
        autoRequestNoLoading(ResourceApi.getStudentCollection(resourceInfo).map {
            it == 1
        }, Consumer {
            mView?.initCollect(it)
        })
    }

    val cacheDir: String
        get() {
            return saveCacheDir
        }

    /**
     * Stores the local record keyed by resource and parent, pointing at the current cache
     * directory.
     */
    fun saveLocal() {
        resourceInfo?.let {
            ResourceLocalHelper.save(it, parentResourceInfo, saveCacheDir)
        }
    }

    /**
     * Removes both the database record and the cache directory, so the next open downloads again.
     * commonError calls it after any load failure.
     */
    fun clearLocal() {
        log("清理本地记录&缓存地址：${cacheDir}")
        resourceInfo?.let {
            deleteLocalRecord(it)
            XHFileUtil.deleteDir(this.cacheDir)
        }
    }

    /**
     * 删除本地记录（按保存时的 ID，子资源为"父ID_子ID"）及其缓存
     */
    private fun deleteLocalRecord(resourceInfo: ResourceInfo) {
        // Only acts if a record exists. Delete errors are swallowed by the empty error handler.
        getLocal(resourceInfo)?.let { ResourceLocalHelper.deleteLocal(listOf(it)).subscribe({}, {}) }
    }

    fun uploadPreviewTime() {
        resourceInfo?.let {
            // Looks up the record by the same resource+parent key used when saving, and only
            // refreshes its updateTime.
            ResourceLocalHelper.update(ResourceLocalHelper.getLocalSafeId(it, parentResourceInfo)) {
                updateTime = System.currentTimeMillis()
                log("已更新预览时间：${TimeUtils.longToString(updateTime)}")
            }
        }
    }

    override fun updateCollect(collect: Boolean) {
        resourceInfo?.let {
            // Status 1 collects and 2 uncollects. Only after the server accepts does the local
            // object change and other screens get notified through the sync helper.
            val status = if (collect) 1 else 2
            autoRequest(ResourceApi.studentCollUnCollectionRes(status, it),
                    Consumer { m ->
                        mView?.updateCollectSuccess(collect)

                        // 当前资源收藏状态变更
                        it.collectStatus = status
                        ResourceCollectionStatusSyncHelper.statusChanged(it)
                    })
        }
    }

    /**
     * 操作各资源需要的信息
     */
    protected fun useResourceInfo(block: (resourceInfo: ResourceInfo) -> Unit) {
        // Gate used before any resource-dependent work: a non-null resource runs the block; a null
        // one closes the view with a data-error message instead.
        resourceInfo?.let {
            block(it)
        }

        if (resourceInfo == null) {
            mView?.killSelf("数据异常，请退出重试")
        }
    }

    /**
     * 文件缓存文件夹
     */
    private var saveCacheDir = AppFilePathHelper.filePreviewPath + "/temp"

    /**
     * 构建文件缓存存储地址
     *
     * @param resId 资源ID
     */
    protected fun configCacheDir(resId: String) {
        // The directory depends on file type, resource id and parent, so the same child under two
        // parents gets separate caches.
        saveCacheDir = FilePreviewManager.get().getCacheDir(fileType, resId, parentResourceInfo)
        log("文件缓存文件夹初始化成功：${saveCacheDir}")
    }

    override fun onDestroy() {
    }

    /**
     * 检查资源是否需要压缩包
     */
    protected fun checkNeedZip(resourceInfo: ResourceInfo, block: String.() -> Unit) {
        // On success, block runs with the checked zip value as its receiver; on failure the view
        // shows an error dialog and block is not called.
        FilePreviewCheckHelper.checkNeedZip(resourceInfo, next = block, errorBlock = {
            mView?.showErrorDialog(this)
        })
    }

    /**
     * 检查资源是否需要图片
     */
    protected fun checkNeedPhoto(resourceInfo: ResourceInfo, block: String.() -> Unit) {
        // Same contract as checkNeedZip, for the photo value.
        FilePreviewCheckHelper.checkNeedPhoto(resourceInfo, next = block, errorBlock = {
            mView?.showErrorDialog(this)
        })
    }

    /**
     * 检查资源是否需要文件&验证地址合法性
     */
    protected fun checkNeedFilePath(resourceInfo: ResourceInfo, block: String.() -> Unit) {
        // Same contract, for the file path, whose validity FilePreviewCheckHelper checks.
        FilePreviewCheckHelper.checkFilePath(resourceInfo, next = block, errorBlock = {
            mView?.showErrorDialog(this)
        })
    }

    /**
     * 获取本地存储对象
     */
    private fun getLocal(resourceInfo: ResourceInfo? = this.resourceInfo): ResourceLocalEntity? {
        // The lookup combines the resource with parentResourceInfo, matching how saveLocal and
        // uploadPreviewTime key records.
        return ResourceLocalHelper.getLocal(resourceInfo, parentResourceInfo)
    }

    /**
     * 检查指定本地文件（如果有文件记录）
     */
    protected fun checkLocal(resourceInfo: ResourceInfo, localPath: String, dir: Boolean): Single<Boolean> {
        // The database lookup runs on the subscribing thread (io when wrapped by
        // warpProgressLoading); the result moves to the main thread before autoLoad runs.
        return Single.fromCallable {
            getLocal(resourceInfo) != null
        }.observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    log("检测本地是否有缓存数据：" + if (it) " 本地有缓存记录 优先从本地加载" else "本地没有缓存记录 直接从网络下载")
                }
                .map {
                    // With a record, the subclass is asked to load the cached copy right away. A
                    // false result (file gone or unreadable) makes the caller download again; with
                    // no record the result is simply false.
                    if (it) {
                        log("检查本地 ${if (dir) "文件夹" else "文件"} 是否可用  地址:$localPath")
                        autoLoad(localPath, dir, fromLocal = true).apply {
                            log(if (this) "本地文件可用" else "本地文件不可用，开始从网络获取")
                        }
                    } else false
                }
    }

    /**
     * 自动加载在线文件
     */
    fun autoLoadOnLineFile(url: String, block: String.() -> Unit) {
        // Private URLs are first converted by checkPath; block receives the final URL. The chain
        // always maps to true, so the not-found dialog is never shown for online files.
        warpProgressLoading(checkPath(url).observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            block(it)
        }.map { true })
    }

    /**
     * 自动加载下载文件
     */
    fun autoLoadDownFile(resourceInfo: ResourceInfo, path: String) {
        // Local file path derived from the download URL inside the cache dir; checkLocal and down
        // both use this same path.
        val savePath = FileHelper.getSavePath(path, saveCacheDir)
        warpProgressLoading(checkLocal(resourceInfo, savePath, false)
                .flatMap {
                    // An empty string marks a cache hit that checkLocal has already loaded. Before
                    // a real download, the cache dir is marked for deletion on cancel.
                    if (it) Single.just("") else {
                        this.cancelDelPath = this.saveCacheDir
                        down(path, savePath)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Cache hit: "" is blank, so the result is true and no second load happens.
                    // Download: the returned path is non-blank, so the downloaded file is loaded
                    // and its result decides whether not-found is shown.
                    if (!it.isBlank()) {
                        autoLoad(savePath, false, fromLocal = false)
                    } else it.isBlank()
                })
    }

    /**
     * 自动加载压缩文件
     */
    fun autoLoadZipFile(resourceInfo: ResourceInfo, path: String) {
        // Extraction directory derived from the URL. It matches the saveDir that
        // downAndCompressFile computes, because both use saveCacheDir as the base.
        val saveDirPath = FileHelper.getSaveDir(path, saveCacheDir)
        warpProgressLoading(checkLocal(resourceInfo, saveDirPath, true)
                .flatMap {
                    // An empty list stands for a cache hit already loaded by checkLocal; otherwise
                    // the archive is downloaded and extracted into the cache dir.
                    if (it) Single.just(ArrayList<File>()) else {
                        this.cancelDelPath = this.saveCacheDir
                        downAndCompressFile(path, this.saveCacheDir)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // A non-empty list means fresh extraction, so the directory is listed and
                    // handed to loadZipFile; an empty list gives true.
                    if (it.isNotEmpty()) {
                        autoLoad(saveDirPath, true, fromLocal = false)
                    } else it.isEmpty()
                })
    }

    /**
     * Sends directories to loadZipFile with their listed files and single files to loadFile.
     * fromLocal tells the subclass whether the data came from cache.
     */
    protected fun autoLoad(localPath: String, dir: Boolean, fromLocal: Boolean): Boolean {
        return if (dir) {
            loadZipFile(FileCompressHelper.listFilesInDir(localPath), fromLocal)
        } else {
            loadFile(File(localPath), fromLocal)
        }
    }

    /**
     * 尝试加载文件
     */
    open fun loadFile(file: File, fromLocal: Boolean): Boolean {
        return false
    }

    /**
     * 尝试加载解压后的文件
     */
    open fun loadZipFile(fileList: List<File>, fromLocal: Boolean): Boolean {
        return false
    }

    /**
     * Shared error handler: it shows the error text (or a fallback), logs it, and wipes the local
     * record and cache, so a bad download is not reused.
     */
    fun commonError(): Consumer<Throwable> {
        return Consumer {
            val msg = it.message ?: "出现未知异常"
            mView?.showErrorDialog(msg)
            log(msg)
            clearLocal()
        }
    }

    /**
     * Called by warpProgressLoading when a load yields false; subclasses can override the message.
     */
    open fun showNotFindFile() {
        showErrorDialog("缺失浏览文件，请联系明远老师")
    }

    /**
     * 加载进度封装
     */
    protected fun warpProgressLoading(source: Single<Boolean>) {
        // Clears what progressHelper tracks before adding the new load, and cancel() clears it the
        // same way.
        progressHelper.removeAll()
        progressHelper.addDisposable(source.subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    mView?.showProgressController()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // A false result means no file could be shown, so the not-found error is
                    // raised.
                    if (!it) {
                        showNotFindFile()
                    }
                }
                .doFinally {
                    // Hides the progress UI after success or error.
                    mView?.hideProgressController()
                }
                .doOnError(commonError())
                .onErrorResumeNext(Single.never())
                .subscribe())
    }

    /**
     * 通知预览成功
     *
     * @param path 最终展示地址
     */
    fun previewSuccess(path: String, saveLocal: Boolean = true) {
        log("最终展示地址：$path ,saveLocal($saveLocal)")
        // Clearing cancelDelPath keeps a cancel after a successful display from deleting the cache
        // that is now in use.
        this.cancelDelPath = null
        val currentTime = System.currentTimeMillis()
        buryData?.apply {
            pageIn = currentTime
        }
        // Starts the browse clock; from here on onPause/onResume and reportViewPosition count
        // time.
        this.lastResumeTime = currentTime
        if (saveLocal) {
            updateOrSaveLocal()
        }
    }

    /**
     * 更新或保存本地记录
     */
    private fun updateOrSaveLocal() {
        // Inserts a record on the first preview and only refreshes the timestamp afterwards, so
        // records are not duplicated.
        if (getLocal() == null) {
            saveLocal()
        } else {
            // 更新
            uploadPreviewTime()
        }
    }

    /**
     * Restarts the clock without adding time, so time spent in the background is not counted. It
     * does nothing before previewSuccess.
     */
    override fun onResume() {
        if (lastResumeTime > 0) {
            resetBrowseRecord()
        }
    }

    override fun onPause() {
        // Adds the time since the last resume to browseTime and restarts the clock.
        resetBrowseRecord(false)
    }

    override fun shotView(view: View) {
        // Saves the view as an image at full quality to a new photo path. The view gets the path
        // only after the save succeeds.
        val photoPath = FileHelper.createPhotoFilePath()
        autoRequest(ViewHelper.saveToFile(
                view, quality = 100, filePath = photoPath),
                Consumer {
                    mView?.shotViewSuccess(photoPath)
                })
    }

    override fun reportViewPosition(viewPoint: String) {
        // Teachers only submit the viewpoint; browse time and analytics are sent only for other
        // users.
        if (UserInfoManager.get().isTeacher) {
            // 提交教师浏览视点记录
            submitTeaFileBrowseRecord(viewPoint)
        } else {
            resetBrowseRecord(false)
            // 本次浏览时长，单位：s
            val nowTimeLong = Math.max(1, browseTime / 1000)
            log("本次一共预览时间：${nowTimeLong}s")
            submitFileBrowseRecord(nowTimeLong, viewPoint = viewPoint)

            // 记录--页面浏览结束
            buryData?.apply {
                pageOut = System.currentTimeMillis()
                // 有效预览时长
                validPreviewTime = nowTimeLong
                BuryBusinessHelper.filePreview(this)
            }

            // 记录--学习地图埋点
            mapFilePreviewBuryData?.apply {
                addBrowseTime(nowTimeLong)
                addUpdateTime(System.currentTimeMillis())
                // 发送埋点
                buryMapBuryData()

                log("学习地图埋点记录: ${getMapBuryDataString()}")
            }
        }
    }

    /**
     * With isReset=false, the span since lastResumeTime is added first. Example: preview at 0 s,
     * pause at 30 s adds 30000; resume at 50 s restarts the clock; a report at 60 s adds 10000, so
     * the total is 40000. The clock always restarts at the current time.
     */
    private fun resetBrowseRecord(isReset: Boolean = true) {
        if (lastResumeTime > 0) {
            if (!isReset) {
                val nowTime = System.currentTimeMillis()
                // Clamped to zero so a backwards clock change cannot reduce the total.
                val interval = Math.max(0, nowTime - lastResumeTime)
                log("本次预览时间：${interval / 1000}s")
                browseTime += interval
                log("一共预览时间：${browseTime / 1000}s")
            }
            this.lastResumeTime = System.currentTimeMillis()
        }
    }


    private fun submitFileBrowseRecord(browseTime: Long = 0, viewPoint: String = "") {
        resourceInfo?.let {
            FilePreviewManager.get().submitFileBrowseRecord(it, parentResourceInfo, browseTime, viewPoint)
        }
    }

    private fun submitTeaFileBrowseRecord(viewPoint: String = "") {
        resourceInfo?.let {
            FilePreviewManager.get().submitTeaFileBrowseViewPoint(it, parentResourceInfo, viewPoint)
        }
    }

    fun log(msg: String) {
        // Every log line is prefixed with the resource type title and the concrete subclass name.
        FilePreviewManager.get().log("${fileType.title}(${javaClass.simpleName}) 预览页：${msg}")
    }

    fun showErrorDialog(error: String) {
        val msg = error + ERROR
        mView?.showErrorDialog(msg)
        log(msg)
    }

    /**
     * Order: stop the running load, delete any partial download dir, then close the view.
     */
    override fun cancel() {
        log("取消处理流程")
        progressHelper.removeAll()
        this.clear()
        mView?.killSelf()
    }

    private fun clear() {
        log("开始处理垃圾数据")
        // Only runs when a download started but no preview finished. A failed delete is logged and
        // does not stop cancel() from closing the view.
        cancelDelPath?.let {
            try {
                log("清空垃圾文件夹：$it")
                log("清空垃圾文件夹 结果：" + XHFileUtil.deleteDir(it))
            } catch (e: Exception) {
                log("清空垃圾文件夹 失败：" + e.message)
            }
        }
    }

    /**
     * 检查文件地址
     */
    private fun checkPath(path: String): Single<String> {
        log("--- 开始检查地址 ---")
        log("地址:$path")
        // Non-private paths are returned unchanged. Private ones go through NetSecurityHelper,
        // with progress text set on the main thread before and after the conversion.
        if (!ConstSecurity.isPrivate(path)) {
            log("不是私有文件 跳过转换过程")
            return Single.just(path)
        }
        return Single.just(path).observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            mView?.getProgressController()?.setMsg("转换地址中...")
            log("--- 开始转换地址 ---")
        }.flatMap {
            NetSecurityHelper.convertPath(it)
        }.observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            mView?.getProgressController()?.setMsg("地址转换完成...")
            log("转换成功之后:$it")
        }
    }

    /**
     * 下载
     *
     * @param path 下载地址
     */
    protected fun down(path: String, savePath: String): Single<String> {
        val back = object : DownCallBack {
            override fun onStart(isFromBox: Boolean, downloadProxy: XHDownloadOkHttpProxy?) {
                mView?.getProgressController()?.setMsg("开始下载...")
                log("--- 开始执行下载 ---")
                log("下载地址：$path")
                log("保存地址：$savePath")
            }

            override fun onProgress(id: Int, total: Double, now: Double, jsonParam: String?) {
                // Shows integer percent, e.g. now 512 of total 2048 gives 25%.
                mView?.getProgressController()?.setMsg("下载中 ${(now / total * 100).toInt()}%...")
            }

            override fun onSuccess(savePath: String?) {
                mView?.getProgressController()?.setMsg("下载成功")
                log("下载成功：保存地址:$savePath")
                log("--- 下载任务结束 ---")

                // 记录下载历史
                resourceInfo?.let {
                    // A download history entry is recorded only when the download succeeds and a
                    // resource is set.
                    FilePreviewManager.get().submitDownRecord(path, fileType, it)
                }
            }

            override fun onCancel() {
            }

            override fun onError(code: Int, msg: String?) {
                log("下载失败：code：$code msg：$msg")
                log("--- 下载任务结束 ---")
            }
        }

        // The target file must exist or be creatable before the download is queued; otherwise an
        // error Single is returned and no download starts.
        if (!XHFileUtil.createOrExistsFile(savePath)) {
            log("文件创建失败:$savePath")
            return Single.error(CustomException("文件创建失败"))
        }

        val work = FileDownWork(FileServiceStatus.DownRequest(path, savePath), back)
        // The message is posted through RxFunctions.runMainThreadSafe because down() can be called
        // on an io thread inside a load chain.
        RxFunctions.runMainThreadSafe {
            mView?.getProgressController()?.setMsg("准备下载...")
        }
        return FileDownHelper.downRx(work)
    }

    /**
     * 解压文件
     */
    protected fun compressFile(filePath: String, outPath: String): Single<List<File>> {
        // The output directory must exist or be creatable, otherwise the Single fails before
        // extraction.
        if (!XHFileUtil.createOrExistsDir(outPath)) {
            log("文件夹创建失败:$outPath")
            return Single.error(CustomException("文件创建失败"))
        }
        return Single.just(1).observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            mView?.getProgressController()?.setMsg("解压中...")
            log("--- 开始执行解压 ---")
            log("路径地址：$filePath")
            log("解压地址：$outPath")
        }.flatMap {
            FileCompressHelper.unFile(filePath, outPath)
        }.observeOn(AndroidSchedulers.mainThread()).doOnError {
            // Only FileCompressException carries a code to log; the error itself still passes on
            // to the caller.
            if (it is FileCompressException) {
                log("解压出错 code:${it.code}")
            }
        }.doOnSuccess {
            // When FilePreviewManager.isDeleteZipSource() is true, the downloaded archive is
            // removed after a successful extraction, leaving only the extracted files in the
            // cache.
            if (FilePreviewManager.isDeleteZipSource()) {
                XHFileUtil.deleteFile(filePath)
                log("解压完成之后，删除源文件：$filePath")
            }
            log("--- 解压任务完成 ---")
            mView?.getProgressController()?.setMsg("努力加载中...")
        }
    }

    /**
     * 下载并解压文件
     * @param path 下载地址
     */
    private fun downAndCompressFile(path: String, outPath: String): Single<List<File>> {
        // The archive path and the extraction directory are derived from the same URL and base, so
        // downloading and extracting stay inside outPath.
        val savePath = FileHelper.getSavePath(path, outPath)
        val saveDir = FileHelper.getSaveDir(path, outPath)
        if (!XHFileUtil.createOrExistsFile(savePath)) {
            log("文件创建失败:$savePath")
            return Single.error(CustomException("文件创建失败"))
        }
        // Extraction only starts after the download succeeds; a download error skips it and
        // reaches the caller's error handling.
        return down(path, savePath).flatMap { compressFile(savePath, saveDir) }
    }

    /**
     * 资源初始化成功回调
     */
    abstract fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean)
}
