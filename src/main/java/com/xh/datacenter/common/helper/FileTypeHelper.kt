/*
 * Maps a resource type to its normal icon, falling back to the error icon when FileType.of finds
 * no match.
 */
package com.xh.datacenter.common.helper

import com.xh.datacenter.R
import com.xh.datacenter.common.menu.FileType

object FileTypeHelper {

    fun getNormalResId(resourceType: Int?): Int {
        return FileType.of(resourceType)?.getNormalIconResId() ?: R.mipmap.ic_error
    }

}
