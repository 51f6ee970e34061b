package com.selrilin.hkwelfare.ui.custom

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The bottom navigation bar of ActivityMain. It draws as a plain BottomNavigationView.
 */
class CurvedBottomNavigationView : BottomNavigationView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)
}
