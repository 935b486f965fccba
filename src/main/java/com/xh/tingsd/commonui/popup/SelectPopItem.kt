package com.xh.tingsd.commonui.popup

/**
 * desc 选择弹窗的一项：显示 name，以 id 区分
 */
open class SelectPopItem(val name: String, var id: String)
