package model

/**
 * One album of the photo selector: its name, the path of its cover photo, how many photos it
 * holds, and whether it is the album shown.
 */
class AlbumInfo(
    var name: String? = null,
    var cover: String? = null,
    var count: Int = 0,
    var isChecked: Boolean = false
)
