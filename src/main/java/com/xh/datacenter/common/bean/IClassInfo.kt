/*
 * Supplies a class's id, name and type code, and maps the code to a target type that depends on
 * the current user's role.
 */
package com.xh.datacenter.common.bean

import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.xiangying.XiangYingTargetType

interface IClassInfo {
    fun provideClassId(): String
    fun provideClassName(): String
    fun provideClassType(): Int

    /**
     * 根据当前用户身份（学生或老师）和班级类型得到目标类型，无法对应时返回 null
     */
    fun targetType(): XiangYingTargetType? =
        if (UserInfoManager.get().isStudent)
            /**
             * For students, code 5 gives null.
             */
            when (provideClassType()) {
                0 -> XiangYingTargetType.CLASS
                1 -> XiangYingTargetType.PEIYOU
                2 -> XiangYingTargetType.CUSTOM
                else -> null
            }
        else
            when (provideClassType()) {
                // Teachers: codes 2 and 3 both give CUSTOM; code 1 means CLASS here but PEIYOU for
                // students.
                1 -> XiangYingTargetType.CLASS
                2 -> XiangYingTargetType.CUSTOM
                5 -> XiangYingTargetType.PEIYOU
                3 -> XiangYingTargetType.CUSTOM
                else -> null
            }
}
