package com.seltezo.app

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.seltezo.app.update.AppUpdateClient
import com.seltezo.app.update.AppUpdateConfig
import com.seltezo.app.update.RemoteAppRelease

suspend fun remoteReleaseCheck(context: Context): RemoteAppRelease? {
    // The result is nullable, so callers must handle a missing release. The installed version is
    // compared, so a release that the updater already installed is not offered again.
    val installed = context.packageManager.getPackageInfo(context.packageName, 0)
    return AppUpdateClient.check(AppUpdateConfig.MANIFEST_URL, PackageInfoCompat.getLongVersionCode(installed).toInt())
}
