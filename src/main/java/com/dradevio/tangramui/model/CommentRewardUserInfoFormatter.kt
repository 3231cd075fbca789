package com.dradevio.tangramui.model

import android.content.Context

/**
 * Template source of the style-2 home cards, which show users' comments and rewards.
 */
class CommentRewardUserInfoFormatter(context: Context) : TangramModel(context) {
    override val bizId: String = "home_comment_reward"
}
