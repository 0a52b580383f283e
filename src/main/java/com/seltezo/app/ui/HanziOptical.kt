package com.seltezo.app.ui

/**
 * Optical (visual) size compensation for specific Hanzi.
 */
object HanziOptical {
    const val MAX_SCALE: Float = 2f

    const val THRESHOLD_EM: Float = 0.25f

    /**
     * Only "一" is listed, at MAX_SCALE; opticalSize(20f, "一") gives 40f, and any other character
     * keeps 20f.
     */
    private val scaleTable: Map<String, Float> = mapOf("一" to MAX_SCALE)

    /**
     * Strings longer than one char are never compensated, even if they start with a listed
     * character.
     */
    fun isCompensated(character: String): Boolean =
        character.length == 1 && character in scaleTable

    /** Total compensated entries. */
    val compensatedCount: Int get() = scaleTable.size

    /** Returns 1f for unlisted characters. */
    fun scaleFor(character: String): Float =
        if (character.length == 1) scaleTable[character] ?: 1f else 1f

    /** Scales a base size by the character's compensation factor. */
    fun opticalSize(baseSize: Float, character: String): Float = baseSize * scaleFor(character)
}
