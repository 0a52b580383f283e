package com.seltezo.app.ui.writing

/** One touch sample, as fractions (0..1) of the writing square's side. */
data class WritingPoint(val x: Float, val y: Float)
