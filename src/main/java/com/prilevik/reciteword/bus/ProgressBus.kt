package com.prilevik.reciteword.bus

/**
 * 异步 进度消息
 */
class ProgressBus(
        val progress: Int
)
