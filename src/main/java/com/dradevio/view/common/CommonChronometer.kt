/*
 * Subclasses TimeChronometer with just its one- and two-argument constructors, passing context and
 * attributes straight to the superclass.
 */
package com.dradevio.view.common

import android.content.Context
import android.util.AttributeSet
import com.dradevio.viewlib.TimeChronometer

class CommonChronometer : TimeChronometer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
}
