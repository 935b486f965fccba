/*
 * Holds one file or folder entry from the server and serves as an item in an expandable,
 * multi-type list adapter. It is Serializable. Most flags below decode nullable integer codes, so
 * a null code always reads as false. Tree depth comes from the locally set localLevel, and the
 * server's level is exposed through getServerLevel so the two getters don't clash on the JVM. File
 * type lookup is handed to the FilePreviewManager singleton, which receives the whole object.
 */
package com.xh.datacenter.common.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.common.utils.TimeUtils
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import java.io.Serializable
import java.util.Date

/**
 *  数据类
 */
data class ResourceInfo(
    var fullPath: String? = "",
    val filePath: String?,
    val fileLength: Long?,
    val status: Int? = 0,
    val publicStatus: Int?,
    val isdir: Int?,
    @get:JvmName("getServerLevel") val level: Int?,
    val parentId: String?,
    val resourceType: Int?,
    val name: String?,
    val attachmentUrl: String?,
    val privateBucket: Boolean?,
    val zipUrl: String?,
    val webpUrl: String?,
    val fileUrl: String?,
    val videoUrl: String?,
    var id: String?,
     val resourceId:String?=null,
    val convertStatus: Int?,
    val videoFileLength: Long?,
    val filesNum: Int?,
    val lookOver: Int?,
    val createTime: Long?,
    val isSelected: Int?,
    var collectStatus: Int?,
    val resourceSource: Int? = -1,
    val closingTime: Long? = 0L,
    val extension: String?,
    val isLong: Int? = -1,
    val isShow: Int? = -1,
    val endTime: String? = "",
    val startTime: String? = "",
    val publicRange: Int? = 0,
    var isLoading: Boolean = false,
    var publicSettingText: String? = "",
    //公共时间
    val publicCreateTime: Long? = 0L,


    //添加班级显示
    val className:ArrayList<String> = ArrayList(),
    //公有层级起点的库类型
    var libraryId: Long? = null,
    var libraryName: String? = "",

    //公有层级前快速索引库所在学科
    var subject: Int? = null,
    var subjectName: String? = "",

    //公有层级前快速索引库所在年级
    var grade:Int?=null,
    var gradeName:String?="",

    //公有层级前快速索引库上传者 备课组长
    val uploaderId: Long? = null,
    val uploaderName:String?="",

    //文件最初创建人
    val shareCreator: String? = "",
    val shareCreatorName: String? = "",

    //是否是引用共享文件
    val referenceFlag:Int?=null,

    //班级共享信息DTO
    val classPublicSettingDTO: ArrayList<ClassPublishInfo>? = ArrayList(),


    var bookId: String? = null,
    //Excel转换后的文件链接
    var realExcelPlayUrl: String? = null,
    //当前页面浏览进度
    var viewPoint: String? = null,
    var browseTime: Long? = null,
    var updateTime: Long? = null,

    //-------------------资源库分页共享文件数据是否展开
    var isExpandedClassInfo: Boolean = false,

    //获取时候是否是从第三方跳转
    var isFromThirdApp: Boolean = false,
    var labelSet: List<LabelInfo>? = null

) : AbstractExpandableItem<ResourceInfo>(),
    MultiItemEntity, Serializable {

    //辅助标志
    //是否选中
    var isChecked = false

    //是否展开
    var isExpand = false

    //本地级别
    var localLevel = 0

    //文件夹判断
    val isFolder: Boolean
        get() = isdir != null && isdir == 2

    //文件收藏判断
    val isCollection: Boolean
        get() = collectStatus != null && collectStatus == 1

    // Reports the adapter's depth from localLevel, not the server's level. A caller that builds
    // nested rows must set localLevel itself.
    override fun getLevel(): Int {
        return localLevel
    }

    // Folders (isdir equal to 2) get type 2. Every other case, including a null isdir, gets type
    // 1.
    override fun getItemType(): Int {
        return if (isFolder) 2 else 1
    }


    // True only while localLevel is still at its default of 0.
    val isLevelFirst: Boolean
        get() = localLevel == 0

    // A missing createTime is formatted as 0L instead of failing.
    fun getTimeValue(): String {
        return TimeUtils.longToString(createTime ?: 0L)
    }

    // Matches getCloseTimeStr: a null or zero closingTime means there is no deadline.
    fun getClosingTimeVisible(): Boolean {
        return closingTime != null && closingTime != 0L
    }

    // Falls back to "-1" when fileUrl is null, so callers always get a non-null string.
    val vid: String
        get() = fileUrl ?: "-1"

    // The guard keeps null and 0L from reaching TimeUtils.getCloseTimeStr, and returns an empty
    // string instead.
    fun getCloseTimeStr(): String {
        return if (closingTime == null || closingTime == 0L) {
            ""
        } else {
            TimeUtils.getCloseTimeStr(closingTime)
        }
    }

    fun isDefaultSelect(): Boolean {
        return isSelected != null && isSelected == 1
    }

    // A libraryId of exactly -1 marks the entry as one that bypasses the authority check.
    fun skipCheckAuthority(): Boolean {
        return libraryId != null && -1L == libraryId
    }

    // Gives "def" when id is null.
    val safeId: String
        get() = id ?: "def"

    @Deprecated(message = "已删除")
    fun getSafeTeacherId(): Long {
        return libraryId ?: -1L
    }

    @Deprecated(message = "已删除")
    fun getSafeTeacherName(): String {
        return libraryName ?: ""
    }

    // A publicStatus of 1 means public. The value 2 is read separately by isFolderClock.
    val isPublic: Boolean
        get() = publicStatus != null && publicStatus == 1

    // Only a status of -1 counts as deleted. A null status is not deleted.
    val isDeleted: Boolean
        get() = status != null && status == -1

    val isFolderClock: Boolean
        get() = publicStatus != null && publicStatus == 2

    val isQuote: Boolean
        get() = referenceFlag != null && referenceFlag == 1

    // Excludes only -1 and -2, so a null libraryId also returns true.
    fun isTeacherLibrary(): Boolean {
        return libraryId != -1L && libraryId != -2L
    }

    // May be null. Use getFileTypeDef when a non-null type is needed; it falls back to HTML unless
    // another default is given.
    val fileType: FileType?
        get() = FilePreviewManager.get().getFileType(this)
    fun getFileTypeDef(def: FileType = FileType.HTML) = FilePreviewManager.get().getFileTypeDef(this, def)

    fun isLongReal(): Boolean {
        return isLong != null && 1 == isLong
    }

    fun isShowReal(): Boolean {
        return isShow != null && 1 == isShow
    }

    val startTimeDate: Date?
        get() = TimeUtils.stringToDate(startTime)

    val endTimeDate: Date?
        get() = TimeUtils.stringToDate(endTime)

    // Tests whether time falls in a window from start + 1 (inclusive) to end (exclusive). With a
    // start of 1000 and an end of 5000, times 1001 to 4999 pass, while 1000 and 5000 fail. A null
    // date counts as 0, so a null endTimeDate rejects every non-negative time.
    fun inTime(time: Long): Boolean {
        val startValue = startTimeDate?.time ?: 0L
        val endValue = endTimeDate?.time ?: 0L
        return startValue + 1L <= time && time < endValue
    }



}
