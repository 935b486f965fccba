/*
 * Builds one map of mind-map study tracking fields: user and class fields are set at construction,
 * and add methods set optional fields before the map is serialized or submitted.
 */
package com.xh.datacenter.common.bury.data

import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.xhcore.common.statistic.DataCollectionUtil

/**
 * 思维导图学习埋点
 */
class MapBuryData(val userId: Long?, val userName: String?, val classId: String?, val className: String?) {

    /**
     * 学习埋点数据
     */
    private val studyMapBuryMap: MutableMap<String?, Any?> = mutableMapOf()


    init {
        studyMapBuryMap["userId"] = userId ?: 0L
        studyMapBuryMap["userName"] = userName ?: ""
        // classId must be numeric text or toLong throws NumberFormatException; "12" becomes 12L
        // and null becomes 0L.
        studyMapBuryMap["classId"] = classId?.toLong() ?: 0L
        studyMapBuryMap["className"] = className ?: ""
    }

    /**
     * Calling an add method again overwrites the earlier value for that key.
     */
    fun addResourceMapId(resourceMapId: String) {
        studyMapBuryMap["resourceMapId"] = resourceMapId
    }
    fun addResourceId(resourceId: String) {
        studyMapBuryMap["resourceId"] = resourceId
    }
    fun addBrowseTime(browseTime: Long) {
        studyMapBuryMap["browseTime"] = browseTime
    }

    fun addUpdateTime(updateTime: Long) {
        studyMapBuryMap["updateTime"] = updateTime
    }

    fun getMapBuryDataString(): String {
        return JsonHelper.toJson(studyMapBuryMap)
    }

    /**
     * Submits the map as it is now, so add calls must come first for their fields to be included.
     */
    fun buryMapBuryData() {
        DataCollectionUtil.setBury("10407", studyMapBuryMap)
    }
}
