/*
 * Talks to the browse-record endpoints: one GET fetches reading statistics for a resource across a
 * teacher's classes, and two POSTs upload a student's browse time or a teacher's view point. Each
 * call reads the signed-in user from UserInfoManager, fills a parameter map, formats an id into
 * the path template and returns the Single built by HTTPRequest.
 */
package com.xh.datacenter.common.api

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.bean.BrowseRecordInfo
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import io.reactivex.Single

object BrowseApi {
    /**
     * 上传阅读总时长，资源阅读信息
     */
    private const val RESOURCE_BROWSE_RECORD_POST = "/api/v3/pub/students/%s/browse"

    /**
     * 上传老师阅读信息
     */
    private const val RESOURCE_BROWSE_RECORD_POST_TEA = "/api/v1/pub/teacherId/%s/browse"

    /**
     * 获取阅读统计信息
     */
    private const val RESOURCE_BROWSE_RECORD = "/api/v1/browse/%s"

    /**
     * 获取阅读统计信息
     *
     * @param resourceId resourceId
     * @param info       classInfo
     */
    fun teacherFileBrowseRecord(resourceId: String, info: ClassInfo?): Single<ArrayList<BrowseRecordInfo>> {
        // Gson needs the full generic type, captured by an anonymous TypeToken subclass, to parse
        // the response into a list of BrowseRecordInfo rather than plain maps.
        val dataType = object : TypeToken<ArrayList<BrowseRecordInfo>>() {}.type
        val classId = info?.classId ?: ""
        var classIds = ""
        // A classId of "-1" selects all the teacher's classes, so classIds becomes
        // UserInfoManager's combined class id string; otherwise the given class's id is used, and
        // a null info leaves classIds empty.
        if (classId == "-1") {
            classIds = UserInfoManager.get().getClassIdStr()
        } else if (info != null) {
            classIds = info.classId ?: ""
        }
        // The user id is turned into text so both request params are strings.
        val teacherId = UserInfoManager.get().userId.toString()
        val params = hashMapOf("classIds" to classIds, "teacherId" to teacherId)
        // The resource id fills the path placeholder, while classIds and teacherId go as request
        // data.
        return HTTPRequest.sendGet(RESOURCE_BROWSE_RECORD, resourceId)
                .setData(params)
                .send(dataType)
    }

    /**
     * @param resourceId     资源ID
     * @param realResourceId 资源组的真实Id
     * @param browseTime     阅读时间
     * @param resourceSource 资源来源
     * @param viewPoint      知识点
     */
    fun postFileBrowseRecord(
            resourceId: String,
            realResourceId: String,
            browseTime: Long,
            resourceSource: Int,
            viewPoint: String
    ): Single<String> {
        val userInfo = UserInfoManager.get()
        val userId = userInfo.userId
        val userName = userInfo.userName
        // The user's whole class list is sent as a single classInfo parameter.
        val classInfo = userInfo.listClass
        val params = hashMapOf(
                "resourceId" to resourceId,
                "realResourceId" to realResourceId,
                "userName" to userName,
                "userId" to userId,
                "browseTime" to browseTime,
                "classInfo" to classInfo,
                "schoolId" to userInfo.schoolId,
                "schoolName" to userInfo.schoolName,
                "resourceSource" to resourceSource,
                "viewPoint" to viewPoint
        )
        // The student's user id is formatted into the v3 path, and the reply is read as a plain
        // string.
        return HTTPRequest.sendPost(RESOURCE_BROWSE_RECORD_POST, userId)
                .setData(params)
                .send(String::class.java)
    }

    /**
     * @param resourceId     资源ID
     * @param realResourceId 资源组的真实Id
     * @param resourceSource 资源来源
     * @param viewPoint      知识点
     */
    fun postTeaFileBrowseViewPoint(
            resourceId: String,
            realResourceId: String,
            resourceSource: Int,
            viewPoint: String
    ): Single<String> {
        // Carries the same fields as the student upload except browse time and class list, and
        // posts to the teacher path.
        val userInfo = UserInfoManager.get()
        val userId = userInfo.userId
        val userName = userInfo.userName
        val params = hashMapOf(
                "resourceId" to resourceId,
                "realResourceId" to realResourceId,
                "userName" to userName,
                "userId" to userId,
                "schoolId" to userInfo.schoolId,
                "schoolName" to userInfo.schoolName,
                "resourceSource" to resourceSource,
                "viewPoint" to viewPoint
        )
        return HTTPRequest.sendPost(RESOURCE_BROWSE_RECORD_POST_TEA, userId)
                .setData(params)
                .send(String::class.java)
    }
}
