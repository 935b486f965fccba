/*
 * Keeps the chosen grade and subject in MapKvHelper as JSON strings, written with
 * JsonHelper.toJsonSafe and parsed back through a Gson TypeToken, next to a flag that records
 * whether the grade has been chosen yet.
 */
package com.xh.datacenter.common.helper

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MapKvHelper

object ShareDataHelper {
    private const val GRADE_CHOOSE = "GRADE_CHOOSE"
    fun setFirstTimeIn(value:Boolean){
        MapKvHelper.addFlag(GRADE_CHOOSE)
    }
    /**
     * Returns true until setFirstTimeIn has stored the GRADE_CHOOSE flag, and false on every call
     * after that.
     */
    fun isFirstTimeIn() = !MapKvHelper.contains(GRADE_CHOOSE)

    private const val KEY_SHARE_DATA_GRADE = "KEY_SHARE_DATA_GRADE"
    fun setGrade(value:GradeItemInfo?){
        // A null grade, or one that toJsonSafe cannot serialize, is stored as an empty string, and
        // getGrade later passes that string to JsonHelper.fromJson.
        val v = JsonHelper.toJsonSafe(value) ?: ""
        MapKvHelper.put(KEY_SHARE_DATA_GRADE, v)
    }
    fun getGrade():GradeItemInfo? {
        return JsonHelper.fromJson(MapKvHelper.getString(KEY_SHARE_DATA_GRADE),
            object : TypeToken<GradeItemInfo?>() {}.type
        )
    }

    private const val KEY_SHARE_DATA_SUBJECT = "KEY_SHARE_DATA_SUBJECT"
    fun setSubject(value:SubjectItemInfo?){
        val v = JsonHelper.toJsonSafe(value) ?: ""
        MapKvHelper.put(KEY_SHARE_DATA_SUBJECT, v)
    }
    fun getSubject():SubjectItemInfo? {
        return JsonHelper.fromJson(MapKvHelper.getString(KEY_SHARE_DATA_SUBJECT),
            object : TypeToken<SubjectItemInfo?>() {}.type
        )
    }
}
