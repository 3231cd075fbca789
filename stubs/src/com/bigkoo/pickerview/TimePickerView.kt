// Stands in for the date/time picker library's TimePickerView (com.bigkoo.pickerview, not on
// Maven Central in this form): only the picker type its callers name. The app's own
// BirthdayPickerDialog does the picking.
package com.bigkoo.pickerview

class TimePickerView private constructor() {
    /** What the picker asks for. */
    enum class Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }
}
