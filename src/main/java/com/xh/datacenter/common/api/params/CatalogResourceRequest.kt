package com.xh.datacenter.common.api.params

/**
 * parentId and resourceType are Strings, so codes such as 0 or 15 go as text.
 */
data class CatalogResourceRequest(
    //教材Id
    val bookId:String,
    //资源包名称
    val name:String?,
    //当前页
    val page:Int,
    //页面大小
    val size:Int,
    //当前在某个文件夹下传该文件夹id,在首页传0
    val parentId:String,
    //模板类型:15-word-excel-ppt  4-视频  7-课件源文件 1-时政  9-绘本  12-共享的课程
    val resourceType:String,
    //类型:0-按最新导入排序  1-按名称排序 2-随机排序
    val sortType:Int,
    //是否开启
    val openStatus:Boolean = true,
    val dirFlag:Boolean = true,

    )
