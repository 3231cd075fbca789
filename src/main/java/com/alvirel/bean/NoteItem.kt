package com.alvirel.bean

/**
 * One quick note offered under the note box of the add-order page (a goods type's quick notes);
 * tapping it adds [text] to the note.
 */
class NoteItem @JvmOverloads constructor(
    var text: String? = ""
)
