package com.xh.datacenter.common.api.dto

interface VideoDTO {
    /**
     * No defaults: every field must be passed, null allowed. Bitrate, duration and fps are
     * strings.
     */
    data class PlayInfoOutputDTO(
        val size: Long?,//视频大小
        val playURL: String?,//视频播放地址
        val bitrate: String?,//视频播放码率
        val definition: String?,//视频播放清晰度
        val duration: String?,//视频播放时长
        val format: String?,//视频播放格式
        val fps: String?,//视频播放帧率
        val streamType: String?,//视频播放流类型
        val height: Int?,//视频播放高度
        val width: Int?//视频播放宽度
    )
}
