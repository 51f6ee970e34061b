package com.selrilin.hkwelfare.ui.main.treasure

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Two-column grid of tsTab3; the tab sets the span lookup that widens ad rows.
 */
class RV0LayoutManager(context: Context?) : GridLayoutManager(context, 2)
