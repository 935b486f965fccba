/*
 * Uploads a download record for the signed-in user, whose id fills the path template, sending the
 * given params as request data.
 */
package com.xh.datacenter.common.api

import com.xh.datacenter.common.api.params.DownRecordParams
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import io.reactivex.Single
import java.util.concurrent.TimeUnit

object DownApi {
    /**
     * 上传下载记录
     */
    private const val DOWN = "/api/v3/pub/users/%s/download"

    fun postDownRecord(param: DownRecordParams.PostDownParams): Single<String> {
        return HTTPRequest
                .sendPost(DOWN, UserInfoManager.get().userId)
                .setData(param)
                .send(String::class.java)
                .timeout(60, TimeUnit.SECONDS)
    }

}
