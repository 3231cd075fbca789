package model

/**
 * One photo of the photo selector: its path on the device and whether it is checked.
 */
class PhotoInfo(
    var path: String? = null,
    var isChecked: Boolean = false
)
