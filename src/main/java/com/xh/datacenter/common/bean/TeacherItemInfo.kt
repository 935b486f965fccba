/*
 * Holds one teacher's id, name, avatar and subjects, with Gson reading the first three from the
 * keys libraryId, libraryName and libraryAvatar. writeToParcel writes the strings, a null flag, a
 * count and each subject, and CREATOR.createFromParcel reads them back in the same order, so any
 * mismatch shifts every later field.
 */
package com.xh.datacenter.common.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 老师信息
 */
data class TeacherItemInfo(
	/**
	 * 老师ID
	 */
	@SerializedName("libraryId")
	val teacherId: String? = null,
	/**
	 * 老师名称
	 */
	@SerializedName("libraryName")
	val teacherName: String? = null,
	/**
	 * 老师头像
	 */
	@SerializedName("libraryAvatar")
	val teacherAvatar: String? = null,
	/**
	 * 老师擅长科目  "subjects": [{"subjectId": 0,"subject": ""}]
	 */
	val subjects: List<TeacherSubjectBean>? = null,
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(teacherId)
		parcel.writeString(teacherName)
		parcel.writeString(teacherAvatar)
		// 0 表示列表为空，1 表示后跟数量和各元素
		if (subjects == null) {
			parcel.writeInt(0)
		} else {
			// An empty list still writes 1 and then a count of 0, so it comes back as an empty
			// list rather than null.
			parcel.writeInt(1)
			val count = subjects.size
			parcel.writeInt(count)
			subjects.forEach {
				it.writeToParcel(parcel, flags)
			}
		}
	}

	companion object CREATOR : Parcelable.Creator<TeacherItemInfo> {
		override fun createFromParcel(parcel: Parcel): TeacherItemInfo {
			val teacherId = parcel.readString()
			val teacherName = parcel.readString()
			val teacherAvatar = parcel.readString()
			val subjects: List<TeacherSubjectBean>? = when (parcel.readInt()) {
				0 -> null
				else -> {
					val size = parcel.readInt()
					// Each subject is read with TeacherSubjectBean's own reader, which matches the
					// element writes above.
					ArrayList<TeacherSubjectBean>(size).apply {
						repeat(size) {
							add(TeacherSubjectBean.createFromParcel(parcel))
						}
					}
				}
			}
			return TeacherItemInfo(teacherId, teacherName, teacherAvatar, subjects)
		}

		override fun newArray(size: Int): Array<TeacherItemInfo?> {
			return arrayOfNulls(size)
		}
	}
}
