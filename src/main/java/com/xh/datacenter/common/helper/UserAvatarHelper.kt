/*
 * Loads a circular avatar into an ImageView with Glide, taking the url, id, name and role of the
 * logged-in user from UserInfoManager by default. loadUserAvatar shows a text drawable built from
 * name and id for students and the img_moren resource for everyone else. judgeAvatar uses a
 * TextAvatarDrawable for every user. When the view has no context, both methods skip Glide and set
 * the fallback image directly.
 */
package com.xh.datacenter.common.helper

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xh.datacenter.R
import com.xh.datacenter.base.glide.GlideCircleTransform
import com.xh.datacenter.base.ui.drawable.XyTextAvatarDrawable
import com.xh.datacenter.common.manager.UserInfoManager
import com.xuehai.provider.utils.TextAvatarDrawable

object UserAvatarHelper {
    fun loadUserAvatar(view:ImageView,
                       url:String = UserInfoManager.get().userAvatar,
                       userId:Long = UserInfoManager.get().userId,
                       userName:String = UserInfoManager.get().userName,
                       isStu:Boolean = UserInfoManager.get().isStudent){
        view.context?.let {
            val url = if(TextUtils.isEmpty(url)) "" else url
            // RESULT disk caching keeps the transformed image, so the cached copy is already
            // cropped to a circle.
            val request  = Glide.with(it).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(GlideCircleTransform(it))
            if(isStu) {
                val drawable = XyTextAvatarDrawable(userName, userId)
                // The same drawable is shown while the image loads and again if the url is empty
                // or the load fails.
                request.placeholder(drawable)
                request.error(drawable)
            }else{
                request.placeholder(R.mipmap.img_moren)
                request.error(R.mipmap.img_moren)
            }
            request.into(view)
        } ?: run {
            if(isStu){
                view.setImageDrawable(XyTextAvatarDrawable(userName, userId))
            }else{
                view.setImageResource(R.mipmap.img_moren)
            }
        }
    }

    /**
     * 不是学生身份也加载头像
     */
    fun judgeAvatar(view: ImageView,
                       url:String = UserInfoManager.get().userAvatar,
                       userId:Long = UserInfoManager.get().userId,
                       userName:String = UserInfoManager.get().userName) {
        // The drawable is built before the context check so that the Glide path and the no-context
        // path show the same image.
        val drawable = TextAvatarDrawable(userName,userId)
        view.context?.let {
            val url = if(TextUtils.isEmpty(url)) "" else url
            val request  = Glide.with(it).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(GlideCircleTransform(it))
            request.placeholder(drawable)
            request.error(drawable)
            request.into(view)
        }?: run {
            view.setImageDrawable(drawable)
        }
    }
}
