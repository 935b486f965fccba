/*
 * Caches the current user's teachers in MapKvHelper under a per-user key, leaving out any teacher
 * that LibraryHelper.checkIsBrowse flags, and reads them back as TeacherItemInfo objects or as
 * their ids.
 */
package com.xh.datacenter.common.helper

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MapKvHelper

object TeacherHelper {
    fun saveTeacherInfo(list: ArrayList<TeacherItemWrapper>){
        val tempList = arrayListOf<TeacherItemWrapper>()
        list.forEach {
            if(!LibraryHelper.checkIsBrowse(it.info.teacherId?:"")){
                tempList.add(it)
            }
        }
        // Only the inner info objects are stored, and the list replaces anything saved earlier
        // under this user's key.
        MapKvHelper.put(buildKey(), tempList.map { it.info })
    }

    fun getTeacherList(): ArrayList<TeacherItemInfo> {
        return JsonHelper.fromJson(MapKvHelper.getString(buildKey(), ""),
            object : TypeToken<ArrayList<TeacherItemInfo>?>() {}.type
        ) ?: arrayListOf()
    }

    fun getTeacherIdList():ArrayList<String>{
        val result = arrayListOf<String>()
        // A null teacherId adds "", so the result has one entry per stored teacher.
        getTeacherList().forEach { result.add(it.teacherId ?: "") }
        return result
    }

    private fun buildKey(): String {
        // For example, user id 42 gives the key "42_stu_teacher", which keeps each user's list
        // separate.
        return StringBuilder().append(UserInfoManager.get().userId).append("_stu_teacher").toString()
    }
}
