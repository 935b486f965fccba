package com.xh.datacenter.common.helper

import com.xh.datacenter.common.api.CommonApi
import com.xh.xhcore.common.http.strategy.xh.security.ConstSecurity

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * 网络权限辅助类
 */
object NetSecurityHelper {

    //过期时间1小时(单位:ms)
    private const val EXPIRE_TIME: Long = 60 * 60 * 1000L

    /**
     * 转换地址(私有=>临时地址)
     */
    fun convertPath(url: String, expireTime: Long = EXPIRE_TIME): Single<String> {
        //非私有，直接返回
        if (!ConstSecurity.isPrivate(url)) return Single.just(url)
        //转换
        return CommonApi.getTempUrl(url, expireTime)
            .subscribeOn(Schedulers.io())
    }
}
