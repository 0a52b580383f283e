/*
 * Renders a full-width footer column with the company name, a tappable ICP filing line, and
 * privacy and terms buttons. Each of these opens its URL from ComplianceFilings. Three private
 * helpers choose labels per DisplayLang and fall back to English for anything but the two Chinese
 * variants. Every tap goes through openUrl with the composition's Context.
 */
package com.seltezo.app.legal

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seltezo.app.ui.DisplayLang

@Composable
fun ComplianceFooter(
    uiLang: DisplayLang,
    modifier: Modifier = Modifier,
) {
    // The Context is read during composition so the click lambdas below can capture it for
    // starting activities.
    val ctx = LocalContext.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = ComplianceFilings.COMPANY_ZH,
            fontSize = 12.sp,
            color = Color(0xFF6B7280),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        // This is styled as a link but made clickable through a modifier rather than a button, so
        // the whole full-width row opens ICP_URL.
        Text(
            text = filingLabel(uiLang),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            color = Color(0xFF1D4ED8),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable { openUrl(ctx, ComplianceFilings.ICP_URL) },
            textAlign = TextAlign.Center,
        )
        TextButton(
            onClick = { openUrl(ctx, ComplianceFilings.PRIVACY_URL) },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(privacyLabel(uiLang), fontSize = 13.sp)
        }
        TextButton(
            onClick = { openUrl(ctx, ComplianceFilings.TERMS_URL) },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(termsLabel(uiLang), fontSize = 13.sp)
        }
    }
}

/**
 * Puts a localized label before the filing number; ZH_HANS yields "ICP备案号 粤ICP备00000000号-1", while
 * other languages get "ICP " plus the number.
 */
private fun filingLabel(lang: DisplayLang): String =
    when (lang) {
        DisplayLang.ZH_HANS -> "ICP备案号 ${ComplianceFilings.ICP_NUMBER}"
        DisplayLang.ZH_HANT -> "ICP備案號 ${ComplianceFilings.ICP_NUMBER}"
        else -> "ICP ${ComplianceFilings.ICP_NUMBER}"
    }

private fun privacyLabel(lang: DisplayLang): String =
    when (lang) {
        DisplayLang.ZH_HANS -> "隐私政策"
        DisplayLang.ZH_HANT -> "隱私政策"
        else -> "Privacy policy"
    }

private fun termsLabel(lang: DisplayLang): String =
    when (lang) {
        DisplayLang.ZH_HANS -> "用户协议"
        DisplayLang.ZH_HANT -> "用戶協議"
        else -> "Terms"
    }

/**
 * If no app can handle the link, the ActivityNotFoundException is swallowed, so the tap simply
 * does nothing.
 */
private fun openUrl(
    ctx: Context,
    url: String,
) {
    try {
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when ctx is not an Activity context.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: ActivityNotFoundException) {
        // no browser / link handler
    }
}
