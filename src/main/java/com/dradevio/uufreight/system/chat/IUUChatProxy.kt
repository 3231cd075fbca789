package com.dradevio.uufreight.system.chat

/** Opens chats, under the freight name: the app's [com.dradevio.system.app.ChatManager]. */
typealias IUUChatProxy = com.dradevio.system.app.ChatManager
