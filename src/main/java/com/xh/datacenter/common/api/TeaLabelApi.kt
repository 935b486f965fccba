/*
 * Mirrors the student label API for the user-level label endpoints. Each call builds its path from
 * a template plus ids, reading the current user's id from UserInfoManager when the call is made.
 * Create, edit and set also attach a params body, and send parses the reply with a Gson type. The
 * list query yields LabelInfo items and the write calls yield a String.
 */
package com.xh.datacenter.common.api

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.api.params.CreateLabelParams
import com.xh.datacenter.common.api.params.EditLabelParams
import com.xh.datacenter.common.api.params.SettingLabelParam
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.HTTPRequest

import io.reactivex.Single

object TeaLabelApi {
    private const val TEA_GET_LABEL_INFO = "/XHDataCenter/api/v1/user/%s/labels"
    private const val TEA_CREATE_LABEL_INFO = "/XHDataCenter/api/v1/labels"
    private const val TEA_EDIT_LABEL_INFO = "/XHDataCenter/api/v1/labels/%s"
    private const val TEA_DELETE_LABEL_INFO = "/XHDataCenter/api/v1/labels/%s?userId=%s"
    private const val TEA_SET_RESOURCE_LABEL_INFO = "/XHDataCenter/api/v1/personResource/%s/mark/labels"


    fun getTeaLabelInfo(): Single<ArrayList<LabelInfo>> {
        val type = object : TypeToken<ArrayList<LabelInfo>>() {}.type
        return HTTPRequest.sendGet(TEA_GET_LABEL_INFO, UserInfoManager.get().userId).send(type)
    }

    fun createTeaLabelInfo(createLabelParams: CreateLabelParams):Single<String>{
        val type = object : TypeToken<String>() {}.type
        return HTTPRequest.sendPost(TEA_CREATE_LABEL_INFO)
                .setData(createLabelParams)
                .send(type)
    }

    fun editTeaLabelInfo(params:EditLabelParams,labelId: String):Single<String>{
        val type = object : TypeToken<String>() {}.type
        return HTTPRequest.sendPatch(TEA_EDIT_LABEL_INFO,labelId)
                .setData(params)
                .send(type)
    }

    fun deleteTeaLabelInfo(labelId: String):Single<String>{
        val type = object : TypeToken<String>() {}.type
        // The label id and the user id are passed in the order of the template's two %s slots: the
        // label id first, then the userId query value.
        return HTTPRequest.sendDelete(TEA_DELETE_LABEL_INFO,labelId,UserInfoManager.get().userId)
                .send(type)
    }

    fun setTeaLabelInfo(params: SettingLabelParam):Single<String>{
        val type = object : TypeToken<String>() {}.type
        // Unlike the student version, marking resource labels is a PATCH, and its path carries the
        // user id in its single %s slot.
        return HTTPRequest.sendPatch(TEA_SET_RESOURCE_LABEL_INFO,UserInfoManager.get().userId)
                .setData(params)
                .send(type)

    }
}
