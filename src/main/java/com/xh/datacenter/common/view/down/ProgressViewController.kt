/*
 * Contract for a progress display: shown over a FragmentActivity, updated with messages, then
 * hidden.
 */
package com.xh.datacenter.common.view.down

import androidx.fragment.app.FragmentActivity

interface ProgressViewController {

    fun showController(activity: FragmentActivity)

    fun setMsg(msg : String)

    fun hideController()
}
