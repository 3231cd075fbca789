package com.alvirel.dialog

import android.app.Activity

/**
 * The order-note dialog of the React Native order page: the [NoteDialog], whose saved text is
 * handed to a [Listener].
 */
class OrderNoteDialog(activity: Activity) : NoteDialog(activity) {

    interface Listener {
        fun onSelected(note: String?)
    }
}
