package com.selrilin.hkwelfare.ui.custom

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * The photo view of the photo dialog and the chatroom upload preview. It shows the image as a
 * plain ImageView; no code calls zoom members.
 */
class ZoomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
