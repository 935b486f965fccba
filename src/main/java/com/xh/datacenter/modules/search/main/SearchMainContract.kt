/*
 * Defines the search main screen's view and presenter pair. The presenter loads the resource types
 * and the labels, with separate teacher and student label loaders, and pushes them to
 * View.showResourceTypes and View.showLabelTypes. ParcelableTeacher carries a teacher's id, name
 * and optional avatar through an Android Parcel.
 */
package com.xh.datacenter.modules.search.main

import android.os.Parcel
import android.os.Parcelable
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.bean.ResourceType
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface SearchMainContract {
    interface View : IBaseView {

        /**
         * 文件类型
         * @param types [ResourceType]
         */
        fun showResourceTypes(types: List<ResourceType>)

        /**
         * 显示labels
         * @param labels [LabelInfo]
         */
        fun showLabelTypes(labels: List<LabelInfo>)
    }

    interface Presenter : IBasePresenter {
        /**
         * 获取文件类型
         */
        fun getResourceTypes()

        /**
         * 教师获取所有分类
         */
        fun getAllLabelList()

        /**
         * 学生获取所有分类
         */
        fun getStuAllLabelList()
    }

    data class ParcelableTeacher(val teacherId: String, val teacherName: String, val teacherAvatar: String?) :
        Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The fields are written as id, name, avatar. createFromParcel reads them back in that
         * same order, so the two must change together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(teacherId)
                writeString(teacherName)
                writeString(teacherAvatar)
            }
        }

        companion object CREATOR : Parcelable.Creator<ParcelableTeacher> {
            override fun createFromParcel(source: Parcel): ParcelableTeacher {
                val teacherId = source.readString()
                val teacherName = source.readString()
                val teacherAvatar = source.readString()
                // The id and name are asserted non-null, so a parcel with a null in either field
                // throws a NullPointerException. The avatar may be null.
                return ParcelableTeacher(teacherId!!, teacherName!!, teacherAvatar)
            }

            override fun newArray(size: Int): Array<ParcelableTeacher?> {
                return arrayOfNulls(size)
            }

        }
    }
}
