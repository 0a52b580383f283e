package com.seltezo.app

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seltezo.app.legal.LegalTexts
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n
import com.seltezo.app.ui.UiStrings

/** The app's own preferences: display language, learn toggles, agreement acceptance. */
const val APP_PREFS = "seltezo_prefs"

/**
 * Start of the UI: the agreement screen until it is accepted, then the main screen.
 */
@Composable
fun AppNavigation() {
    val context = LocalContext.current
    val prefs = remember {
        UiL10n.ensureLoaded(context)
        context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)
    }
    val uiLang = remember {
        mutableStateOf(DisplayLang.fromStorageKey(prefs.getString("ui_lang_code", "").orEmpty()))
    }
    var accepted by remember { mutableStateOf(prefs.getBoolean(LegalTexts.EULA_V1_ACCEPTED_KEY, false)) }
    MaterialTheme {
        Surface(Modifier.fillMaxSize()) {
            if (accepted) {
                SelteZoScreen(uiLang, prefs)
            } else {
                AgreementScreen(
                    lang = uiLang.value,
                    onAccept = {
                        prefs.edit().putBoolean(LegalTexts.EULA_V1_ACCEPTED_KEY, true).apply()
                        accepted = true
                    },
                    onDecline = { (context as? Activity)?.finish() },
                )
            }
        }
    }
}

@Composable
private fun AgreementScreen(lang: DisplayLang, onAccept: () -> Unit, onDecline: () -> Unit) {
    val context = LocalContext.current
    var hasRead by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().safeDrawingPadding().padding(20.dp)) {
        Text(UiStrings.agreementScreenTitle(lang), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(UiStrings.agreementIntro(lang), Modifier.padding(vertical = 8.dp))
        Text(
            LegalTexts.agreementBody(context, lang),
            Modifier.weight(1f).verticalScroll(rememberScrollState()),
            fontSize = 14.sp,
        )
        Row(
            Modifier.toggleable(value = hasRead, role = Role.Checkbox, onValueChange = { hasRead = it }),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(checked = hasRead, onCheckedChange = null)
            Text(UiStrings.agreementReadCheckbox(lang))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = onDecline, Modifier.weight(1f)) { Text(UiStrings.agreementDeclineExit(lang)) }
            Button(onClick = onAccept, Modifier.weight(1f), enabled = hasRead) { Text(UiStrings.agreementAccept(lang)) }
        }
    }
}
