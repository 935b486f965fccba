/*
 * Wraps the resource backend's HTTP endpoints as RxJava Single calls for student and teacher
 * screens. Each method reads the current account from UserInfoManager and picks one of the path
 * templates below. It passes the values for that template's %s slots after the path, attaches a
 * params object or a map with setData, and finishes with send or sendList. A class or a Gson
 * TypeToken tells that call which type to parse the reply into. Several list calls then pass their
 * result through a ResourceInfoHelper transformer before the subscriber sees it. The nested
 * Student and Teacher objects keep their own path constants and use the same build-then-send
 * sequence.
 */
package com.xh.datacenter.common.api

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.api.dto.LearningMapDTO
import com.xh.datacenter.common.api.dto.VideoDTO
import com.xh.datacenter.common.api.params.DefaultPublicParams
import com.xh.datacenter.common.api.params.DefaultPublicSaveParams
import com.xh.datacenter.common.api.params.PublicMessageSentToXYParams
import com.xh.datacenter.common.api.params.PublicTeacherResParams
import com.xh.datacenter.common.api.params.PublishSettingParams
import com.xh.datacenter.common.api.params.ResourceDetailParams
import com.xh.datacenter.common.api.params.ResourceIdListRequest
import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.api.params.SearchMyResourceParams
import com.xh.datacenter.common.api.params.SearchTeachResourceParams
import com.xh.datacenter.common.api.params.StudentCollectionParams
import com.xh.datacenter.common.api.params.StudentNoticeParams
import com.xh.datacenter.common.api.params.StudentPermissionParams
import com.xh.datacenter.common.api.params.TeacherCloseFileParams
import com.xh.datacenter.common.api.params.TeacherDeleteFileParams
import com.xh.datacenter.common.api.params.TeacherPublicFileLinkParams
import com.xh.datacenter.common.api.params.TeacherPublicResControlParams
import com.xh.datacenter.common.api.params.TeacherPublicResParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.ResourceDetailInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.ResourceInfoList
import com.xh.datacenter.common.bean.ResourceType
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.helper.ResourceInfoHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.HTTPRequest

import io.reactivex.Single

/**
 * Holds only path constants and no mutable state. Account values are read inside each method body
 * when it runs, not when the returned Single is subscribed, so a Single built before the account
 * changes keeps the ids it was built with.
 */
object ResourceApi {

