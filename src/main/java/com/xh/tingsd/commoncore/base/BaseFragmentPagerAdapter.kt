package com.xh.tingsd.commoncore.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * desc Fragment 页面适配器：第 i 页是 data[i]，标题是 titles[i]
 */
open class BaseFragmentPagerAdapter<F : Fragment>(
    fm: FragmentManager,
    val data: List<F>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = data[position]

    override fun getCount(): Int = data.size

    /**
     * Null for a page without a title.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
