/*
 * Keeps a local database record of each downloaded resource next to its cache directory, and
 * converts between the network ResourceInfo and the stored ResourceLocalEntity. A resource opened
 * inside a parent is stored under a composite key built by getLocalSafeId, and loadAll hides those
 * composite rows from the list. Writes from save and update run on the io scheduler as
 * fire-and-forget subscriptions, so callers cannot observe when they finish. Reads, sizes and
 * deletes are returned as Singles for the caller to subscribe to.
 */
package com.xh.datacenter.common.helper

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.db.entity.ResourceLocalEntity
import com.xh.datacenter.common.db.service.ResourceLocalService
import com.xh.datacenter.common.manager.DBManager
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.xhcore.common.util.XHFileUtil
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object ResourceLocalHelper {
    /**
     * Separator between the parent and child parts of a composite key; check and deleteLocal(info)
     * both depend on it.
     */
    private const val CONNECTOR_MAP = "_"

    /**
     * 根据资源信息和父层信息获取本地库ID
     */
    fun getLocalSafeId(resourceInfo: ResourceInfo, parent: ResourceInfo? = null): String {
        // With a parent whose safeId is "A" and a child whose safeId is "B", the key is "A_B";
        // with no parent it is just "B".
        return if (parent != null) {
            parent.safeId + CONNECTOR_MAP + resourceInfo.safeId
        } else {
            resourceInfo.safeId
        }
    }

    fun getLocal(resourceInfo: ResourceInfo?, parent: ResourceInfo? = null): ResourceLocalEntity? {
        // A null resource gives null without touching the database.
        return resourceInfo?.let { load(getLocalSafeId(resourceInfo, parent)) }
    }

    /**
     * Looked up again from DBManager on every access rather than cached in this object.
     */
    val service: ResourceLocalService get() = DBManager.get().resourceLocalService

    fun load(id: String): ResourceLocalEntity? = service.load(id)


    fun save(
        resource: ResourceInfo,
        parent: ResourceInfo?,
        saveCacheDir: String,
    ) {
        log("开始保存本地记录")
        log("resource：${JsonHelper.toJson(resource)}")
        log("parent：${JsonHelper.toJson(parent)}")
        log("saveCacheDir：${saveCacheDir}")
        // The callable does the database and disk work on the io scheduler; a failure is logged
        // and then replaced by a Single that never emits, so nothing reaches the empty subscribe.
        Single.fromCallable {
            val entity = resource.convert(parent)
            //保存地址
            entity.saveCacheDir = saveCacheDir
            //本地文件实际大小
            entity.localSize = XHFileUtil.getDirLength(saveCacheDir)
            // localSize is measured from the directory at save time, so the save should happen
            // after the files are written.
            service.save(entity)
            entity
        }
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                log("保存本地记录成功：${JsonHelper.toJson(it)}")
            }
            .doOnError {
                log("保存本地记录失败：${it.message}")
            }
            .onErrorResumeNext(Single.never<ResourceLocalEntity>())
            .subscribe()
    }

    /**
     * 修改本地数据
     */
    fun update(id: String, block: ResourceLocalEntity.() -> Unit = {}) {
        // Loads the row by its exact key, lets block mutate it, then writes it back; a missing row
        // does nothing and any error is dropped.
        Completable.fromCallable {
            load(id)?.apply {
                block(this)
                update(this)
            }
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    /**
     * 批量更新数据
     */
    fun update(resourceInfoList: List<ResourceLocalEntity>) {
        Completable.fromCallable {
            // Writes the list in one service call on the io scheduler; errors are swallowed.
            service.save(resourceInfoList)
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    /**
     * 批量更新数据
     */
    fun update(
        resourceInfoList: List<ResourceInfo>,
        block: (ResourceInfo, ResourceLocalEntity) -> Unit = { _, _ -> }
    ) {
        Completable.fromCallable {
            resourceInfoList.forEach {
                // Entries with a null or blank id are skipped; the lookup uses the raw id rather
                // than a composite key, so rows stored under a parent key are not found here.
                if (!it.id.isNullOrBlank())
                    load(it.id!!)?.apply {
                        block(it, this)
                        update(this)
                    }
            }
        }
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    /**
     * 更新数据
     */
    fun update(local: ResourceLocalEntity) {
        // Runs on the calling thread, unlike the other update overloads.
        service.save(local)
    }

    /**
     * The Single emits the same entity instances after filtering, with their localSize overwritten
     * from disk; the new sizes are not saved back.
     */
    fun loadAll(): Single<List<ResourceLocalEntity>> {
        log("开始查询本地管理数据")
        return Single
            .fromCallable {
                service.loadAllByUpdateTime()
            }
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                log("查询的本地数据数量：${it.size}")
                log("ID集合：${it.joinToString { item -> item.id ?: "" }}")
            }
            //过滤不显示的到的数据
            .map { datas ->
                log("开始过滤不显示的数据")
                // Keeps only rows without the separator, which removes every child row stored
                // under a parent key, and also any row whose own safeId contains "_".
                datas.filter { check(it) }
            }
            .doOnSuccess {
                log("过滤之后，还剩下的显示数据数量：${it.size}")
                log("ID集合：${it.joinToString { item -> item.id ?: "" }}")
            }
            //读取本地文件实际大小，文件不存在时为0
            .doOnSuccess {
                log("读取资源存在本地的实际大小")
                it.forEach {
                    readLocalSize(it)
                }
            }
            .doOnSuccess {
                log("最终显示到界面的数据数量：${it.size}")
            }

    }

    private fun check(entity: ResourceLocalEntity): Boolean {
        return !entity.id.contains(CONNECTOR_MAP)
    }

    private fun readLocalSize(entity: ResourceLocalEntity) {
        log("读取资源(ID=${entity.id})本地实际文件大小")
        val saveDir = entity.saveCacheDir
        log("获取本地本地缓存大小，地址：$saveDir")
        // A path that is not an existing directory, including a deleted cache, yields a size of 0.
        if (XHFileUtil.isDir(saveDir)) {
            entity.localSize = XHFileUtil.getDirLength(saveDir)
            log("获取到文件大小：${FilePreviewManager.get().formatFileSize(entity.localSize)}")
        } else {
            entity.localSize = 0L
            log("获取本地本地缓存大小，本地文件不存在")
        }
    }

    fun delete(info: ResourceInfo) {
        // Removes only the row whose key equals safeId; composite child rows and the cached files
        // stay.
        service.deleteByKey(info.safeId)
    }

    private fun delete(local: ResourceLocalEntity) {
        log("开始删除本地文件(ID=${local.id}) deleteDir=${local.saveCacheDir}")
        // The row is removed before the directory, so a failing directory delete still leaves the
        // record gone.
        service.deleteEntity(local)
        val deleteDir = XHFileUtil.deleteDir(local.saveCacheDir)
        log("删除结果(ID=${local.id})  删除文件结果=$deleteDir")
    }

    fun deleteLocal(localList: List<ResourceLocalEntity>): Single<Int> {
        log("删除本地数据,数量：${localList.size}")
        // Each element maps to Unit, so the emitted count equals the input size whenever no delete
        // throws; an exception ends the stream with an error.
        return Observable.fromIterable(localList)
            .map { delete(it) }
            .toList()
            .map { it.size }
            .subscribeOn(Schedulers.io())
    }

    fun deleteLocal(info: ResourceInfo): Single<Int> {
        return Observable.fromArray(info)
            .flatMapIterable { resource ->
                service.loadAllByUpdateTime().filter {
                    // Matches the resource's own row and every row stored under any parent, for
                    // example "A_B" when safeId is "B".
                    it.id == resource.safeId || it.id.endsWith(CONNECTOR_MAP + resource.safeId)
                }
            }
            .map {
                // Here "it" is a ResourceLocalEntity, so the private overload runs: the row and
                // its cached directory are removed, including keys composed with a parent.
                delete(it)
            }
            .toList()
            .map { it.size }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fields that the entity does not store are set to null, and teacherId and teacherName are
     * mapped back to libraryId and libraryName.
     */
    fun convert(local: ResourceLocalEntity): ResourceInfo {
        return ResourceInfo(
            filePath = local.filePath,
            fileLength = local.fileLength,
            fullPath = local.fullPath,
            publicStatus = null,
            isdir = null,
            level = null,
            parentId = local.parentId,
            resourceType = local.resourceType,
            name = local.name,
            attachmentUrl = null,
            privateBucket = null,
            zipUrl = local.zipUrl,
            webpUrl = local.webpUrl,
            fileUrl = local.fileUrl,
            videoUrl = null,
            id = local.id,
            convertStatus = local.convertStatus,
            videoFileLength = null,
            filesNum = null,
            lookOver = null,
            createTime = local.createTime,
            isSelected = null,
            collectStatus = null,
            extension = null,
            resourceSource = local.resourceSource,
            libraryId = local.teacherId,
            libraryName = local.teacherName,
            subject = local.subject,
            subjectName = local.subjectName,
            grade = local.grade,
            gradeName = local.gradeName,
            bookId = local.bookId,
        )
    }

    private fun ResourceInfo.convert(parent: ResourceInfo?): ResourceLocalEntity {
        // Missing values fall back to defaults: resourceType to FileType.HTML.id, resourceSource
        // to 1 and teacherId to -10; downTime is stamped with the current time.
        val entity = ResourceLocalEntity()
        // ID
        entity.id = getLocalSafeId(this, parent)
        // 父ID
        entity.parentId = parent?.id
        // 格式类型 默认html
        entity.resourceType = resourceType?.toInt() ?: FileType.HTML.id
        // 名称
        entity.name = this.name
        // 地址
        entity.fileUrl = this.fileUrl
        // 文件原大小
        entity.fileLength = this.fileLength
        // 本地路径
        entity.filePath = this.filePath
        // 本地全路径
        entity.fullPath = this.fullPath
        // zip
        entity.zipUrl = this.zipUrl
        // 图片
        entity.webpUrl = this.webpUrl
        // 转化状态
        entity.convertStatus = this.convertStatus
        // 创建时间
        entity.createTime = this.createTime
        // 资源来源 默认1
        entity.resourceSource = this.resourceSource?.toInt() ?: 1
        // 老师ID
        entity.teacherId = this.libraryId?.toLong() ?: -10
        // 老师名字
        entity.teacherName = this.libraryName
        // 年级
        entity.grade = this.grade
        // 年级中文描述
        entity.gradeName = this.gradeName
        // 科目
        entity.subject = this.subject
        // 科目中文描述
        entity.subjectName = this.subjectName
        // 书本ID
        entity.bookId = this.bookId
        // 下载时间
        entity.downTime = System.currentTimeMillis()
        return entity
    }

    private fun log(msg: String) {
        // All messages go through FilePreviewManager's logger.
        FilePreviewManager.get().log(msg)
    }

}
