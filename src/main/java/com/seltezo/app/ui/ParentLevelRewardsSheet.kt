/*
 * Renders a password-gated sheet where a parent first creates or enters a password, then edits a
 * list of level-to-reward entries kept by ParentLevelRewardStore. Local Compose state holds the
 * typed passwords, the unlocked flag, an editable copy of the reward rows and one message line.
 * The LaunchedEffect keyed on sheetKey resets all of that state and reloads it from the store. The
 * body then shows one of three branches: create a password when none exists, enter the existing
 * one, or the unlocked editor. Row edits stay in memory until Save writes them, while the feature
 * switch and the password change go to the store at once.
 */
package com.seltezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.ui.chrome.keepVisibleAboveIme
import com.seltezo.app.ui.chrome.sheetBody

/**
 * sheetKey drives the reset effect, uiLang selects every label through ParentLevelRewardStrings,
 * and onDismiss is called only by the close button at the bottom.
 */
@Composable
fun ParentLevelRewardsSheetContent(
    sheetKey: Int,
    store: ParentLevelRewardStore,
    uiLang: DisplayLang,
    onDismiss: () -> Unit,
) {
    // Unlocking lives only in this state and is never persisted, so the sheet asks for the
    // password again after each reset.
    var unlocked by remember { mutableStateOf(false) }
    var password by remember { mutableStateOf("") }
    var passwordConfirm by remember { mutableStateOf("") }
    var oldPw by remember { mutableStateOf("") }
    var newPw by remember { mutableStateOf("") }
    var newPwConfirm by remember { mutableStateOf("") }
    // A snapshot state list, so add, set and removeAt on it recompose the row editor without any
    // extra state.
    var rows = remember { mutableStateListOf<ParentLevelRewardStore.RewardEntry>() }
    var featureEnabled by remember { mutableStateOf(true) }
    // Holds the single status or error line; null hides it, and each successful action sets it
    // back to null.
    var msg by remember { mutableStateOf<String?>(null) }

    // Runs on first composition and again whenever sheetKey changes, so a new key relocks the
    // sheet and drops typed passwords and unsaved row edits. rows is cleared before addAll so the
    // stored entries replace the old ones instead of being appended to them.
    LaunchedEffect(sheetKey) {
        unlocked = false
        password = ""
        passwordConfirm = ""
        oldPw = ""
        newPw = ""
        newPwConfirm = ""
        msg = null
        featureEnabled = store.isFeatureEnabled()
        rows.clear()
        rows.addAll(store.loadRewards())
    }

    Column(
        modifier = Modifier.sheetBody(scroll = rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = ParentLevelRewardStrings.sheetTitle(uiLang),
            fontWeight = FontWeight.Bold,
        )
        msg?.let { Text(it, color = Color(0xFFB45309)) }

        // Read from the store on each composition, so the sheet leaves the set-password form as
        // soon as a password exists.
        // unlocked is read first: the store is not snapshot state, so only this read makes
        // creating the password recompose the sheet.
        if (!unlocked && !store.hasPassword()) {
            Text(ParentLevelRewardStrings.setPasswordTitle(uiLang))
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text(ParentLevelRewardStrings.passwordLabel(uiLang)) },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            OutlinedTextField(
                value = passwordConfirm,
                onValueChange = { passwordConfirm = it },
                label = { Text(ParentLevelRewardStrings.passwordConfirmLabel(uiLang)) },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            Button(
                onClick = {
                    when {
                        // Checks run in order and stop at the first match: "abc" gives the short
                        // error, "abcd" with confirm "abce" gives the mismatch error, and only a
                        // matching pair of four or more characters reaches the store.
                        password.length < 4 ->
                            msg = ParentLevelRewardStrings.errorShortPassword(uiLang)
                        password != passwordConfirm ->
                            msg = ParentLevelRewardStrings.errorMismatch(uiLang)
                        // Only a true result unlocks the sheet, and the switch state is read back
                        // from the store right after.
                        store.setInitialPassword(password) -> {
                            msg = null
                            unlocked = true
                            featureEnabled = store.isFeatureEnabled()
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
            ) {
                Text(ParentLevelRewardStrings.unlockAction(uiLang))
            }
        } else if (!unlocked) {
            Text(ParentLevelRewardStrings.unlockTitle(uiLang))
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text(ParentLevelRewardStrings.passwordLabel(uiLang)) },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            Button(
                onClick = {
                    if (store.verifyPassword(password)) {
                        msg = null
                        unlocked = true
                        featureEnabled = store.isFeatureEnabled()
                        rows.clear()
                        rows.addAll(store.loadRewards())
                    } else {
                        // A wrong password keeps the sheet locked and leaves the typed text in the
                        // field.
                        msg = ParentLevelRewardStrings.errorWrongPassword(uiLang)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
            ) {
                Text(ParentLevelRewardStrings.unlockAction(uiLang))
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = ParentLevelRewardStrings.featureModeTitle(uiLang),
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        text = ParentLevelRewardStrings.featureModeHint(uiLang),
                        fontSize = 12.sp,
                        color = Color(0xFF6B7280),
                    )
                }
                // The store is written on every toggle, so this setting does not wait for the Save
                // button.
                Switch(
                    checked = featureEnabled,
                    onCheckedChange = {
                        featureEnabled = it
                        store.setFeatureEnabled(it)
                    },
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A new row starts at level 1 with an empty prize and exists only in memory until
                // Save is pressed.
                OutlinedButton(onClick = {
                    rows.add(ParentLevelRewardStore.RewardEntry(level = 1, description = ""))
                }) {
                    Text(ParentLevelRewardStrings.addRowAction(uiLang))
                }
            }
            // Rows are edited by position: each field replaces the element at index with a copy of
            // row, and the list change triggers the recomposition that shows the new value.
            rows.forEachIndexed { index, row ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    HorizontalDivider()
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Levels of 0 or less show as an empty field. Input keeps only digits, at
                        // most four, so "12a3" becomes 123, "98765" becomes 9876, and a cleared
                        // field becomes 0 and shows blank again.
                        OutlinedTextField(
                            value = if (row.level <= 0) "" else row.level.toString(),
                            onValueChange = { v ->
                                val n = v.filter { it.isDigit() }.take(4).toIntOrNull() ?: 0
                                rows[index] = row.copy(level = n)
                            },
                            label = { Text(ParentLevelRewardStrings.levelLabel(uiLang)) },
                            singleLine = true,
                            modifier = Modifier
                                .weight(0.35f)
                                .keepVisibleAboveIme(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        )
                        OutlinedTextField(
                            value = row.description,
                            onValueChange = { v -> rows[index] = row.copy(description = v) },
                            label = { Text(ParentLevelRewardStrings.prizeLabel(uiLang)) },
                            singleLine = true,
                            modifier = Modifier
                                .weight(0.65f)
                                .keepVisibleAboveIme(),
                        )
                    }
                    // Removing shifts every later row down one index; their next edits then target
                    // the new positions.
                    TextButton(onClick = { rows.removeAt(index) }) {
                        Text(ParentLevelRewardStrings.removeRow(uiLang))
                    }
                }
            }
            // toList hands the store a copy of the current rows, so later edits in the sheet do
            // not change the list that was passed to saveRewards.
            Button(
                onClick = {
                    store.saveRewards(rows.toList())
                    msg = null
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
            ) {
                Text(ParentLevelRewardStrings.saveAction(uiLang))
            }
            Spacer(Modifier.height(12.dp))
            Text(
                ParentLevelRewardStrings.changePasswordSection(uiLang),
                fontWeight = FontWeight.SemiBold,
            )
            OutlinedTextField(
                value = oldPw,
                onValueChange = { oldPw = it },
                label = { Text(ParentLevelRewardStrings.oldPassword(uiLang)) },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
                visualTransformation = PasswordVisualTransformation(),
            )
            OutlinedTextField(
                value = newPw,
                onValueChange = { newPw = it },
                label = { Text(ParentLevelRewardStrings.newPassword(uiLang)) },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
                visualTransformation = PasswordVisualTransformation(),
            )
            OutlinedTextField(
                value = newPwConfirm,
                onValueChange = { newPwConfirm = it },
                label = { Text(ParentLevelRewardStrings.passwordConfirmLabel(uiLang)) },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
                visualTransformation = PasswordVisualTransformation(),
            )
            OutlinedButton(
                onClick = {
                    when {
                        // Uses the same length and confirmation checks as password creation. The
                        // old password is checked only inside changePassword, and any false result
                        // is shown as the wrong-password error.
                        newPw.length < 4 ->
                            msg = ParentLevelRewardStrings.errorShortPassword(uiLang)
                        newPw != newPwConfirm ->
                            msg = ParentLevelRewardStrings.errorMismatch(uiLang)
                        store.changePassword(oldPw, newPw) -> {
                            // On success all three fields are cleared and the sheet stays
                            // unlocked.
                            oldPw = ""
                            newPw = ""
                            newPwConfirm = ""
                            msg = null
                        }
                        else ->
                            msg = ParentLevelRewardStrings.errorWrongPassword(uiLang)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .keepVisibleAboveIme(),
            ) {
                Text(ParentLevelRewardStrings.changePasswordSection(uiLang))
            }
        }
        Spacer(Modifier.height(16.dp))
        // Closing only calls onDismiss and does not call saveRewards, so row edits that were not
        // saved are not written here.
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
            Text(
                when (uiLang) {
                    // Both Chinese variants share one label, and every other language gets the
                    // English label.
                    DisplayLang.ZH_HANS, DisplayLang.ZH_HANT -> "关闭"
                    else -> "Close"
                },
            )
        }
    }
}
