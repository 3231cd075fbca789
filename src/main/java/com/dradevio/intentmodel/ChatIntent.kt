package com.dradevio.intentmodel

import com.dradevio.bean.ConversationBean

/**
 * What a chat screen is opened with: the conversation, its title and a line that describes it,
 * and the order it is about.
 */
class ChatIntent(
    val conversationId: String?,
    val title: String?,
    val description: String?,
) {
    var orderCount: Int = 0

    /** Whom the chat is with (the freight driver card's rider: id and level). */
    var targetId: String? = null
    var targetType: Int = 0
    var orderType: Int = 0

    /**
     * How many pieces the order carries.
     */
    var goodsQuantity: Int = 0

    /**
     * The state of the order the chat is about; 0 when it is about none.
     */
    private var orderStatus: Int = 0

    fun getOrderStatus(): Int = orderStatus

    fun setOrderStatus(orderStatus: Int) {
        this.orderStatus = orderStatus
    }

    /**
     * The conversation as the list showed it, when the chat is opened from the list.
     */
    private var conversation: ConversationBean? = null

    fun getConversation(): ConversationBean? = conversation

    fun setConversation(conversation: ConversationBean?) {
        this.conversation = conversation
    }
}
