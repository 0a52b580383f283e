/*
 * Shows the caller's content only while the parent session is unlocked, and otherwise draws a
 * locked card in its place. The card reads the session's derived state to choose setup or unlock
 * wording. Every button tap is passed to the caller's onRequestAccess callback. Nothing is stored
 * here: the session's fields are Compose state, so unlocking, locking or rebinding recomposes this
 * and swaps content and card.
 */
package com.seltezo.app.ui.parentgate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seltezo.app.ui.DisplayLang

/**
 * Зона, закрытая родительскими воротами.
 *
 * Семантика: если гейт открыт ([ParentGateSession.isOpen] — unlocked) — рисуется [content];
 * иначе — «плашка-замок» с подсказкой + кнопка «Разблокировать» / «Настроить доступ»,
 * вызывающая [onRequestAccess].
 *
 * Сам компонент состояния не держит — всё в [gate] [ParentGateSession].
 */
@Composable
fun ParentGateSection(
    uiLang: DisplayLang,
    gate: ParentGateSession,
    onRequestAccess: () -> Unit,
    content: @Composable () -> Unit,
) {
    // isOpen mirrors isUnlocked only, so both LOCKED and NEEDS_SETUP sessions fall to the
    // placeholder; reading it here subscribes this composition to the session's state.
    if (gate.isOpen) {
        content()
    } else {
        LockedSectionPlaceholder(uiLang = uiLang, state = gate.state, onRequestAccess = onRequestAccess)
    }
}

@Composable
private fun LockedSectionPlaceholder(
    uiLang: DisplayLang,
    state: ParentGateState,
    onRequestAccess: () -> Unit,
) {
    // This is only reached while the session is not unlocked, so state is LOCKED or NEEDS_SETUP.
    // With no password stored, needsSetup is true and both texts below switch to the setup
    // wording.
    val needsSetup = state == ParentGateState.NEEDS_SETUP
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF1F5F9))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Крупный замок
        androidx.compose.material3.Text(text = "🔒", fontSize = 22.sp)
        androidx.compose.material3.Text(
            text = if (needsSetup) ParentGateStrings.setupHint(uiLang)
            else ParentGateStrings.lockedSectionHint(uiLang),
            color = Color(0xFF475569), fontSize = 13.sp,
            textAlign = TextAlign.Center, lineHeight = 18.sp,
        )
        // One callback serves both wordings, so the caller has to tell setup from unlock by
        // itself.
        androidx.compose.material3.Button(onClick = onRequestAccess) {
            androidx.compose.material3.Text(
                text = if (needsSetup) ParentGateStrings.setupAction(uiLang)
                else ParentGateStrings.unlockAction(uiLang),
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