    /**
     * Each %s slot in these templates lines up, in order, with the extra arguments the methods
     * pass after the path. Adding or removing a slot means changing every call that uses that
     * constant.
     */
    private const val MAIN_HOME_SIDEBAR = "/api/v3/pub/users/%s/sidebar"  // 首页侧边栏
    private const val MAIN_BROWSE_RESOURCE = "/api/v3/pub/users/%s/uri/%s/resources" // 浏览精品资源
    private const val MAIN_TEACHER_RESOURCE = "/api/v3/pub/teachers/%s/resources"  // 老师查看精品资源查询
    private const val MAIN_TEACHER_RESOURCE_CONTROL = "/api/v2/pub/teachers/%s/resources/control" // 以教师身份查看资源（编辑模式）
    /**
     * Two slots: the student's user id first, then the id of the teacher whose files are listed.
     */
    private const val MAIN_STUDENT_TEACHER_PUBLIC = "/api/v2/pub/students/%s/teacher/%s/resources"// 老师公开文件查询
    private const val TEACHER_SAVE_DEFAULT_SETTING = "/api/v1/teacher/%s/catalog/public" // 老师默认公开接口
    private const val TEACHER_CANCEL_DEFAULT_SETTING = "/api/v1/teacher/%s/catalog/cancelpublic" // 老师默认取消公开接口
    private const val TEACHER_DEFAULT_PUBLIC_SETTING = "/api/v1/teacher/%s/catalog" // 老师默认公开信息
    private const val TEACHER_PUBLIC_RECORD = "/api/v1/teacher/public/record"
    private const val TEACHER_CANCEL_PUBLIC_RECORD = "/api/v1/teacher/cancel/publicsettings/%s" //老师取消发布记录
    /**
     * These two search paths are public so callers can choose one and pass it to
     * searchTeacherResource. The older path has no %s slot, while the newer one has one for the
     * user id.
     */
    const val SEARCH_TEACHER_RESOURCE_OLD = "/api/v1/student/resources/search" // 原教师查看精品资源接口
    const val SEARCH_TEACHER_RESOURCE = "/api/v2/pub/students/%s/resources/search" // 老师查看精品资源接口
    /**
     * The query string is part of the template, so the school id reaches the server through the
     * path argument rather than through setData.
     */
    private const val USER_RECENT_SHARE_LIST = "/api/v1/pub/students/%s/resources/recent?schoolId=%s" //获取学校精品资源最近信息
    private const val USER_VIEW_HISTORY_LIST = "/api/v1/browse/userId/%s/history?role=%s"  //获取用户最近浏览历史信息
    private const val TEACHER_PUBLIC_FILE_LINK = "/api/v2/pub/students/%s/teacher/%s/resources/linked" //老师公开文件关联查询
    private const val SEARCH_MY_RESOURCE = "/api/v2/pub/teachers/%s/resources/search"//个人精品资源搜索
    private const val GET_ALL_RESOURCE_TYPES = "/api/v2/pub/users/%s/resource/type"//资源分类
    private const val RESOURCE_DETAIL = "/api/v2/pub/users/%s/resource/detail"//获取资源细链与数据
    private const val STUDENT_COLLECTION_RES = "/api/v3/pub/students/%s/collect/save" //学生添加收藏
    private const val STUDENT_COLLECTION_RES_CANCEL = "/api/v3/pub/students/%s/collect/cancel" //学生取消收藏
    private const val STUDENT_COLLECTION_RES_STATUS = "/api/v3/pub/students/%s/collect/status" //学生收藏状态
    /**
     * Both slots are filled by arguments, and getStudentCollectionList passes the user id for each
     * of them.
     */
    private const val STUDENT_COLLECTION_LIST = "/api/v3/pub/students/%s/collect/%s" //获取收藏列表
    private const val PUBLISH_TEACHER_SETTING = "/api/v3/pub/teachers/%s/resources/public" //老师发布资源
    private const val PUBLISH_TEACHER_CANCEL = "/api/v3/pub/teachers/%s/resources/close" //老师取消发布资源
    private const val PUBLISH_TEACHER_DELETE = "/api/v2/pub/teachers/%s/resources/delete" //老师删除发布资源
    /**
     * The user id goes in the first slot and the resource id in the second, the order
     * checkStudentPermissions uses.
     */
    private const val STUDENT_CHECK_PERMISSIONS =
        "/api/v4/pub/students/%s/resource/%s/permissions" //学生资源使用权限检验
    private const val VIDEO_PLAY_INFO = "/api/v1/video/%s/playinfo"  //云视频播放
    private const val RESOURCE_INFO = "/api/v3/resourceTwo/resources" //资源一级回归
    private const val LEARNING_MAP_DETAIL = "/api/v1/learningMap/%s/detail" // 获取学程图详细



    /**
     * 老师公开文件查询
     */
    fun getTeacherResource(
        fileId: String,
        sort: Int
    ): Single<ArrayList<ResourceInfo>> {
        // Only the user id goes in the path; the folder and the sort value travel in the request
        // body.
        val userInfoManager = UserInfoManager.get()
        return HTTPRequest.sendPost(MAIN_TEACHER_RESOURCE, userInfoManager.userId)
            .setData(
                TeacherPublicResParams(
                    folderId = fileId,
                    sort = sort
                )
            )
            .send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
    }

    /**
     * 以教师身份查看资源（编辑模式）
     */
    fun getTeacherResourceInEditMode(
        folderId: String,
        status: Int?,
        classId: String?
    ): Single<ArrayList<ResourceInfo>> {
        // status and classId may be null and are handed to the params object as given.
        val userInfoManager = UserInfoManager.get()
        return HTTPRequest.sendPost(MAIN_TEACHER_RESOURCE_CONTROL, userInfoManager.userId)
            .setData(
                TeacherPublicResControlParams(
                    folderId,
                    status,
                    classId
                )
            )
            .send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
    }

