/*
 * Hands a downloaded APK to the system package installer and handles the unknown-sources
 * permission that installing needs. When canRequestInstall is false, openInstallPermissionSettings
 * opens this app's settings screen for that permission. install exposes the file through a
 * FileProvider content URI with a read grant so the installer can open it.
 */
package com.seltezo.app.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.core.content.FileProvider

import java.io.File

object AppUpdateInstaller {

    fun canRequestInstall(context: Context): Boolean =
        context.packageManager.canRequestPackageInstalls()

    fun openInstallPermissionSettings(context: Context) {
        context.startActivity(
            Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:${context.packageName}"),
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    fun install(context: Context, apk: File): Boolean {
        // The authority must match the FileProvider declared for this package, and its paths must
        // cover the file.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apk,
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK lets this start from a context that is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A missing installer activity or any other failure to start is reported as false.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
