package com.alvirel.common.span

/** A clickable span of a text, under the name the freight search uses: its builder is [SpanText]'s. */
object LinkSpan {
    typealias SpanBuilder = SpanText.SpanBuilder
}
