/*
 * Immutable state of one matching-game card: face text, type, pairing key, and matched and
 * selected flags.
 */
package com.seltezo.app.ui.matching

/** 配对游戏卡片领域模型。 */
data class MatchingCard(
    val id: String,
    val content: String,
    val type: CardType,
    val matchId: String, // 相同的 matchId 表示匹配
    val isMatched: Boolean = false,
    val isSelected: Boolean = false,
) {
    enum class CardType { CHAR, PINYIN }
}
