/*
 * Holds a user's profile and builds display text from its class list, joining class names with "、"
 * and resolving a grade name through the grades list.
 */
package com.xh.datacenter.common.bean

data class User(
    val userId: Long?,
    val userName: String?,
    val schoolName: String?,
    val userType: Int?,
    val schoolId: Long?,
    val avatar: String?,
    val classInfo: ArrayList<ClassInfo>?,
    val roles: List<String>?,
    val subjects: ArrayList<SubjectInfo>?,
    val grades: ArrayList<GradesInfo>?,
    val appStatistics: StatisticsDTO?
){
    /**
     * 获取班级名称，以“、”分隔
     */
    fun getClassName (): String{
        // A null class list gives an empty string; a null className adds an empty segment, so
        // classes "A" and null give "A、".
        return classInfo?.joinToString(separator = "、"){
            it.className ?: ""
        } ?: ""
    }


    /**
     * 获取班级名称，排除类型为 2 的班级
     */
    fun getClassNameNoSelf(): String {
        return classInfo?.filter {
            it.classType != 2
        }?.joinToString("、") { it.className ?: "" } ?: ""
    }


    /**
     * 获取班级所属年级名称
     */
    fun getGradeName(): String {
        // Only the first class whose classType is not 2 is used to look up the grade.
        val currentClass = classInfo?.find { it.classType != 2 }
        val grade = currentClass?.let { info ->
            grades?.find {
                info.grade == it.grade
            }
        }
        // Empty when there is no such class, no grades list, or no grade with an equal grade
        // value.
        return grade?.gradeName ?: ""
    }
}
