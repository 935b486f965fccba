/*
 * Serves pages straight from the given list: page i is fragments[i], and the page count follows
 * the list size.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 共享资料库的分页适配器，标题由 SlidingTabLayout.setViewPager(vp, titles) 给出。
 * 换年级/学科时会换上新的适配器和新的页面：旧页面随旧适配器移除，不会被新适配器复用。
 */
class ShareDataPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Returns the listed instance itself, never a new one.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
