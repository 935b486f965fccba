/*
 * Builds the map of service base URLs for a user: two fixed entries first, then the KEY_APPLY
 * address chosen by the user's environment, and one more empty entry only when a user is given.
 */
package com.xh.datacenter.init;

import com.xuehai.provider.core.dto.CPVDUser;

import java.util.HashMap;

/**
 * Function ：微服务地址Map
 */
public class MicroServerMapFactory {

    private MicroServerMapFactory() {
    }

    public static HashMap<String, String> create(final CPVDUser user) {
        HashMap<String, String> result = new HashMap<>(2);
        result.put("SB103013", "");
        //控制中心
        result.put("SB103015", "https://control.service.example");
        //数据中心
        if (user == null) {
            result.put(KEY_APPLY, "https://dcenter.service.example");
        } else {
            // Environments 2 and 3 get the fixed internal HTTP address. Every other value gets the
            // public HTTPS address, which is also what a null user gets.
            switch (user.getEnvironment()) {
                //环境2、3使用内网地址
                case 2:
                case 3:
                    result.put(KEY_APPLY, "http://192.168.20.25:9800");
                    break;
                default:
                    result.put(KEY_APPLY, "https://dcenter.service.example");
                    break;
            }
            result.put("SB103007", "");
        }

        return result;
    }

    /**
     * Key of the one entry whose address depends on the environment.
     */
    private static final String KEY_APPLY = "SA105007";
}
