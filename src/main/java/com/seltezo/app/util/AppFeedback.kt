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
 * Feedback e-mail: recipients come from [R.string.feedback_recipient_email] (comma-separated).
 * Nothing is sent unless the user picks an e-mail app themselves via an Intent.
 */
object AppFeedback {

    /**
     * All recipients (only [R.string.feedback_recipient_email]), used by [openFeedbackMail].
     */
    fun recipientEmails(context: Context): List<String> {
        val e = context.getString(R.string.feedback_recipient_email).trim()
        if (e.isEmpty()) return emptyList()
        return e.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Compact version/device information for the mail body; the version is that of the
     * installed app.
     */
    fun diagnosticBlock(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return """
            App: ${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})
            Device: ${Build.MANUFACTURER} ${Build.MODEL}
            SDK: ${Build.VERSION.SDK_INT}
            """.trimIndent()
    }

    /** Mail subject (via [UiL10n]). */
    fun mailSubject(context: Context, lang: DisplayLang): String {
        // Translations must be loaded before UiL10n.t is called, so loading comes first.
        UiL10n.ensureLoaded(context.applicationContext)
        return UiL10n.t("feedbackMailSubject", lang)
    }

    /**
     * Full mail body: intro in the chosen language, empty space for the user between the
     * separator lines, then [diagnosticBlock].
     */
    fun mailBodyTemplate(context: Context, lang: DisplayLang): String {
        UiL10n.ensureLoaded(context.applicationContext)
        val intro = UiL10n.t("feedbackMailBodyIntro", lang)
        return """
            $intro


            ----------


            ----------
            """.trimIndent() + "\n" + diagnosticBlock(context)
    }

    /**
     * Opens an e-mail app with the feedback address, pre-filled. Can fail with no e-mail app.
     * @return true if the chooser was started successfully.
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
