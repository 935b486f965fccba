/*
 * Shows a three-page step guide inside a dialog. A ViewPager, fed by a FragmentPagerAdapter,
 * creates one LookResourceFragment per page index, and each fragment picks its image and hint text
 * from that index. The dialog itself handles navigation: its next button moves forward one page,
 * and on the last page (index 2) it dismisses. A page-change listener keeps the button label in
 * step with the selected page, and the close icon dismisses from any page.
 */
package com.xh.datacenter.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xh.datacenter.R
import com.xh.player.util.ScreenUtils
import kotlinx.android.synthetic.main.dialog_look_resource.*
import kotlinx.android.synthetic.main.dialog_teacher_empty_resource.*

/*
 *@描述 : 查看空间资源弹框
 */
class LookResourceDialog : BaseNoNavigationBarDialog() {

    // Built on first use, in initView. It takes the child fragment manager so that the page
    // fragments belong to this dialog rather than to its host.
    private val adapter by lazy {
        LookResourceAdapter(childFragmentManager)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_look_resource
    }

    override fun init() {
    }

    override fun initView(view: View) {
        view_pager.adapter = adapter
        iv_dialog_close_resource.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Index 2 is the last of the three pages that getCount reports, so selecting it swaps in
        // the finishing label. Pages 0 and 1 show the next-step label.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tv_dialog_next.text = if (position == 2) "知道了" else "下一步"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Reads the pager's current page instead of tracking it separately, so swipes and taps
        // stay consistent. On page 0 or 1 it advances by one; on page 2 it closes the dialog.
        tv_dialog_next.setOnClickListener {
            val position = view_pager.currentItem

            if (position == 2) {
                dismissAllowingStateLoss()
            } else {
                view_pager.currentItem = view_pager.currentItem + 1
            }


        }


    }

    // The fixed count of 3 must agree with the last-page check of 2 in initView and with the
    // branches in LookResourceFragment. getItem builds a fresh fragment only when the pager has
    // none for that position.
    private inner class LookResourceAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return LookResourceFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return 3
        }

    }

    companion object {

        fun newInstance(): LookResourceDialog {

            return LookResourceDialog()
        }
    }

    /**
     * 查看课程资源
     */
    class LookResourceFragment : Fragment() {

        /**
         * Page index read from the arguments in onCreate; it stays 0 when no arguments were set.
         */
        private var position = 0

        companion object {

            /**
             * Stores the index in the arguments so that it is still available if the system
             * recreates the fragment, which a constructor parameter would not survive.
             */
            fun newInstance(position: Int): LookResourceFragment {

                val fragment = LookResourceFragment()
                val bundle = Bundle()
                bundle.putInt("position", position)
                fragment.arguments = bundle
                return fragment
            }

        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val bundle = arguments
            bundle?.let {
                position = it.getInt("position", 0)
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.dialog_teacher_empty_resource, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The image is a square whose side is 48% of the screen height; for example, a 1200 px
            // tall screen gives 576 × 576 px. It is centred horizontally on cons_parent and pinned
            // to its top with a 56 dp margin.
            val imgHW = (ScreenUtils.getScreenHeight(requireContext()) * 0.48).toInt()
            val params = ConstraintLayout.LayoutParams(imgHW, imgHW)
            params.leftToLeft = R.id.cons_parent
            params.rightToRight = R.id.cons_parent
            params.topToTop = R.id.cons_parent
            params.topMargin = resources.getDimensionPixelSize(R.dimen.dp_56)

            iv_dialog_resource.layoutParams = params

            when (position) {
                0 -> {
                    iv_dialog_resource.setImageResource(R.mipmap.guide_first_step_img)
                    tv_dialog_resource_hint.text = "第一步：登录教师后台\nportal.example\n(使用平板账号)"
                }
                1 -> {
                    iv_dialog_resource.setImageResource(R.mipmap.guide_2_step_img)
                    tv_dialog_resource_hint.text = "第二步：在资源中心\\我的文件\n（建立文件目录）"
                }
                2 -> {
                    iv_dialog_resource.setImageResource(R.mipmap.guide_3_step_img)
                    tv_dialog_resource_hint.text = "第三步：选择相应的目录\n上传资料文件\n（支持Word、PPT、PDF、图片、音频、视频和微课）"
                }
                else -> {
                    iv_dialog_resource.setImageResource(R.mipmap.guide_first_step_img)
                    tv_dialog_resource_hint.text = "第一步：登录教师后台\nportal.example\n(使用平板账号)"
                }
            }
        }
    }
}
