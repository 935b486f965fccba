package com.xh.datacenter.base.ui.pop

import com.xh.datacenter.base.R

/**
 * nextId names the item to switch to when this one is picked again.
 */
data class SortItem(
    val id: String,
    val nextId: String,
    /** 设置当前选中显示的图标资源 */
    val selectImg: Int,
) {

    /**
     * up and down build identical items apart from the default icon, so direction is carried only
     * by selectImg and the id pairing.
     */
    companion object {
        /**
         * 生成升序排列列表项
         *
         * @param id 当前id
         * @param nextId 切换降序id
         */
        fun up(id: String, nextId: String, selectImg: Int = R.mipmap.ic_ascend): SortItem {
            return SortItem(id, nextId, selectImg)
        }

        /**
         * 生成降序排列列表项
         *
         * @param id 当前id
         * @param nextId 切换升序id
         */
        fun down(
            id: String,
            nextId: String,
            selectImg: Int = R.mipmap.ic_descend,
        ): SortItem {
            return SortItem(id, nextId, selectImg)
        }
    }
}
