/*
 * Carries one parsed manifest entry to the client, the policy and the strings.
 */
package com.seltezo.app.update

data class RemoteAppRelease(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val notes: String,
)
