package com.dradevio.addorderui.view.bean

/**
 * Header of the insurance section. A disabled header hides the whole section.
 */
class ActivityInfo(val enabled: Boolean) {

    /** Label image of the goods type; empty hides the label. */
    var imageUrl: String = ""

    /** Tip shown beside the title; empty hides it. */
    var tipsText: String = ""

    /** Whether the tips icon, which opens the activity rules, is shown. */
    var showTipsIcon: Boolean = false
}
