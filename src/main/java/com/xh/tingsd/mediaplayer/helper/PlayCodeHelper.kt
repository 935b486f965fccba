/*
 * Maps a player error code to its code name and user-facing message, using a fixed table built on
 * first access. Codes missing from the table fall back to text carried in the event bundle, so
 * every call returns an ErrorCodeInfo.
 */
package com.xh.tingsd.mediaplayer.helper

import android.os.Bundle

object PlayCodeHelper {

    /**
     * 根据错误码获取错误消息
     */
    @JvmStatic
    fun getMsgByErrorCode(code: Int, bundle: Bundle?): ErrorCodeInfo {
        // The table is scanned in order and the first match wins. For example, -88018 returns the
        // timed-out entry, while an unlisted code builds a new entry from the bundle's
        // "ERROR_EVENT_ALI_CODE" and "ERROR_EVENT_ALI_EXT" strings, using "UNKNOWN" and the
        // generic message when the bundle or a key is absent.
        return ERROR_CODE_MSG.firstOrNull { code == it.code } ?: ErrorCodeInfo(
            code,
            bundle?.getString("ERROR_EVENT_ALI_CODE") ?: "UNKNOWN",
            bundle?.getString("ERROR_EVENT_ALI_EXT") ?: "未知错误"
        )
    }

    /**
     * This is a mutable ArrayList exposed publicly, so entries added by callers change later
     * lookups.
     */
    val ERROR_CODE_MSG: ArrayList<ErrorCodeInfo> by lazy {
        arrayListOf<ErrorCodeInfo>().apply {
            add(ErrorCodeInfo(-88000, "ERROR_EVENT_DATA_PROVIDER_ERROR", "资源出现异常，请退出重试"))
            add(ErrorCodeInfo(-88011, "ERROR_EVENT_COMMON", "资源出现异常，请退出重试"))
            add(ErrorCodeInfo(-88012, "ERROR_EVENT_UNKNOWN", "资源出现异常，请退出重试"))
            add(ErrorCodeInfo(-88013, "ERROR_EVENT_SERVER_DIED", "资源出现异常，请退出重试"))
            add(ErrorCodeInfo(-88014, "ERROR_EVENT_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", "视频进度出现问题，请退出重试"))
            add(ErrorCodeInfo(-88015, "ERROR_EVENT_IO", "资源地址异常，请退出重试"))
            add(ErrorCodeInfo(-88016, "ERROR_EVENT_MALFORMED", "格式转换错误，请退出"))
            add(ErrorCodeInfo(-88017, "ERROR_EVENT_UNSUPPORTED", "暂不支持此格式，请退出"))
            add(ErrorCodeInfo(-88018, "ERROR_EVENT_TIMED_OUT", "加载超时，请检查您的网络重试"))
            add(ErrorCodeInfo(-88019, "ERROR_EVENT_WIDTH_HEIGHT_ZERO", "视频宽高超出限制，无法播放"))
        }
    }

    data class ErrorCodeInfo(
        val code: Int, val codeText: String, val msg: String
    )
}
