/*
 * Decides whether a resource may be opened for preview, and reports downloads and browse time to
 * the server. A single shared instance gates open() in a fixed order: a click throttle, folder and
 * deleted checks, resolving a FileType, a free-space check for types that need one, then a
 * permission check, and only then building a FilePreviewEntranceWorker. The size helpers
 * (checkFileSize, checkSize, getDefSizeByte, checkNeedDefSize) share the reserved-size constants
 * from the companion. The submit methods send records without waiting for a result. Every step
 * logs through log(), which also emits a user event.
 */
package com.xh.datacenter.modules.filepreview.common.manager

import android.os.Environment
import com.kk.taurus.playerbase.config.PlayerConfig
import com.xh.datacenter.common.api.BrowseApi
import com.xh.datacenter.common.api.DownApi
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.params.DownRecordParams
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.helper.AppFilePathHelper
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.common.utils.FileUtils
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.datacenter.modules.filepreview.commonbrowse.manager.CommonBrowseManager
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.exception.XHNetException
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.TimeIntervalHelper
import com.xh.tingsd.commoncore.rx.RxFunctions
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * 文件预览通用管理器
 *
 */
class FilePreviewManager private constructor() {

    /**
     * VIDEO_ON_LINE and PDF_ON_LINE are vars on the companion, so changing either affects every
     * later call through the shared instance.
     */
    companion object {
        const val TAG = "FilePreviewManager"

        /**
         * 视频文件是否弱网，不保存到本地，直接边缓边播
         */
        var VIDEO_ON_LINE = true

        /**
         * 音频文件是否弱网，不保存到本地，直接边缓边播
         */
        const val AUDIO_ON_LINE = false

        /**
         * pdf 文件是否弱网，不保存到本地，直接边缓边预览
         */
        var PDF_ON_LINE = true

        /**
         * 下载文件预留空间 < 10M 不下载
         */
        const val DOWN_FILE_RESERVED_SIZE = 10000000L

        /**
         * pdf 文件在线预览的预留空间
         */
        const val PDF_ON_LINE_RESERVED_SIZE = 10000000L

        /***
         * 音频文件本身不保存到本地，所以无法计算
         */
        const val AUDIO_ON_LINE_RESERVED_SIZE = 10000000L

        /***
         * 视频文件本身不保存到本地，所以无法计算
         */
        const val VIDEO_ON_LINE_RESERVED_SIZE = 10000000L

        @JvmStatic
        fun get() = instance

        /**
         * The delegate is lazy, so the single instance is created on the first get() call;
         * Kotlin's default lazy mode is synchronized, so concurrent first calls still build only
         * one.
         */
        private val instance: FilePreviewManager by lazy { FilePreviewManager() }

        /**
         * 下载成功或者打开成功是否要删除源文件
         */
        fun isDeleteZipSource(): Boolean = true

    }

    /**
     * 小于1秒防止狂点
     */
    private val helper = TimeIntervalHelper(1, TimeUnit.SECONDS)

    /**
     * Each call also pushes the flag into PlayerConfig, so even a size lookup through
     * getDefSizeByte for VIDEO reconfigures the player's network event producer.
     */
    fun videoNeedOnLine(): Boolean = VIDEO_ON_LINE.also {
        PlayerConfig.setUseDefaultNetworkEventProducer(it)
    }

    fun audioNeedOnLine(): Boolean = AUDIO_ON_LINE

    fun pdfNeedOnLine(): Boolean = PDF_ON_LINE

    interface CallBack {
        /**
         * 学海资源时间到了
         */
        fun onCommonBrowseOverTime(resourceInfo: ResourceInfo) {}
    }