    /**
     * 老师公开文件查询
     */
    fun getTeachPublishResListInfo(
        teacherId: String,
        teacherName: String,
        folderId: String?,
        page: Int = 0,
        size: Int = 10,
        sort: Int
    ): Single<ArrayList<ResourceInfo>> {
        // The student's own ids come from the account, while the teacher whose files are listed is
        // chosen by teacherId, which fills the second path slot.
        val userId = UserInfoManager.get().userId
        val schoolId = UserInfoManager.get().schoolId
        val listClassId = UserInfoManager.get().listClassId
        // page defaults to 0 and size to 10 when the caller leaves them out. The user id is
        // converted with toString before it goes into the body.
        val params = PublicTeacherResParams(
            userId.toString(),
            schoolId,
            folderId,
            listClassId,
            page,
            size,
            sort
        )
        // The parsed list passes through ResourceInfoHelper's array-list transformer before it
        // reaches the subscriber.
        return HTTPRequest.sendPost(MAIN_STUDENT_TEACHER_PUBLIC, userId, teacherId)
            .setData(
                params
            ).send<ArrayList<ResourceInfo>>(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
            .compose(ResourceInfoHelper.transformResourceInfoArrayList())

    }

    /**
     * 老师发布资源
     */
    fun teacherPublishSetting(params: PublishSettingParams): Single<PublishRecordInfo> {
        // The caller's params object is sent as built; this method adds only the user id, in the
        // path.
        return HTTPRequest.sendPost(PUBLISH_TEACHER_SETTING, UserInfoManager.get().userId)
            .setData(
                params
            )
            .send(PublishRecordInfo::class.java)
    }

    /**
     * 老师取消发布资源
     */
    fun teacherDeleteCancelPublish(
        list: ArrayList<ResourceParams>,
        classList: ArrayList<ClassInfo>,
        closeTime: Long = 0,
        publicStatus: Int? = null,
        classId: String? = null
    ): Single<String> {
        // Sent with PUT, while publishing uses POST. Teacher name, school id and school name come
        // from the account. When omitted, closeTime defaults to 0 and publicStatus and classId
        // default to null.
        val userInfoManager = UserInfoManager.get()
        return HTTPRequest.sendPut(PUBLISH_TEACHER_CANCEL, userInfoManager.userId)
            .setData(
                TeacherCloseFileParams(
                    classInfo = classList,
                    resourceList = list,
                    teacherName = userInfoManager.userName,
                    closingTime = closeTime,
                    publicStatus = publicStatus,
                    schoolId = userInfoManager.schoolId.toString(),
                    schoolName = userInfoManager.schoolName,
                    classId = classId
                )
            )
            .send(String::class.java)

    }

    /**
     * 老师删除发布资源
     */
    fun teacherDeleteFile(
        list: ArrayList<ResourceParams>,
        classId: String?,
        publicStatus: Int?
    ): Single<String> {
        // Also a PUT. The body holds only the resource list, status and class id, and the path
        // identifies the teacher.
        return HTTPRequest.sendPut(
            PUBLISH_TEACHER_DELETE,
            UserInfoManager.get().userId
        )
            .setData(
                TeacherDeleteFileParams(
                    resourceList = list,
                    publicStatus = publicStatus,
                    classId = classId
                )
            )
            .send(String::class.java)
    }

    /**
     *查看精品资源
     */
    fun searchTeacherResource(
        params: SearchTeachResourceParams,
        path: String
    ): Single<ResourceInfoList> {
        // The caller supplies the path, and the user id is passed as its only argument. The parsed
        // ResourceInfoList is then run through ResourceInfoHelper's list transformer.
        return HTTPRequest.sendPost(path, UserInfoManager.get().userId)
            .setData(
                params
            )
            .send<ResourceInfoList>(
                object :
                    TypeToken<ResourceInfoList>() {}.type
            ).compose(ResourceInfoHelper.transformResourceInfoList())
    }

    /**
     * 查看个人精品资源
     */
    fun searchMyResource(params: SearchMyResourceParams): Single<ResourceInfoList> {
        // Handles the reply the same way as searchTeacherResource, but posts to the fixed personal
        // search path.
        return HTTPRequest.sendPost(
            SEARCH_MY_RESOURCE,
            UserInfoManager.get().userId
        )
            .setData(
                params
            )
            .send<ResourceInfoList>(
                object :
                    TypeToken<ResourceInfoList>() {}.type
            ).compose(ResourceInfoHelper.transformResourceInfoList())
    }


    /**
     * 获取所有资源类型信息
     */
    fun getAllResourceTypes(): Single<ArrayList<ResourceType>> {

        // A GET that sends nothing beyond the user id in the path.
        return HTTPRequest.sendGet(GET_ALL_RESOURCE_TYPES, UserInfoManager.get().userId)
            .send(object : TypeToken<ArrayList<ResourceType>>() {}.type)

    }

    /**
     * 获取老师默认公开设置
     */
    fun teacherDefaultPublicSetting(
        classId: String,
        folderId: String?
    ): Single<ArrayList<ResourceInfo>> {
        // The single class id is wrapped in a one-element list because DefaultPublicParams takes
        // classIdList.
        return HTTPRequest.sendPost(
            TEACHER_DEFAULT_PUBLIC_SETTING,
            UserInfoManager.get().userId
        ).setData(
            DefaultPublicParams(
                classIdList = arrayListOf(classId),
                folderId = folderId
            )
        ).send(
            object : TypeToken<ArrayList<ResourceInfo>>() {}.type
        )
    }

    /**
     * 老师默认公开接口
     */
    fun teacherSaveDefaultPublic(
        listRes: ArrayList<ResourceParams>,
        classInfo: ClassInfo?
    ): Single<String> {
        val userInfo = UserInfoManager.get()
        val arrayList = arrayListOf<ClassInfo>()
        // A null class leaves publicObject as an empty list. The field is still sent, never
        // dropped.
        classInfo?.run {
            arrayList.add(this)
        }
        // Both default-public calls build the same DefaultPublicSaveParams body and differ only in
        // the path they post to.
        return HTTPRequest.sendPost(TEACHER_SAVE_DEFAULT_SETTING, userInfo.userId)
            .setData(
                DefaultPublicSaveParams(
                    publicObject = arrayList,
                    resourceList = listRes,
                    userName = userInfo.userName
                )
            ).send(String::class.java)
    }

    /**
     * 老师默认取消公开接口
     */
    fun teacherCancelDefaultPublish(
        listRes: ArrayList<ResourceParams>,
        classInfo: ClassInfo?
    ): Single<String> {
        val userInfo = UserInfoManager.get()
        val arrayList = arrayListOf<ClassInfo>()
        // A null class sends an empty publicObject, the same as in teacherSaveDefaultPublic.
        classInfo?.run {
            arrayList.add(this)
        }
        return HTTPRequest.sendPost(TEACHER_CANCEL_DEFAULT_SETTING, userInfo.userId)
            .setData(
                DefaultPublicSaveParams(
                    publicObject = arrayList,
                    resourceList = listRes,
                    userName = userInfo.userName
                )
            ).send(String::class.java)
    }

    /**
     * 获取公开文件记录
     */
    fun loadTeachPublishResource(
        page: Int,
        size: Int,
        timeLimit: Int
    ): Single<ArrayList<PublishRecordInfo>> {
        // TEACHER_PUBLIC_RECORD has no slot, so the teacher id goes into the query map along with
        // the paging values and timeLimit.
        return HTTPRequest.sendGet(TEACHER_PUBLIC_RECORD).setData(
            hashMapOf(
                "page" to page,
                "size" to size,
                "teacherId" to UserInfoManager.get().userId,
                "timeLimit" to timeLimit
            )
        ).send(object : TypeToken<ArrayList<PublishRecordInfo>>() {}.type)

    }

    /**
     * Teacher公开文件取消发布
     */
    fun teacherCancelPublicResource(info: PublishRecordInfo?): Single<String> {
        // A DELETE keyed only by the record id in the path. A null record or a null id is not
        // rejected here, so the request is still built, using the elvis fallback.
        return HTTPRequest.sendDelete(
            TEACHER_CANCEL_PUBLIC_RECORD,
            info?.id ?: ""
        ).send(String::class.java)
    }


    /**
     * student收藏/取消收藏
     */
    fun studentCollUnCollectionRes(
        actionType: Int,
        info: ResourceInfo
    ): Single<String> = when (actionType) {
        // Only actionType 1 adds a favourite; every other value, such as 0 or 2, removes it.
        1 -> {
            studentCollRes(info)
        }
        else -> {
            studentUnCollRes(info)
        }
    }

    /**
     * student添加收藏
     */
    fun studentCollRes(info: ResourceInfo): Single<String> {
        // The body copies the resource's catalogue fields and the student's classes, school and
        // user data. The resource is identified by safeId, and a null name is replaced by the
        // elvis fallback instead of being sent as null.
        val userInfo = UserInfoManager.get()
        val params = StudentCollectionParams(
            classInfo = userInfo.listClass,
            resourceId = info.safeId,
            resourceName = info.name ?: "",
            resourceType = info.resourceType,
            schoolId = userInfo.schoolId,
            schoolName = userInfo.schoolName,
            subject = info.subject,
            subjectName = info.subjectName,
            libraryId = info.libraryId,
            libraryName = info.libraryName,
            userId = userInfo.userId,
            userName = userInfo.userName,
            grade = info.grade,
            gradeName = info.gradeName
        )
        return HTTPRequest.sendPost(STUDENT_COLLECTION_RES, UserInfoManager.get().userId)
            .setData(params)
            .send(String::class.java)
    }

    /**
     * student取消收藏
     */
    fun studentUnCollRes(info: ResourceInfo): Single<String> {
        // Removing a favourite needs only the resource's safeId and the user id, sent as a map
        // body.
        val userInfo = UserInfoManager.get()
        return HTTPRequest.sendPost(STUDENT_COLLECTION_RES_CANCEL, UserInfoManager.get().userId)
            .setData(
                hashMapOf(
                    "resourceId" to info.safeId,
                    "userId" to userInfo.userId
                )
            )
            .send((String::class.java))
    }

    /**
     * student判断是否收藏
     */
    fun getStudentCollection(info: ResourceInfo): Single<Int> {
        // The resource id and user id go out as query data, and the reply is parsed as an Int.
        val userInfo = UserInfoManager.get()
        return HTTPRequest.sendGet(STUDENT_COLLECTION_RES_STATUS, UserInfoManager.get().userId)
            .setData(
                hashMapOf(
                    "resourceId" to info.safeId,
                    "userId" to userInfo.userId
                )
            ).send(Int::class.java)
    }

    /**
     * student获取收藏列表
     */
    fun getStudentCollectionList(page: Int, size: Int): Single<ArrayList<ResourceInfo>> {
        // The same user id fills both slots of STUDENT_COLLECTION_LIST. The page size key here is
        // pageSize, while the other paging maps in this object use size.
        val userID = UserInfoManager.get().userId
        return HTTPRequest.sendGet(STUDENT_COLLECTION_LIST, userID, userID)
            .setData(
                hashMapOf(
                    "page" to page,
                    "pageSize" to size
                )
            )
            .send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
    }

    /**
     * 获取最近浏览历史列表
     */
    fun getUserHistoryList(): Single<ArrayList<ResourceInfo>> {
        // Any account that is not a student is sent with role teacher, so only these two role
        // strings are ever produced.
        val userId = UserInfoManager.get().userId
        val requestRole = if (UserInfoManager.get().isStudent) "student" else "teacher"
        return HTTPRequest.sendGet(
            USER_VIEW_HISTORY_LIST,
            userId,
            requestRole
        )
            .send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
    }

    /**
     *获取学校精品资源最近信息
     */
    fun getRecentShareList(): Single<ArrayList<ResourceInfo>> {
        // The school id fills the schoolId= query slot that is built into the path template.
        val userId = UserInfoManager.get().userId
        return HTTPRequest.sendGet(
            USER_RECENT_SHARE_LIST,
            userId,
            UserInfoManager.get().schoolId
        )
            .send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
    }

    /**
     * 学生资源使用权限检验
     */
    fun checkStudentPermissions(info: ResourceInfo): Single<String> {
        // Uses id rather than safeId. A null id is replaced by the elvis fallback before it goes
        // into the second path slot.
        val resId = info.id ?: ""
        // The body mixes the student's class ids and school id with the resource's library, grade,
        // subject and book ids. The constructor call is positional, so the argument order must
        // match StudentPermissionParams.
        return HTTPRequest.sendPost(
            STUDENT_CHECK_PERMISSIONS,
            UserInfoManager.get().userId,
            resId
        )
            .setData(
                StudentPermissionParams(
                    UserInfoManager.get().listClassId,
                    info.libraryId,
                    info.grade,
                    info.subject,
                    UserInfoManager.get().schoolId.toString(),
                    info.bookId
                )
            )
            .send(String::class.java)
    }


    /**
     * 获取资源细链与数据
     */
    fun getResourceDetail(list: List<ResourceDetailParams.CreatorDTO>): Single<ArrayList<ResourceDetailInfo>> {
        // Posts the caller's creator entries unchanged, wrapped in ResourceDetailParams.
        return HTTPRequest.sendPost(
            RESOURCE_DETAIL,
            UserInfoManager.get().userId
        ).setData(
            ResourceDetailParams(
                resources = list
            )
        ).send(object : TypeToken<ArrayList<ResourceDetailInfo>>() {}.type)
    }

    /**
     * 老师公开文件关联查询
     */
    fun teacherPublicFileLink(
        page: Int,
        size: Int,
        teacherId: String,
        teacherName: String
    ): Single<ArrayList<ResourceInfo>> {
        // Paging values and the student's class ids go in the body. The teacher id goes in the
        // path after the user id.
        val listClassId = UserInfoManager.get().listClassId
        val params = TeacherPublicFileLinkParams(
            pageNum = page,
            pageSize = size,
            classIds = listClassId
        )
        return HTTPRequest.sendPost(
            TEACHER_PUBLIC_FILE_LINK,
            UserInfoManager.get().userId,
            teacherId
        ).setData(
            params
        ).send<ArrayList<ResourceInfo>>(
            object :
                TypeToken<ArrayList<ResourceInfo>>() {}.type
        ).compose(ResourceInfoHelper.transformResourceInfoArrayList())
    }

    /**
     * 获取视频播放地址
     */
    fun getAliVideoPlayInfo(vid: String): Single<List<VideoDTO.PlayInfoOutputDTO>> {
        // Adds no account data: only the video id fills the path, and sendList parses the reply as
        // a list of play info entries.
        return HTTPRequest.sendGet(
            VIDEO_PLAY_INFO,
            vid
        ).sendList(VideoDTO.PlayInfoOutputDTO::class.java)
    }

    /**
     * 首页侧边栏
     */
    fun homeSidebarInfo(): Single<ArrayList<TeacherItemInfo>> {
        // The user type goes out as query data, with the user id in the path.
        val id = UserInfoManager.get().userId
        return HTTPRequest.sendGet(
            MAIN_HOME_SIDEBAR, id
        ).setData(hashMapOf(
            "userType" to UserInfoManager.get().getUserType()
        ))
            .send(object : TypeToken<ArrayList<TeacherItemInfo>>() {}.type)
    }

    /**
     * 浏览精品资源
     */
    fun homeBrowseResource(): Single<ArrayList<ResourceInfo>> {
        // schoolId is converted to text before it fills the second slot. No body is attached to
        // this POST.
        val uid = UserInfoManager.get().userId
        val schoolId = UserInfoManager.get().schoolId.toString()
        return HTTPRequest.sendPost(
            MAIN_BROWSE_RESOURCE, uid, schoolId
        ).send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
    }

    /**
     * 资源一级回归
     *
     * @param sequence 为 true 时按请求中 resourceIdList 的顺序排列结果
     */
    fun getResourceListInfo(
        params: ResourceIdListRequest,
        sequence: Boolean = false
    ): Single<List<ResourceInfo>> {
        // An empty id list returns an empty list right away, without building any request.
        if (params.resourceIdList.isEmpty()) return Single.just(arrayListOf())
        // RESOURCE_INFO has no slot and takes no user id; sendList parses the reply as a list of
        // ResourceInfo.
        return HTTPRequest.sendPost(RESOURCE_INFO).setData(params)
            .sendList(ResourceInfo::class.java).map { list ->
                if (sequence) {
                    // 排序
                    val ids = params.resourceIdList
                    // With sequence set, results are reordered by each id's position in the
                    // request. For request ids [a, b, c] and a reply [c, x, a], the keys are 2, -1
                    // and 0, so the result is [x, a, c]. Ids missing from the request sort first,
                    // and sortedBy keeps ties in reply order. Each lookup scans the whole id list.
                    list.sortedBy {
                        ids.indexOf(it.id)
                    }
                } else list
            }
    }

    /**
     * 获取学程图详细
     * @param id 学程图 ID
     */
    fun getLearningMapDetail(
        id: String,
    ): Single<LearningMapDTO> {
        // Fetches one learning map by its id; no account data is added.
        return HTTPRequest.sendGet(LEARNING_MAP_DETAIL, id)
            .send(LearningMapDTO::class.java)
    }

    /**
     * 学生端 api
     */
    object Student {
        /** 学生公开信息列表 */
        private const val STUDENT_PUBLIC_NOTICE = "/api/v1/student/public/notice"

        /** 学生公开信息详情 */
        private const val STUDENT_NOTICE_DETAIL = "/api/v1/student/public/log/%s/detail"

        /**
         * This path has no slot, unlike STUDENT_NOTICE_DETAIL above, so the log id is sent as
         * query data.
         */
        private const val STUDENT_PUBLIC_INFO_DETAIL = "/api/v1/student/public/log/detail"

        /**
         * 学生公开信息列表
         */
        fun getNoticeList(
            page: Int,
            pageSize: Int,
            timeLimit: Int
        ): Single<ArrayList<StudentNotice>> {
            // Class ids are joined with commas into one query value, for example [c1, c2] becomes
            // c1,c2.
            val classIds = UserInfoManager.get().listClassId.joinToString(",")
            // The path has no slot, so paging, class ids and timeLimit all go in the query map.
            return HTTPRequest.sendGet(STUDENT_PUBLIC_NOTICE)
                .setData(
                    hashMapOf(
                        "page" to page,
                        "size" to pageSize,
                        "classIds" to classIds,
                        "timeLimit" to timeLimit
                    )
                )
                .send(object : TypeToken<ArrayList<StudentNotice>>() {}.type)
        }

        /**
         * 学生公开信息详情
         */
        fun getNoticeDetail(
            logId: String,
            teacherId: String,
            teacherName: String,
            page: Int,
            pageSize: Int
        ): Single<ArrayList<ResourceInfo>> {
            // The body carries the student's class ids, the paging values and the teacher id,
            // while the log id fills the path.
            val params = StudentNoticeParams(
                classIds = UserInfoManager.get().listClassId,
                page = page,
                size = pageSize,
                teacherId = teacherId
            )
            // The reply goes through the same array-list transformer as the other ResourceInfo
            // list calls.
            return HTTPRequest.sendPost(
                STUDENT_NOTICE_DETAIL,
                logId
            ).setData(params)
                .send<ArrayList<ResourceInfo>>(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
                .compose(ResourceInfoHelper.transformResourceInfoArrayList())

        }

        /**
         * 公开信息详情
         */
        fun getNoticeInfoDetail(logId: String): Single<StudentNotice> {
            // The log id is sent as query data, and the reply is parsed into a single
            // StudentNotice.
            return HTTPRequest.sendGet(STUDENT_PUBLIC_INFO_DETAIL)
                .setData(hashMapOf("logId" to logId))
                .send(object : TypeToken<StudentNotice>() {}.type)
        }
    }


    /**
     * 老师端 api
     */
    object Teacher {


        /** 老师接收信件回执 */
        private const val TEACHER_PUBLIC_MESSAGE_SENT_TO_XY =
            "/api/v1/teacher/public/log/response/times"

        /** 校内信封查看校内文件 详情*/
        private const val TEACHER_PUBLIC_DETAIL = "/api/v1/teacher/public/log/%s/detail"
        /**
         * The log id is sent as query data here, while TEACHER_PUBLIC_DETAIL puts it in the path.
         */
        private const val TEACHER_PUBLIC_INFO_DETAIL = "/api/v1/teacher/public/log/detail"

        /**
         * 校内信封查看校内文件
         */
        fun getNoticeDetail(
            logId: String,
            teacherId: String,
            teacherName: String,
            page: Int,
            pageSize: Int
        ): Single<ArrayList<ResourceInfo>> {
            // The teacher version uses GET with the paging values and teacher id as query data.
            // Student.getNoticeDetail instead POSTs a body that also carries class ids.
            return HTTPRequest.sendGet(
                TEACHER_PUBLIC_DETAIL,
                logId
            ).setData(
                hashMapOf(
                    "page" to page,
                    "size" to pageSize,
                    "teacherId" to teacherId
                )
            )
                .send<ArrayList<ResourceInfo>>(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
                .compose(ResourceInfoHelper.transformResourceInfoArrayList())

        }

        /**
         * 公开信息详情
         */
        fun getNoticeInfoDetail(logId: String): Single<PublishRecordInfo> {
            // Uses the same query form as Student.getNoticeInfoDetail, but the reply is parsed as
            // a PublishRecordInfo.
            return HTTPRequest.sendGet(TEACHER_PUBLIC_INFO_DETAIL)
                .setData(hashMapOf("logId" to logId))
                .send(object : TypeToken<PublishRecordInfo>() {}.type)
        }

        /**
         * Sends a PUT whose body holds only the log id, to a path with no slot, and parses the
         * reply as a String.
         */
        fun publicMessageSentToXY(logId: String): Single<String> {
            val params = PublicMessageSentToXYParams(logId)
            return HTTPRequest.sendPut(TEACHER_PUBLIC_MESSAGE_SENT_TO_XY)
                .setData(params)
                .send(object : TypeToken<String>() {}.type)
        }


    }
}
