/*
 * Shows a two-page guide in a dialog: a ViewPager holds two LookResourceFragment pages from
 * LookResourceAdapter, and each page reads its index from its arguments to pick an image and hint
 * text. A single footer button follows the selected page: the page-change listener relabels it,
 * and its click either advances the pager or dismisses the dialog. The adapter's count of 2 and
 * every check against index 1 must stay in step.
 */
package com.xh.datacenter.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xh.datacenter.R
import com.xh.player.util.ScreenUtils

class ShareResourceDialog:BaseNoNavigationBarDialog() {
    companion object{
        fun newInstance(): ShareResourceDialog {
            return ShareResourceDialog()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_look_resource
    }

    override fun init() {

    }

    /**
     * Lazy, so childFragmentManager is first read in initView, after the dialog's view exists; the
     * child manager ties the page fragments to this dialog.
     */
    private val adapter:LookResourceAdapter by lazy {
        LookResourceAdapter(childFragmentManager)
    }

    override fun initView(view: View) {
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter=adapter
        requireView().findViewById<ImageView>(R.id.iv_dialog_close_resource).setOnClickListener{dismissAllowingStateLoss()}
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Not fired for the initial page, so page 0 keeps the label the layout sets until
                // the user swipes or taps.
                requireView().findViewById<TextView>(R.id.tv_dialog_next).text=if (position==1) "知道了" else "下一步"
            }
        })
        requireView().findViewById<TextView>(R.id.tv_dialog_next).setOnClickListener{
            // The second page is the last one, so its button closes the dialog
            val index=requireView().findViewById<ViewPager>(R.id.view_pager).currentItem
            if (index==1)
                dismissAllowingStateLoss()
            else
                requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(index+1)
        }
    }

    private inner class LookResourceAdapter(fm:FragmentManager):FragmentPagerAdapter(fm){

        override fun getItem(position: Int): Fragment {
            // Called only when no fragment for that position is already held by the manager; the
            // index travels in arguments, so a recreated page keeps it.
            return LookResourceFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return 2
        }

    }

    class LookResourceFragment:Fragment(){
        companion object{
            fun newInstance(position:Int):LookResourceFragment{
                val fragment=LookResourceFragment()
                val bundle=Bundle()
                bundle.putInt("position", position)
                fragment.arguments=bundle
                return fragment
            }
        }

        /**
         * Stays 0 when there are no arguments, which shows the first step.
         */
        private var position=0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.run {
                position=getInt("position")
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.dialog_teacher_empty_resource, container,false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Square image sized from screen height, with the fraction truncated: a 1200 px tall
            // screen gives 1200 × 0.48 = 576 px per side.
            val width= ScreenUtils.getScreenHeight(requireContext()).times(0.48).toInt()
            val params=ConstraintLayout.LayoutParams(width, width)
            // New params replace the layout's, so the image is re-centred horizontally and pinned
            // below the top of cons_parent.
            params.leftToLeft=R.id.cons_parent
            params.rightToRight=R.id.cons_parent
            params.topToTop=R.id.cons_parent
            params.topMargin=resources.getDimensionPixelSize(R.dimen.dp_56)
            requireView().findViewById<ImageView>(R.id.iv_dialog_resource).layoutParams=params

            requireView().findViewById<TextView>(R.id.tv_dialog_resource_hint).setLineSpacing(0f, 1.4f)
            // Only index 1 shows the second step; any other index, including the default 0, shows
            // the first.
            if (position==1){
                requireView().findViewById<ImageView>(R.id.iv_dialog_resource).setImageResource(R.mipmap.guide_share_secondstep)
                requireView().findViewById<TextView>(R.id.tv_dialog_resource_hint).text="第二步：在资源中心/我的文件/我的资料库\n勾选文件，共享设置\n设置后即可在共享库中可见"
            }else{
                requireView().findViewById<ImageView>(R.id.iv_dialog_resource).setImageResource(R.mipmap.guide_share_firststep)
                requireView().findViewById<TextView>(R.id.tv_dialog_resource_hint).text="第一步：登录教师后台\nteacher-portal.example\n(使用平板账号)"
            }
        }
    }
}
