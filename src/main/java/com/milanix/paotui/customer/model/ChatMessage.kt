package com.milanix.paotui.customer.model

/**
 * A message of the feedback chat list: the same thing as the ChatItem the chat requests read.
 */
typealias ChatMessage = ChatItem
