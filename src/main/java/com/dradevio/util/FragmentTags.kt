package com.dradevio.util

/**
 * Tags the main screen's fragments are added under. The application fills them in its main
 * process; other processes keep these defaults.
 */
object FragmentTags {
    @JvmStatic var homeFragment: String = "homeFragment"
}
