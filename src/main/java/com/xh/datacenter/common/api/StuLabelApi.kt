/*
 * Wraps the student label endpoints of the data center as RxJava Singles. Each method picks a path
 * template and supplies the ids for its %s slots, reading the current user's id from
 * UserInfoManager at call time. Where the request has a body it attaches a params object, then
 * hands a Gson TypeToken type to send so the reply can be parsed. Apart from the list query, every
 * reply is typed as a plain String.
 */
package com.xh.datacenter.common.api

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.api.params.StuCreateLabelParams
import com.xh.datacenter.common.api.params.StuEditLabelParams
import com.xh.datacenter.common.api.params.StuSettingLabelParam
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.HTTPRequest

import io.reactivex.Single

object StuLabelApi {

    private const val STU_GET_LABEL_INFO = "/XHDataCenter/api/v1/students/%s/labels"
    private const val STU_CREATE_LABEL_INFO = "/XHDataCenter/api/v1/studentLabels"
    private const val STU_EDIT_LABEL_INFO = "/XHDataCenter/api/v1/studentLabels/%s"
    private const val STU_DELETE_LABEL_INFO = "/XHDataCenter/api/v1/studentLabels/%s?studentId=%s"
    private const val STU_SET_RESOURCE_LABEL_INFO = "/XHDataCenter/api/v1/studentResourceLabels"


    fun getStuLabelInfo(): Single<ArrayList<LabelInfo>> {
        // The anonymous TypeToken subclass keeps the full ArrayList<LabelInfo> generic type, which
        // erasure would otherwise drop before Gson parses the list.
        val type = object : TypeToken<ArrayList<LabelInfo>>() {}.type
        return HTTPRequest.sendGet(STU_GET_LABEL_INFO, UserInfoManager.get().userId).send(type)
    }

    fun createStuLabelInfo(createLabelParams: StuCreateLabelParams):Single<String>{
        val type = object : TypeToken<String>() {}.type
        return HTTPRequest.sendPost(STU_CREATE_LABEL_INFO)
                .setData(createLabelParams)
                .send(type)
    }

    fun editStuLabelInfo(params:StuEditLabelParams,labelId: String):Single<String>{
        val type = object : TypeToken<String>() {}.type
        return HTTPRequest.sendPatch(STU_EDIT_LABEL_INFO,labelId)
                .setData(params)
                .send(type)
    }

    fun deleteStuLabelInfo(labelId: String):Single<String>{
        val type = object : TypeToken<String>() {}.type
        // The argument order matches the template's two %s slots: the label id goes in the path
        // and the user id in the studentId query value.
        return HTTPRequest.sendDelete(STU_DELETE_LABEL_INFO,labelId, UserInfoManager.get().userId)
                .send(type)
    }

    fun setStuLabelInfo(params:StuSettingLabelParam):Single<String>{
        val type = object : TypeToken<String>() {}.type
        return HTTPRequest.sendPost(STU_SET_RESOURCE_LABEL_INFO,UserInfoManager.get().userId)
                .setData(params)
                .send(type)

    }

}
