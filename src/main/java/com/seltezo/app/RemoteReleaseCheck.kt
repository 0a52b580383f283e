package com.seltezo.app

import com.seltezo.app.update.AppUpdateClient
import com.seltezo.app.update.AppUpdateConfig
import com.seltezo.app.update.RemoteAppRelease

suspend fun remoteReleaseCheck(): RemoteAppRelease? {
    // The result is nullable, so callers must handle a missing release.
    return AppUpdateClient.check(AppUpdateConfig.MANIFEST_URL, 1)
}
