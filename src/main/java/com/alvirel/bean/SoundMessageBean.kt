package com.alvirel.bean

/**
 * 附近播报消息：与 [AroundTip] 是同一条数据（附近请求返回、滚动播报展示）。
 */
typealias SoundMessageBean = AroundTip

/** 同一条附近播报，旧的滚动播报（NewSoundMessage）所用的名字。 */
typealias SoundMessageItem = AroundTip
