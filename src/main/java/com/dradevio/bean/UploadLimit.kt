package com.dradevio.bean

/**
 * How many pictures of the goods an order may carry, as the price answer gives it; a max count of
 * 0 hides the pictures section.
 */
class UploadLimit {
    /** Most pictures the order may carry. */
    private var maxCount: Int = 0

    /** Tip shown under the section's title. */
    private var tip: String? = ""

    /** Shown when the user tries to add more than [maxCount]. */
    private var limitTip: String? = ""

    fun getMaxCount(): Int = maxCount

    fun getTip(): String? = tip

    fun getLimitTip(): String? = limitTip
}
