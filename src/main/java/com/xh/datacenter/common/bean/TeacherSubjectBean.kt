/*
 * Holds one subject id and its name and passes them through Android Parcels. createFromParcel
 * reads the int and then the nullable string, the same order writeToParcel writes them.
 * TeacherItemInfo calls both methods directly for each element of its list.
 */
package com.xh.datacenter.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * "subjectId": 0,
 * "subject": ""
 */
data class TeacherSubjectBean(
	val subjectId: Int,
	val subject: String?
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(subjectId)
		parcel.writeString(subject)
	}

	companion object CREATOR : Parcelable.Creator<TeacherSubjectBean> {
		override fun createFromParcel(parcel: Parcel): TeacherSubjectBean {
			val subjectId = parcel.readInt()
			val subject = parcel.readString()
			return TeacherSubjectBean(subjectId, subject)
		}

		override fun newArray(size: Int): Array<TeacherSubjectBean?> {
			return arrayOfNulls(size)
		}
	}
}
