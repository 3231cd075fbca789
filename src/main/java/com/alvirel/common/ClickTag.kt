package com.alvirel.common

/** The tag of a tappable row part: the row's [position] and what the tap does ([type]). */
class ClickTag(val position: Int, val type: Int)
