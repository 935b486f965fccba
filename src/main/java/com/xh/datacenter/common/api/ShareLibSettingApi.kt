/*
 * Groups the shared-library endpoints into a Teacher object and a Student object, each returning
 * RxJava Singles parsed through Gson type tokens. Every request is scoped to the current user from
 * UserInfoManager: the user id fills the first path slot, and for the resource lists the school id
 * string fills the second. Both resource loaders map isYear and grade to the same two request
 * slots and override the page size the same way. They differ only in the first constructor
 * argument, where the teacher side passes null and the student side passes the user's class id
 * list.
 */
package com.xh.datacenter.common.api

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.api.dto.SharedLibDTO
import com.xh.datacenter.common.api.params.SharedLibParams
import com.xh.datacenter.common.api.params.StudentShareDataParams
import com.xh.datacenter.common.bean.GradeSubjectInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import io.reactivex.Single

object ShareLibSettingApi {

    //老师共享库相关
    object Teacher {

        /**
         * 老师作者共享库权限查询
         */
        private const val SHARED_LIBRARY_AUTH = "/api/v2/pub/teachers/%s/shared/library/auth"

        /**
         * 老师作者共享资源列表
         */
        private const val SHARE_DATA_RESOURCE = "/api/v2/pub/teachers/%s/shared/%s/resources"

        /**
         * 老师作者个人共享授权保存
         */
        private const val SHARED_LIBRARY_AUTH_SAVE = "/api/v2/pub/teachers/%s/shared/library/auth/save"

        /**
         * 老师作者个人共享授权取消
         */
        private const val SHARED_LIBRARY_AUTH_CANCEL = "/api/v2/pub/teachers/%s/shared/library/auth/cancel"

        fun loadTeacherShareDataResource(
            isYear: Boolean,
            folderId: String?,
            grade: Int,
            subject: Int,
            page: Int,
            pageSize: Int,
            sort: Int,
            isTeacher: Boolean,
        ): Single<ArrayList<ResourceInfo>> {
            // grade lands in exactly one slot, with the other left null: the third constructor
            // argument when isYear is false, the fourth when it is true. For example, isYear=false
            // with grade=3 gives (3, null), and isYear=true with grade=3 gives (null, 3).
            val isClass = if (isYear) null else grade
            val isSubject = if (isYear) grade else null
            // This local shadows the parameter. Whenever isClass is set, meaning isYear is false,
            // the caller's pageSize is replaced by 999, so isYear=false with pageSize=10 still
            // requests 999 items.
            val pageSize = if(isClass !=null) 999 else pageSize
            val params = StudentShareDataParams(
                null,
                folderId,
                isClass,
                isSubject,
                subject,
                page,
                pageSize,
                sort,
                isTeacher
            )

            // The teacher request passes null where the student request passes class ids, so only
            // folder, grade, subject, paging, sort and isTeacher describe the query.
            return HTTPRequest.sendPost(
                SHARE_DATA_RESOURCE,
                UserInfoManager.get().userId,
                UserInfoManager.get().schoolId.toString()
            )
                .setData(params)
                .send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
        }

        fun getSharedLib(params: SharedLibParams.AuthSearchTeacherAllParam): Single<ArrayList<SharedLibDTO.AuthOutputDTO>> {

            return HTTPRequest.sendGet(SHARED_LIBRARY_AUTH, UserInfoManager.get().userId)
                .setData(params)
                .send(object :
                    TypeToken<ArrayList<SharedLibDTO.AuthOutputDTO>>() {}.type)
        }

        /**
         * Save and cancel both post to user-scoped paths and return the response body typed as a
         * String.
         */
        fun saveAuth(param: SharedLibParams.AuthSaveParam): Single<String> {
            return HTTPRequest.sendPost(SHARED_LIBRARY_AUTH_SAVE, UserInfoManager.get().userId)
                .setData(param)
                .send(object : TypeToken<String>() {}.type
                )
        }

        fun cancelAuth(param: SharedLibParams.AuthCancelParam): Single<String> {
            return HTTPRequest.sendPost(SHARED_LIBRARY_AUTH_CANCEL, UserInfoManager.get().userId)
                .setData(param)
                .send(object : TypeToken<String>() {}.type
                )
        }
    }

    object Student {

        private const val STUDENT_SHARED_LIBRARY =
            "/api/v3/pub/students/%s/shared/library/student/auth"

        /**
         * 学生作者共享库权限查询
         */
        fun loadStudentSharedLibrary(): Single<ArrayList<GradeSubjectInfo>> {
            // The map is Any-valued because needYear is sent as a Boolean while schoolId and
            // classIds are strings.
            val params = HashMap<String, Any>()

            params["schoolId"] = UserInfoManager.get().schoolId.toString()
            params["classIds"] = UserInfoManager.get().getClassIdStr()
            params["needYear"] = true //需要学年制

            return HTTPRequest.sendGet(STUDENT_SHARED_LIBRARY, UserInfoManager.get().userId)
                .setData(params)
                .send(object :
                    TypeToken<ArrayList<GradeSubjectInfo>>() {}.type)
        }

        private const val STUDENT_SHARE_DATA_RESOURCE =
            "/api/v2/pub/students/%s/shared/%s/resources"

        /**
         * 学生作者共享资源列表
         */
        fun loadShareDataResource(
            isYear: Boolean,
            folderId: String?,
            grade: Int,
            subject: Int,
            page: Int = 0,
            pageSize: Int = 10,
            sort: Int,
            isTeacher: Boolean,
        ): Single<ArrayList<ResourceInfo>> {
            // Read once from UserInfoManager and passed as the first constructor argument, which
            // the teacher variant leaves null.
            val classIdStr = UserInfoManager.get().listClassId

            val isClass = if (isYear) null else grade

            val isSubject = if (isYear) grade else null
            // Same override as the teacher variant: the default pageSize of 10 applies only when
            // isYear is true, because otherwise the size becomes 999.
            val pageSize = if(isClass !=null) 999 else pageSize


            val params = StudentShareDataParams(
                classIdStr,
                folderId,
                isClass,
                isSubject,
                subject,
                page,
                pageSize,
                sort,
                isTeacher
            )

            return HTTPRequest.sendPost(
                STUDENT_SHARE_DATA_RESOURCE,
                UserInfoManager.get().userId, UserInfoManager.get().schoolId.toString()
            )
                .setData(params)
                .send(object : TypeToken<ArrayList<ResourceInfo>>() {}.type)
        }

    }
}
