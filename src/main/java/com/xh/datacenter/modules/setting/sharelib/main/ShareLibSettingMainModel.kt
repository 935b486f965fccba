/*
 * Builds the share-library permission grid for one subject: it sends one search request covering
 * every given class and grade year, then turns the returned authorization records into one switch
 * item per class and grade pair. Each item starts switched on only when a returned record has the
 * same class id and year. The result is keyed by class id, so callers can fetch one class's row of
 * grade items. changeStatus then saves or cancels the authorization behind a single item,
 * depending on the requested state.
 */
package com.xh.datacenter.modules.setting.sharelib.main

import com.xh.datacenter.common.api.ShareLibSettingApi
import com.xh.datacenter.common.api.dto.SharedLibDTO
import com.xh.datacenter.common.api.params.SharedLibParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.GradesInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.common.manager.UserInfoManager
import io.reactivex.Single

class ShareLibSettingMainModel : ShareLibSettingMainContract.Model {

    override fun getData(subjects: SubjectInfo, classList: ArrayList<ClassInfo>, grades: ArrayList<GradesInfo>)
            : Single<HashMap<String, ArrayList<ShareLibSettingItem>>> {
        val userInfoManager = UserInfoManager.get()
        // The class ids and years are joined with commas, and null values become empty strings;
        // for example, classes "A", null and "B" give "A,,B", and grade years 7 and 8 give "7,8".
        val param = SharedLibParams.AuthSearchTeacherAllParam(
            subject = subjects.subject,
            // 获取classList拼接的classid
            classIds = classList.joinToString(",") { it.classId.orEmpty() },
            grades = null,
            userId = userInfoManager.userId,
            schoolId = userInfoManager.schoolId,
            // 获取grades拼接的year
            years = grades.joinToString(",") { it.year?.toString().orEmpty() }

        )
        // The map keeps classList order because linkedMapOf preserves insertion order, and each
        // list keeps grades order; a repeated or null class id (null is stored as "") overwrites
        // the list stored earlier under that key.
        return ShareLibSettingApi.Teacher.getSharedLib(param).map {
            //it: ArrayList<SharedLibDTO.AuthOutputDTO>
            // classId:ArrayList<ShareLibSettingItem>
            val map: HashMap<String, ArrayList<ShareLibSettingItem>> = linkedMapOf()
            classList.forEach { classItem ->
                val list: ArrayList<ShareLibSettingItem> = arrayListOf()
                grades.forEach { gradesItem ->
                    val item = ShareLibSettingItem(classItem, gradesItem, subjects)
                    // openStatus has to be set before the item is added, because the list is
                    // handed to callers only as the final map.
                    check(item, it)
                    list.add(item)
                }
                map[classItem.classId.orEmpty()] = list
            }
            map
        }
    }

    // 检测状态，如果一致就打开开关
    private fun check(item: ShareLibSettingItem, dtos: ArrayList<SharedLibDTO.AuthOutputDTO>) {
        // A match needs both the class id and the year (the DTO field yaer) to be equal, so an
        // empty response leaves every item switched off.
        val find = dtos.any {
            item.classInfo.classId == it.classId && item.gradesInfo.year == it.yaer
        }
        item.openStatus = find
    }

    /**
     * When open is true, the save request is sent with display names for the grade, subject,
     * school and user; when it is false, the cancel request identifies the authorization by class
     * id, subject and year only.
     */
    override fun changeStatus(open: Boolean, item: ShareLibSettingItem): Single<String> {
        val userInfoManager = UserInfoManager.get()
        if (open) {
            val param = SharedLibParams.AuthSaveParam(
                classInfos = arrayListOf(item.classInfo),

                grade = null,
                gradeName = item.gradesInfo.gradeName,
                schoolId = userInfoManager.schoolId,
                schoolName = userInfoManager.schoolName,
                subject = item.subjectInfo.subject,
                subjectName = item.subjectInfo.subjectName,
                userId = userInfoManager.userId,
                userName = userInfoManager.userName,
                year = item.gradesInfo.year,
                yearName = item.gradesInfo.yearName
            )
            return ShareLibSettingApi.Teacher.saveAuth(param)
        } else {
            // The arguments are positional, so they must stay in the AuthCancelParam constructor's
            // parameter order.
            val param = SharedLibParams.AuthCancelParam(
                item.classInfo.classId,
                null,
                userInfoManager.schoolId,
                item.subjectInfo.subject,
                userInfoManager.userId,
                item.gradesInfo.year
            )
            return ShareLibSettingApi.Teacher.cancelAuth(param)
        }
    }
}
