/*
 * Holds request parameter types for download records; PostDownParams implements NetParam and
 * describes one downloaded resource.
 */
package com.xh.datacenter.common.api.params

import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.NetParam

/**
 * <pre>
 * desc   : 下载记录相关参数
</pre> *
 */
interface DownRecordParams {

    /**
     * School, user and class fields default to UserInfoManager.get() values, evaluated at each
     * construction unless passed; libraryId and libraryName are var so they can be changed later.
     */
    data class PostDownParams(
        val fileUrl:String,
        val resourceId:String,
        val resourceName:String,
        val resourceType:Int,
        var libraryId:Long?,
        var libraryName:String?,
        val grade:Int?,
        val gradeName:String?,
        val subject:Int?,
        val subjectName:String?,
        val schoolId:Long = UserInfoManager.get().schoolId,
        val schoolName:String = UserInfoManager.get().schoolName,
        val userId:Long =  UserInfoManager.get().userId,
        val userName:String =  UserInfoManager.get().userName,
        val classInfo:ArrayList<ClassInfo> = UserInfoManager.get().listClass
        ):
        NetParam
}
