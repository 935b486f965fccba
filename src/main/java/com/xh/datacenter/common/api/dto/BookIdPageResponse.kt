/*
 * Response wrapping a nullable list of BookBean entries as book details.
 */
package com.xh.datacenter.common.api.dto

import com.xh.datacenter.common.bean.BookBean

import java.util.ArrayList

data class BookIdPageResponse(val bookDetails: ArrayList<BookBean>?)
