/*
 * Holds label id and resource id lists together as one mutable request.
 */
package com.xh.datacenter.common.api.params

data class SettingLabelParam(
    var labelIds:ArrayList<String>,
    var resourceIds:ArrayList<String>
)
