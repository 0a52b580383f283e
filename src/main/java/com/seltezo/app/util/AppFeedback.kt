package com.seltezo.app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.seltezo.app.R
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n

/**
 * Feedback-e-mail: ontvangers komen uit [R.string.feedback_recipient_email] (komma-gescheiden).
 * Er wordt niets verstuurd zonder dat de gebruiker zelf een e-mailapp kiest via een Intent.
 */
object AppFeedback {

    /**
     * Alle ontvangers (alleen [R.string.feedback_recipient_email]), gebruikt door [openFeedbackMail].
     */
    fun recipientEmails(context: Context): List<String> {
        val e = context.getString(R.string.feedback_recipient_email).trim()
        if (e.isEmpty()) return emptyList()
        return e.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Compacte versie-/toestelinformatie voor in de mailtekst; de versie is die van de
     * geïnstalleerde app.
     */
    fun diagnosticBlock(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return """
            App: ${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})
            Device: ${Build.MANUFACTURER} ${Build.MODEL}
            SDK: ${Build.VERSION.SDK_INT}
            """.trimIndent()
    }

    /** Mail-onderwerp (via [UiL10n]). */
    fun mailSubject(context: Context, l: DisplayLang): String {
        // Translations must be loaded before UiL10n.t is called, so loading comes first.
        UiL10n.ensureLoaded(context.applicationContext)
        val k = "feedbackMailSubject"
        return UiL10n.t(k, l)
    }

    /**
     * Volledige mailtekst: intro in de gekozen taal, lege ruimte voor de gebruiker tussen de
     * scheidingslijnen, daarna [diagnosticBlock].
     */
    fun mailBodyTemplate(context: Context, l: DisplayLang): String {
        UiL10n.ensureLoaded(context.applicationContext)
        val intro = UiL10n.t("feedbackMailBodyIntro", l)
        return """
            $intro


            ----------


            ----------
            """.trimIndent() + "\n" + diagnosticBlock(context)
    }

    /**
     * Open een e-mailapp met het feedbackadres, vooraf ingevuld. Kan falen zonder e-mailapp.
     * @return true als de keuze- (chooser) succesvol is gestart.
     */
    fun openFeedbackMail(context: Context, uiLang: DisplayLang): Boolean {
        val to = recipientEmails(context)
        val subject = mailSubject(context, uiLang)
        val body = mailBodyTemplate(context, uiLang)
        val u = buildString {
            append("mailto:")
            // With no recipients the URI becomes "mailto:?subject=…", and the user types the
            // address in the mail app.
            if (to.isNotEmpty()) append(to.joinToString(","))
            // Subject and body are percent-encoded so spaces, newlines, '&' and '?' cannot break
            // the query. The addresses are not encoded.
            append("?subject=").append(Uri.encode(subject))
            append("&body=").append(Uri.encode(body))
        }
        val send = Intent(Intent.ACTION_SENDTO, Uri.parse(u)).apply {
            // NEW_TASK lets this start from a non-Activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val chooser = Intent.createChooser(send, subject).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(chooser)
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
    }
}
