package com.dradevio.uufreight.bean.common

/**
 * A tab of the freight bottom bar: [tabType] 0 shows a page (its fragment tag [tabId]), 1 opens
 * [jumpPageUrl]; its title, pictures and the colour of its selected title. [viewStyle] 0 draws
 * it as a picture over a title, 1 as a title alone.
 */
class MainTabModel(
    private val tabType: Int,
    private val jumpPageUrl: String?,
    private val title: String? = null,
    private val tabId: String? = null,
    private val selectedImageUrl: String? = null,
    private val unselectedImageUrl: String? = null,
    private val selectedTextColor: String? = null,
    private val viewStyle: Int = 0
) {
    private var selected = false
    private var checked = false

    fun tabType(): Int = tabType

    fun tabId(): String? = tabId

    fun title(): String? = title

    fun jumpPageUrl(): String? = jumpPageUrl

    fun selectedImageUrl(): String? = selectedImageUrl

    fun unselectedImageUrl(): String? = unselectedImageUrl

    fun selectedTextColor(): String? = selectedTextColor

    fun viewStyle(): Int = viewStyle

    /** A selected tab shows its selected picture and title colour. */
    fun isImageMode(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /** The home tab is checked while its page is scrolled away from the top. */
    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