    /**
     * Options for open(): parent changes the cache path, the permission target and the collect
     * default, and checkDeleted can switch off the deleted check.
     */
    data class FilePreviewOpenParams(
        val parent: ResourceInfo? = null,
        /**
         * 默认检查删除
         */
        val checkDeleted: Boolean = true,
        /**
         * 要显示的文件名称,有的文件需要后台拼接参数就没有名字
         * 或者可以自定义对用的网盘名等
         */
        val showFileName: String? = null,

        /**
         * 本地阅读是否需要显示收藏,有时候不需要显示的
         */
        private val showCollect: Boolean? = null,

        ) : Serializable {

        /**
         * An explicit showCollect always wins over the default. For example, showCollect = false
         * returns false even for a student with no parent.
         */
        fun needCollect(): Boolean {
            showCollect?.let {
                return it
            }
            return defNeedCollect()
        }

        /**
         * 收藏默认需要检查，但是父节点可以不检查
         * 当资源自己单独下载的时候是需要收藏的
         */
        private fun defNeedCollect(): Boolean {
            // Non-students never get collect by default; a student gets it only when the resource
            // is opened alone, with no parent.
            if (!UserInfoManager.get().isStudent) {
                return false
            }

            return parent == null
        }
    }

    /**
     * 获取文件的缓存目录
     */
    fun getCacheDir(fileType: FileType, resId: String, parent: ResourceInfo?) =
        if (parent != null)
            "${AppFilePathHelper.filePreviewPath}/${getFileTypeDef(parent).id}/${parent.safeId}/${fileType.id}/$resId"
        else
            "${AppFilePathHelper.filePreviewPath}/${fileType.id}/$resId"

