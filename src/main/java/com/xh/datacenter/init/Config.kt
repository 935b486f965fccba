/*
 * Holds fixed app keys, a response flag and service addresses in companion objects, so other code
 * reads them statically. For example, CPVDBroadcastWraper and DataCenterApplication read
 * KEY_APPID, KEY_APPLY and KEY_BUSINESS.
 */
package com.xh.datacenter.init

class Config {
    class AppKeyConfig {
        companion object {
            const val KEY_APPID = "CA105009"
            const val KEY_APPLY = "SA105007"
            const val KEY_DATA_CENTER = "SB103007"
            const val KEY_BUSINESS = "105007"
        }
    }

    class AppConfig {
        companion object {
            /**
             * Compile-time false, so isNeedResponse always returns false until this constant
             * changes.
             */
            private const val NEED_RESPONSE: Boolean = false

            fun isNeedResponse(): Boolean = NEED_RESPONSE
        }
    }

    class APIConfig {
        companion object {
            //SAAS服务地址（正式环境）
            const val ROOT_URL_PROD = "https://dcenter.homework.example"
            //SAAS服务地址（测试环境）
            const val ROOT_URL_TEST = "http://192.168.20.25:9800"
            // 开发环境的网址如下：
            const val ROOT_URL_DEV = "http://192.168.20.25:9800"


            //SAAS服务接口编码(http)
            const val BOX_SERVER_CODE = "SB103013"
            const val CONTROL_SERVER_CODE ="SB103015"

            //console微服务接口地址（正式环境）
            const val CONTROL_SERVICE_URL = "https://control.homework.example"
        }
    }
}
