/*
 * Turns a list of classes into the ids of their students by matching each class on classId against
 * UserInfoManager's listClass.
 */
package com.xh.datacenter.common.helper

import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.StudentInfo
import com.xh.datacenter.common.manager.UserInfoManager

object StudentHelper {

    private fun findStudentListByClassList(list: List<ClassInfo>):List<ArrayList<StudentInfo>>{
        val result = ArrayList<ArrayList<StudentInfo>>()
        val clazzList = UserInfoManager.get().listClass
        for(it in list){
            // A class with no match in listClass, or a match whose student is null, adds an empty
            // list, so there is one entry per input class.
            result.add(clazzList.firstOrNull { item-> item.classId == it.classId }?.student ?: arrayListOf())
        }
        return result
    }

    fun findStudentIdListByClassList(list: List<ClassInfo>):List<String>{
        val result = ArrayList<String>()
        findStudentListByClassList(list).forEach {
            it.forEach { item-> result.add(item.userId ?: "") }
        }
        // Null userIds become "", and ids shared across classes are kept once, in the order they
        // first appear.
        return result.distinct()
    }
}
