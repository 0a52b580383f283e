/*
 * Shows the parent gate sheet, with a setup mode and an unlock mode picked from the session's
 * state. In setup mode the password field is hidden, and submitting proceeds with no check. In
 * unlock mode, both the keyboard Done action and the button call the same local submit, which asks
 * the session to check the typed password. A wrong password shows an error and clears the field,
 * and typing again hides the error.
 */
package com.seltezo.app.ui.parentgate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.chrome.keepVisibleAboveIme
import com.seltezo.app.ui.chrome.sheetBody

@Composable
fun ParentGateSheetContent(
    uiLang: DisplayLang,
    session: ParentGateSession,
    onProceed: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Kept across recompositions by remember; stays empty in setup mode because the field is never
    // shown there.
    val password = remember { mutableStateOf("") }
    // Null means no message; set only by a failed attempt and reset on success or on the next
    // keystroke.
    val error = remember { mutableStateOf<String?>(null) }
    // Read on each composition, so a change in session.state switches every setup/unlock branch
    // below.
    val needsSetup = session.state == ParentGateState.NEEDS_SETUP

    // Local function, so the Done action and the button run identical logic over the same password
    // and error state.
    fun submit() {
        if (needsSetup) {
            // In setup mode there is no password to check yet.
            onProceed()
            return
        }
        // Only the Boolean result of session.attempt decides the outcome; onProceed is called only
        // after it returns true.
        if (session.attempt(password.value)) {
            error.value = null
            onProceed()
        } else {
            error.value = ParentGateStrings.wrongPassword(uiLang)
            // Clearing the field makes the next try start from empty rather than editing the
            // rejected text.
            password.value = ""
        }
    }

    Column(
        modifier = Modifier.sheetBody(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                ParentGateStrings.sheetTitle(uiLang),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            TextButton(onClick = onDismiss) { Text(UiStrings.settingsDone(uiLang)) }
        }

        // Placed above the prompt and shown only while a failed attempt's message is pending.
        error.value?.let {
            Text(
                it,
                color = Color(0xFFB45309),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Text(
            if (needsSetup) ParentGateStrings.setupHint(uiLang)
            else ParentGateStrings.passwordField(uiLang),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        // Setup mode renders no input, which is why submit skips the password check there.
        if (!needsSetup) {
            OutlinedTextField(
                value = password.value,
                onValueChange = {
                    password.value = it
                    if (error.value != null) error.value = null
                },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { submit() }),
                modifier = Modifier.fillMaxWidth().keepVisibleAboveIme(),
            )
        }
        Text(
            if (needsSetup) ParentGateStrings.setupFooter(uiLang)
            else ParentGateStrings.unlockFooter(uiLang),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
        )

        // Bound to the same submit as the keyboard Done action, so both paths behave the same.
        Button(
            onClick = ::submit,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                if (needsSetup) ParentGateStrings.setupAction(uiLang)
                else ParentGateStrings.unlockAction(uiLang),
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
