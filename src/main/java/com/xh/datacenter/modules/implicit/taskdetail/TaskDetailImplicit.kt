/*
 * Describes a task-detail deep link and the message shared to XiangYing for it. Only taskId,
 * creatorId and creatorName take part in equality, the link query and the parcel. The class list,
 * file count, file names and teacher message are set only by the secondary constructor, which
 * fromPublishInfo uses. Instances from fromUri or CREATOR leave those lateinit fields unset, so
 * the XiangYing provider methods need an instance built by fromPublishInfo.
 */
package com.xh.datacenter.modules.implicit.taskdetail

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.xh.datacenter.R
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.implicit.bean.ImplicitBean
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.xiangying.IXiangYingCompositeMessage
import com.xh.datacenter.common.xiangying.XiangYingCompositeAction
import com.xh.datacenter.common.xiangying.XiangYingTarget
import com.xh.datacenter.init.app
import com.xh.tingsd.commoncore.help.JsonHelper

import io.reactivex.Single

data class TaskDetailImplicit(
    val taskId: String,
    val creatorId: String,
    val creatorName: String
) : ImplicitBean(), IXiangYingCompositeMessage, Parcelable {

    companion object {

        /**
         * The query template is formatted with taskId, creatorId and creatorName in that order.
         */
        val path = app.getString(R.string.implicit_task_detail_path)
        val query = app.getString(R.string.implicit_task_detail_query)

        /**
         * Reads the strings in the order writeToParcel writes them; a null string throws.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TaskDetailImplicit> = object : Parcelable.Creator<TaskDetailImplicit> {
            override fun createFromParcel(source: Parcel): TaskDetailImplicit = TaskDetailImplicit(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
            override fun newArray(size: Int): Array<TaskDetailImplicit?> = arrayOfNulls(size)
        }

        @Throws(IllegalArgumentException::class)
        fun fromUri(uri: Uri?): TaskDetailImplicit? {
            // Returns null for a null URI or when any of the three keys is missing; for example,
            // taskId=7&creatorId=3 yields null because creatorName is absent. When a key is
            // repeated, the first value is kept.
            uri ?: return null
            return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
                .runCatching {
                    val taskId = get("taskId") ?: error("no taskId")
                    val creatorId = get("creatorId") ?: error("no creatorId")
                    val creatorName = get("creatorName") ?: error("no creatorName")
                    TaskDetailImplicit(taskId, creatorId, creatorName)
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()
        }

        fun fromPublishInfo(info: PublishRecordInfo): TaskDetailImplicit? {
            // The whole input is logged as JSON before any check is made.
            UserEventHelper.event("fromPublishInfo info = ${JsonHelper.toJson(info)}")
            return info.runCatching {
                val taskId = this.id ?: error("no taskId")
                // creatorId always comes from the current user, never from info.
                val creatorId = "${UserInfoManager.get().userId}"
                val creatorName = this.creatorName ?: error("no creatorName")
                val resourceSize = this.resourceSize ?: error("no resourceSize")
                // Only the message may be missing, in which case it falls back to empty. Any other
                // missing field is logged and yields null.
                val message = this.message ?: ""
                val resourcesName = this.resourcesName ?: error("no resourcesName")
                val classes = this.publicObject ?: error("no class")
                TaskDetailImplicit(
                    taskId,
                    creatorId,
                    creatorName,
                    classes,
                    resourceSize,
                    message,
                    resourcesName
                )
            }.onFailure {
                it.printStackTrace()
                UserEventHelper.event("fromPublishInfo error = ${it.message}")
            }.getOrNull()
        }
    }

    /**
     * These are set only by the secondary constructor and are not copied by copy, equals or the
     * parcel.
     */
    private lateinit var classs: List<ClassInfo>
    private var resourceSize = 0
    private lateinit var resourcesName: List<String>
    lateinit var teacherMessage: String

    /**
     * classs defaults to empty, which produces no XiangYing targets.
     */
    constructor(
        taskId: String,
        creatorId: String,
        creatorName: String,
        classs: List<ClassInfo> = emptyList(),
        resourceSize: Int,
        teacherMessage: String,
        resourcesName: List<String>
    ) : this(taskId, creatorId, creatorName) {
        this.classs = classs
        this.resourceSize = resourceSize
        this.teacherMessage = teacherMessage
        this.resourcesName = resourcesName
    }

    override fun appendExtraUri(builder: Uri.Builder) {
        // path replaces any path already set on the builder.
        builder.path(path)
        // query is a "key=value&key=value" template filled with the task fields
        query.format(Uri.encode(taskId), Uri.encode(creatorId), Uri.encode(creatorName))
            .split("&")
            .map { it.split("=") }
            .filter { it.size == 2 }
            .forEach {
                // Values were encoded before formatting so that any & or = inside them cannot
                // break the split. They are decoded here because appendQueryParameter encodes them
                // again. Template pieces that do not split into exactly two parts are dropped.
                builder.appendQueryParameter(it[0], Uri.decode(it[1]))
            }
    }


    override fun provideThumbnail() = ""

    private val titleLengthLimit = 60
    override fun provideTitle(): String {
        return getResourcesNameForXiangYing()
    }

    override fun provideAction(): XiangYingCompositeAction {
        return XiangYingCompositeAction.ACTION_OPEN_APP
    }

    override fun provideContent(): String {
        return teacherMessage
    }

    override fun provideExtra(): Uri? {
        return this.toUri()
    }

    override fun provideTargets(): List<XiangYingTarget> {
        // Classes missing a classId or a target type are skipped rather than failing.
        return this.classs.filter {
            it.targetType() != null
                    && it.classId != null
        }.map {
            XiangYingTarget(it.classId!!, it.targetType()!!)
        }
    }

    fun getResourcesNameForXiangYing(): String {
        val result = StringBuffer()
        // The file count is capped in the prefix, so 150 files shows 99+.
        result.append("(${if (resourceSize > 99) "99+" else resourceSize.toString()}个文件)")
        for ((index, name) in resourcesName.withIndex()) {
            result.append(name)
            if (index != resourcesName.size - 1) {
                result.append("、")
            }
            // Appending stops once the text passes 70 chars, which is more than the cut below
            // keeps.
            if (result.length > titleLengthLimit + 10) {
                break
            }
        }
        val str = result.toString()
        // Text under 60 chars is returned whole. Anything longer is cut to its first 58 chars plus
        // three dots, so an 80-char title becomes 61 chars.
        if (str.length < titleLengthLimit) {
            return str
        }
        return str.substring(0, titleLengthLimit - 3 + 1) + "..."
    }

    override fun sendToXiangYing(): Single<String> {
        // The server is told only after the inherited share succeeds, and the result carries that
        // server call's string.
        return super.sendToXiangYing().flatMap { sendToXiangYingSuccess() }
    }

    fun sendToXiangYingSuccess(): Single<String> {
        return ResourceApi.Teacher.publicMessageSentToXY(this.taskId)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Only the three constructor properties are written, so a parcel round-trip drops the
        // class list, file data and teacher message.
        writeString(taskId)
        writeString(creatorId)
        writeString(creatorName)
    }
}
