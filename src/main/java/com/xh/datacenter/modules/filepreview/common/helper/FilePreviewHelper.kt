/*
 * Picks one playable Aliyun video URL for a video id. getAliVideoPlay fetches the play-info list
 * through ResourceApi and passes it to getSinglePlayInfo. That method drops every entry that
 * canUse rejects, then keeps the entry whose definition ranks highest in ALI_VIDEO_PRIORITY. When
 * nothing is left, the Single fails with a CustomException. Each check and decision is logged
 * through FilePreviewManager.
 */
package com.xh.datacenter.modules.filepreview.common.helper

import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.api.dto.VideoDTO
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.JsonHelper

import io.reactivex.Single

object FilePreviewHelper {

    //阿里云视频清晰度优先级，越靠前越优先选用
    val ALI_VIDEO_PRIORITY = arrayListOf("HD", "OD", "SD", "LD", "FD")

    /**
     * 是否单个播放地址可用
     * 播放地址为空：不可以
     * 视频清晰度为空：不可用
     * 视频大小为空或者<=0：不可用
     *
     */
    fun canUse(videoDTO: VideoDTO.PlayInfoOutputDTO): Boolean {
        log("原始数据：${JsonHelper.toJson(videoDTO)}")
        if (videoDTO.playURL.isNullOrBlank()) {
            log("播放地址（playURL）为空，不可使用")
            return false
        }
        if (videoDTO.definition.isNullOrBlank()) {
            log("视频清晰度（definition）为空，不可使用")
            return false
        }
        if (videoDTO.size ?: 0L <= 0L) {
            log("视频大小（size）为空或者小于0，不可使用")
            return false
        }
        return true
    }

    /**
     * 获取阿里云播放地址
     *
     * 过滤掉不可用的播放地址后，按 ALI_VIDEO_PRIORITY 选择清晰度优先级最高的一个；
     * 没有可用的播放地址时返回错误
     *
     */
    fun getAliVideoPlay(vid: String): Single<VideoDTO.PlayInfoOutputDTO> {
        log("开始获取视频id:$vid 播放地址")
        return ResourceApi.getAliVideoPlayInfo(vid)
            .flatMap { playInfoOutputDTOList ->
                val bestVideoDto = getSinglePlayInfo(playInfoOutputDTOList)
                if (bestVideoDto != null) {
                    Single.just(bestVideoDto)
                } else {
                    // An empty or fully filtered list ends the stream with this error instead of
                    // emitting null.
                    Single.error(CustomException("暂无可播放的地址，请稍候再试"))
                }

            }

    }

    fun getSinglePlayInfo(videoDTOList: List<VideoDTO.PlayInfoOutputDTO>): VideoDTO.PlayInfoOutputDTO? {
        var bestVideoDto: VideoDTO.PlayInfoOutputDTO? = null
        log("获取点播播放地址如下：${videoDTOList.size}个")
        val filterList = ArrayList<VideoDTO.PlayInfoOutputDTO>()
        // The index is only used for the 1-based numbering in the log lines.
        for ((index, videoDto) in videoDTOList.withIndex()) {
            val result = index + 1
            log("开始检查第${result}个")
            val canUse = canUse(videoDto)
            log("检查第${result}个结果：${if (canUse) "保留" else "丢弃"}")
            if (canUse) {
                filterList.add(videoDto)
            }
        }
        for (videoDto in filterList) {
            if (bestVideoDto == null) {
                bestVideoDto = videoDto
            } else {
                // Ties keep the earlier entry, because only a strictly smaller index replaces it.
                // Example: for [SD, HD, XX], SD ranks 2, then HD (0) replaces it, then XX is
                // unlisted, ranks 5, and HD stays. The "FD" fallback for a null definition is not
                // reached here, because canUse already rejected blank definitions.
                val exitsPriority = ALI_VIDEO_PRIORITY.indexOf(bestVideoDto.definition ?: "FD")
                    .let { if (it < 0) ALI_VIDEO_PRIORITY.size else it }
                val nowPriority = ALI_VIDEO_PRIORITY.indexOf(videoDto.definition ?: "FD")
                    .let { if (it < 0) ALI_VIDEO_PRIORITY.size else it }
                if (exitsPriority > nowPriority) {
                    bestVideoDto = videoDto
                }
            }
        }
        // This is null only when no entry passed canUse.
        return bestVideoDto
    }

    fun log(msg: String): String = FilePreviewManager.get().log(msg)
}
