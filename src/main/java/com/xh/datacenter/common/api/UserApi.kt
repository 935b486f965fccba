/*
 * Fetches one user's public profile as a User, sending the id both as the path argument and again
 * as a userId data field.
 */
package com.xh.datacenter.common.api

import com.xh.datacenter.common.bean.User
import com.xh.tingsd.commoncore.http.base.HTTPRequest

import io.reactivex.Single

object UserApi {
    private const val USER_INFO = "/api/v2/pub/users/%s/info"

    fun getUserInfo(userId: Long): Single<User> {
        val params = hashMapOf<String, Any>(
                "userId" to userId
        )
        return HTTPRequest.sendGet(USER_INFO, userId).setData(params).send(User::class.java)
    }
}
