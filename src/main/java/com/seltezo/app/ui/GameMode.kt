/*
 * Lists the three game modes; declaration order fixes their ordinals.
 */
package com.seltezo.app.ui

enum class GameMode {
    LEARN,
    REVIEW,
    CHALLENGE
}
