/*
 * Keeps the manifest location as a single compile-time constant.
 */
package com.seltezo.app.update

/** Remote release manifest. */
object AppUpdateConfig {
    const val MANIFEST_URL = "https://updates.example/hanzi/android/version.json"
}
