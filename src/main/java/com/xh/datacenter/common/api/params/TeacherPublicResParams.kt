/*
 * Pairs a nullable folder id with a required integer sort value.
 */
package com.xh.datacenter.common.api.params

data class TeacherPublicResParams(val folderId: String?, val sort: Int)
