/*
 * Converts a dp value to whole pixels for the context's screen density, truncating the fraction.
 */
package com.selrilin.hkwelfare.calc

import android.content.Context
import android.util.TypedValue

fun Int.toDp(context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                this.toFloat(), context.resources.displayMetrics).toInt()
