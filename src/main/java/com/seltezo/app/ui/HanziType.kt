package com.seltezo.app.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.seltezo.app.R

/** 霞鹜文楷 (LXGW WenKai) */
val hanziKai = FontFamily(
    Font(R.font.lxgw_wenkai_medium, FontWeight.Medium),
)
