package com.alvirel.net

/** What the feedback pages send their uploads as. */
object FeedbackConstants {
    object Type {
        /** A picture attached to a report. */
        @JvmField
        val TYPE_10 = UploadParams.RequestType.TYPE_10
    }
}
