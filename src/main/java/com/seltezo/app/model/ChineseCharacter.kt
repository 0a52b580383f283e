/*
 * Immutable record of a character with pinyin, meanings and level.
 */
package com.seltezo.app.model

data class ChineseCharacter(
    val char: String,
    val pinyin: String,
    val meaning: String,
    val english: String = "",
    val level: Int
)
