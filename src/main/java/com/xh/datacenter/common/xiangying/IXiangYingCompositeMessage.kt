/*
 * Replaces the plain text object from IXiangYingMessage with a composite object filled from the
 * provider methods, with provideContent used as the first description. By default there is no
 * second description and the action is ACTION_NONE.
 */
package com.xh.datacenter.common.xiangying

import android.net.Uri
import com.xh.responsenotify.msg.XYCompositeObject
import com.xh.responsenotify.msg.XYNotifyMessage

interface IXiangYingCompositeMessage : IXiangYingMessage {
    override fun provideXiangYingMessage(): XYNotifyMessage.IMessageObject {
        val compositeObject = XYCompositeObject()
        compositeObject.action = provideAction().value
        // If provideExtra returns null, dataUri stays null.
        compositeObject.dataUri = provideExtra()?.toString()
        compositeObject.title = provideTitle()
        compositeObject.firstDescription = provideContent()
        compositeObject.secondDescription = provideSecondaryDescription()
        compositeObject.thumbData = provideThumbnail()
        return compositeObject
    }

    fun provideTitle(): String
    fun provideSecondaryDescription(): String? = null
    fun provideThumbnail(): String
    fun provideExtra(): Uri?
    fun provideAction(): XiangYingCompositeAction = XiangYingCompositeAction.ACTION_NONE
}
