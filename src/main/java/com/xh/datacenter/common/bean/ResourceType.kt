/*
 * Parcelable resource type in which Gson maps the JSON key resourceType onto resourceTypeId, while
 * the title keeps its own name.
 */
package com.xh.datacenter.common.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResourceType(
    @SerializedName("resourceType") val resourceTypeId: String,
    val resourceTypeTitle: String,
) : Parcelable