    /**
     * 打开一个文件
     * 会检查点击频率，文件大小，查看权限
     * 如果是文件夹会有问题的
     */
    fun open(
        resourceInfo: ResourceInfo,
        snack: Boolean = true,
        params: FilePreviewOpenParams = FilePreviewOpenParams(),
        callBack: CallBack? = null
    ): Single<FilePreviewEntranceWorker> {

        // The throttle applies only when snack is true. Because helper belongs to the single
        // instance, throttling spans all callers, and a refused call fails at once rather than
        // waiting.
        if (snack && !helper.canDo()) {
            return Single.error(CustomException("请勿频繁操作"))
        }

        // Everything up to the return below runs on the caller's thread as soon as open() is
        // called; the chain after it runs only on subscription, on the io scheduler.
        log("--- 尝试打开资源 ---")
        log("资源内容：${JsonHelper.toJson(resourceInfo)}")
        log("打开的参数：${JsonHelper.toJson(params.parent)}")

        if (resourceInfo.isFolder) {
            log("您不能打开一个文件夹")
            return Single.error(CustomException("文件夹无法查看"))
        }

        if (params.checkDeleted && resourceInfo.isDeleted) {
            log("资源已被删除")
            return Single.error(CustomException("资源已被删除"))
        }

        log("--- 开始检查资源类型 ---")
        // An unknown resourceType ends open() here: the let block returns an error Single from the
        // enclosing function.
        val fileType = getFileType(resourceInfo)
            ?: let {
                log("未知的浏览资源类型：${resourceInfo.resourceType}")
                return Single.error(CustomException("未知资源类型:${resourceInfo.resourceType}，无法预览"))
            }

        log("浏览资源类型：$fileType")

        return Single.just(fileType)
            .doOnSuccess { log("--- 开始检查磁盘空间 ---") }
            .flatMap { type ->
                if (type.canNeedSize()) {
                    // Only types whose canNeedSize() is true are checked against free disk space;
                    // the others go straight to the permission check.
                    checkFileSize(type, resourceInfo)
                } else {
                    log("${type.title}，跳过磁盘检测，因为是在线的")
                    Single.just(type)
                }
            }
            .doOnSuccess {
                log("--- 磁盘检查通过 ---")
                log("--- 开始检查用户是否有权限浏览此文件 ---")
            }
            .flatMap {
                // HTML resources from a browse library are checked against the common-browse list,
                // and everything else against the permission API. The String result is discarded;
                // map { it } only gives both branches the same type.
                if (isCommonBrowse(resourceInfo, fileType)) {
                    checkCommonBrowse(resourceInfo, callBack)
                } else {
                    checkLookAuthority(resourceInfo, params.parent)
                }.map { it }
            }
            .doOnSuccess {
                log("--- 权限检查通过 ---")
                log("--- 开始构建文件进入者 ---")
            }
            .map {
                // The worker is built only after every check has passed; any error above skips
                // this step and reaches the subscriber instead.
                FilePreviewEntranceWorker(fileType, resourceInfo, params)
            }.doOnSuccess {
                log("--- 文件构建者创建成功 ---")
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 是否是学海浏览
     */
    private fun isCommonBrowse(resourceInfo: ResourceInfo, fileType: FileType): Boolean {
        // Both conditions must hold: checkIsBrowse on the library id, and an HTML file type.
        return LibraryHelper.checkIsBrowse(resourceInfo.libraryId?.toString()) && FileType.HTML == fileType
    }

    /**
     * 检查学海浏览的权限
     */
    private fun checkCommonBrowse(resourceInfo: ResourceInfo, callBack: CallBack?): Single<String> {
        log("学海浏览器资源权限检查 (checkCommonBrowse)")
        val safeId = resourceInfo.safeId
        // loadData(true) supplies the list of resources currently browsable. If safeId is missing,
        // the callback is posted to the main thread before the error is emitted.
        return CommonBrowseManager.get().loadData(true).flatMap { res ->
            if (res.firstOrNull { it.id == safeId } == null) {
                //需要回调
                callBack?.let {
                    RxFunctions.runMainThreadSafe {
                        it.onCommonBrowseOverTime(resourceInfo)
                    }
                }
                log("超出资源浏览的时间，请稍后再试")
                Single.error(CustomException("超出资源浏览的时间，请稍后再试"))
            } else {
                Single.just("")
            }
        }
    }

    /**
     * 检查查看权限
     */
    private fun checkLookAuthority(resourceInfo: ResourceInfo, parent: ResourceInfo?): Single<String> {
        log("普通资源权限检查 (checkLookAuthority)")
        // Teachers, and resources whose skipCheckAuthority() is true, pass without any network
        // request.
        if (UserInfoManager.get().isTeacher) {
            //老师不用检查权限
            log("可不敢检查老师，直接放行 O(∩_∩)O哈哈~")
            return Single.just("")
        }

        if (resourceInfo.skipCheckAuthority()) {
            //跳过检查权限
            log("资源不需要检查权限，直接放行 O(∩_∩)O哈哈~")
            return Single.just("")
        }

        // When a parent is given, its permission is checked instead of the child's.
        return ResourceApi.checkStudentPermissions(parent ?: resourceInfo)
            .doOnError {
                log("权限校验失败，原因：${(it as? XHNetException)?.showMsg ?: it.message}")
                log("--- 权限校验失败 ---")
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * 检查文件大小
     */
    fun checkFileSize(
        fileType: FileType,
        resourceInfo: ResourceInfo,
        fileLength: Long? = resourceInfo.fileLength,
        reservedSize: Long = DOWN_FILE_RESERVED_SIZE
    ): Single<FileType> {
        // fromCallable defers the check until subscription, and the exception thrown by checkSize
        // becomes an onError signal.
        return Single.fromCallable {
            log("开始检查sd卡空间是否足够")
            log("预留空间大小：${formatFileSize(reservedSize)}")
            log("资源本身大小：${formatFileSize(fileLength)}")
            //像视频音频等都给了默认大小
            val defSizeByte = getDefSizeByte(fileType)
            // A missing or non-positive length, or a type that prefers defaults, uses the default
            // size. For example, a null fileLength becomes defSizeByte, while a PDF-style type
            // with 5,000,000 bytes keeps 5,000,000 if its canUseDefSize() is false.
            val finalSize = if (checkNeedDefSize(fileType, fileLength)) {
                defSizeByte.also {
                    log("资源修正后大小：${formatFileSize(it)}")
                }
            } else {
                fileLength ?: defSizeByte
            }
            checkSize(finalSize, reservedSize)
            fileType
        }
    }

    /**
     * 检查文件大小
     */
    fun checkSize(
        resourceSize: Long,
        reservedSize: Long = DOWN_FILE_RESERVED_SIZE
    ) {
        // Free space is read fresh on every call, from the external storage root.
        val sdFreeSpace = getSDFreeSpace()
        //需要下载的文件+保留的空间
        val neededSize = resourceSize + reservedSize
        val sdFreeSpaceStr = formatFileSize(sdFreeSpace)
        log("sd卡可用大小：$sdFreeSpaceStr")
        val neededSizeStr = formatFileSize(neededSize)
        log("所需大小：$neededSizeStr")

        // Example: free space 25,000,000, resource 20,000,000 and reserved 10,000,000 give a
        // needed size of 30,000,000; the difference is negative, so it throws. Exactly equal
        // amounts pass.
        if (sdFreeSpace - neededSize < 0) {
            log("检查sd卡空间是否足够结束：不足够")
            throw CustomException(
                "磁盘空间不足，请清理\n所需大小：$neededSizeStr\nSD卡可用大小${sdFreeSpaceStr}"
            )
        } else {
            log("检查sd卡空间是否足够结束：足够 ")
        }
    }

    /**
     * 获得真实下载的文件大小
     */
    fun getDefSizeByte(
        fileType: FileType
    ) = if (fileType == FileType.VIDEO && videoNeedOnLine()) {
        // Streamed video and audio are not saved whole, so a fixed constant replaces the file
        // size; other types use their own FileType default.
        VIDEO_ON_LINE_RESERVED_SIZE
    } else if (fileType == FileType.AUDIO && audioNeedOnLine()) {
        AUDIO_ON_LINE_RESERVED_SIZE
    } else fileType.getDefSizeByte()

    /**
     * 获取到文件的类型,没有就给一个默认的
     * 否则文件未知下载失败没有名字有问题
     */
    fun getFileTypeDef(resourceInfo: ResourceInfo, def: FileType = FileType.HTML): FileType {
        // The fallback to HTML keeps the result non-null, which getCacheDir relies on when it
        // builds the parent path segment.
        return FileType.of(resourceInfo.resourceType) ?: def
    }

    /**
     * 获取到文件的类型
     */
    fun getFileType(resourceInfo: ResourceInfo): FileType? {
        return FileType.of(resourceInfo.resourceType)
    }

    /**
     * 获取到文件的类型
     */
    fun getFileType(resourceType: Int): FileType? {
        return FileType.of(resourceType)
    }

    /**
     * 判断服务器是否返回了文件长度。未返回，可以认为在线文件使用默认文件大小检测
     */
    fun checkNeedDefSize(fileType: FileType, fileLength: Long?): Boolean {
        // Returns true when the type asks for the default size, or when the server gave no usable
        // length (null, zero or negative).
        return fileType.canUseDefSize() ||
                fileLength == null ||
                fileLength <= 0L
    }

    /**
     * 获取sd卡的可用空间
     */
    fun getSDFreeSpace(): Long {
        return Environment.getExternalStorageDirectory().freeSpace
    }

    /**
     * 格式化文件大小
     */
    fun formatFileSize(sizeBytes: Long?): String {
        // Null or non-positive sizes format as an empty string, so the log lines and the disk-full
        // message show a blank size in that case.
        if (sizeBytes == null || sizeBytes <= 0) {
            return ""
        }

        return FileUtils.formatFileSize(sizeBytes)
    }

    /**
     * 提交下载记录
     */
    fun submitDownRecord(
        fileUrl: String, //文件下载地址
        fileType: FileType,//文件类型
        resourceInfo: ResourceInfo
    ) {
        log("开始提交下载记录")
        // A null name is sent as an empty string; the other fields are passed as they are.
        val params = DownRecordParams.PostDownParams(
            fileUrl,
            resourceInfo.safeId,
            resourceInfo.name ?: "",
            fileType.id,
            resourceInfo.libraryId,
            resourceInfo.libraryName,
            resourceInfo.grade,
            resourceInfo.gradeName,
            resourceInfo.subject,
            resourceInfo.subjectName
        )
        log("提交下载记录 提交参数：${JsonHelper.toJson(params)}")

        // Fire and forget: errors are logged, then replaced by Single.never(), so the subscriber
        // gets no error. The returned Disposable is not kept.
        DownApi.postDownRecord(params)
            .doOnSuccess {
                log("提交下载记录：提交成功")
            }
            .doOnError {
                log("提交下载记录：提交失败 {${it.message}}")
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    /**
     * 提交文件学习记录
     */
    fun submitFileBrowseRecord(
        resourceInfo: ResourceInfo, //要提交的记录文件
        parent: ResourceInfo?, //文件父节点
        browseTime: Long, //阅读时长,毫秒
        viewPoint: String = "",
    ) {
        log("开始提交文件预览记录")
        // Teachers, and resources whose skipCheckAuthority() is true, send no browse record at
        // all.
        if (UserInfoManager.get().isTeacher || resourceInfo.skipCheckAuthority()) {
            log("老师或者学海资源不需要提交文件预览记录")
            return
        }

        val validParentId = parent?.safeId ?: resourceInfo.safeId
        val resourceId = resourceInfo.safeId
        // A positive libraryId gives altlink 1; a null, zero or negative one gives -2. For
        // example, libraryId 0 gives -2.
        val altlink = if (resourceInfo.libraryId != null) {
            if (resourceInfo.libraryId!! <= 0)
                -2
            else 1
        } else -2
        log("提交文件预览记录 参数：resourceId:$validParentId realResourceId:$resourceId browseTime:${browseTime} ")

        BrowseApi.postFileBrowseRecord(validParentId, resourceId, browseTime, altlink, viewPoint)
            .doOnSuccess {
                log("提交文件预览记录：提交成功")
            }
            .doOnError {
                log("提交文件预览记录：提交失败 {${it.message}}")
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    /**
     * Unlike submitFileBrowseRecord, this has no role or skip check and sends no browse time, only
     * the view point; the parent/id and altlink rules are the same.
     */
    fun submitTeaFileBrowseViewPoint(
        resourceInfo: ResourceInfo, //要提交的记录文件
        parent: ResourceInfo?, //文件父节点
        viewPoint: String = "",
    ) {
        log("老师端的开始提交文件预览记录")

        val validParentId = parent?.safeId ?: resourceInfo.safeId
        val resourceId = resourceInfo.safeId
        val altlink = if (resourceInfo.libraryId != null) {
            if (resourceInfo.libraryId!! <= 0)
                -2
            else 1
        } else -2
        log("老师端的提交文件预览记录 参数：resourceId:$validParentId realResourceId:$resourceId viewPoint:$viewPoint")

        BrowseApi.postTeaFileBrowseViewPoint(validParentId, resourceId, altlink, viewPoint)
            .doOnSuccess {
                log("老师端的提交文件预览记录：提交成功")
            }
            .doOnError {
                log("老师端的提交文件预览记录：提交失败 {${it.message}}")
            }
            .onErrorResumeNext(Single.never())
            .subscribe()
    }

    /**
     * 日志
     */
    fun log(msg: String): String {

        // Each message goes both to UserEventHelper, prefixed with TAG, and to the info log. It
        // returns msg so the call can be used inside expressions.
        UserEventHelper.event("$TAG:$msg")

        LogHelper.i(TAG, msg)
        return msg
    }


}
