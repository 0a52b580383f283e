/*
 * Pulls four fields out of a manifest JSON string with regular expressions, taking the first match
 * for each key wherever it appears. parse rejects the manifest unless versionCode is positive,
 * versionName is non-blank and apkUrl starts with https; notes is optional and defaults to empty.
 */
package com.seltezo.app.update

object AppUpdateManifestParser {

    fun parse(json: String): RemoteAppRelease? {
        val versionCode = intField(json, "versionCode") ?: return null
        val versionName = stringField(json, "versionName")?.trim().orEmpty()
        val apkUrl = stringField(json, "apkUrl")?.trim().orEmpty()
        if (versionCode <= 0 || versionName.isEmpty() || !apkUrl.startsWith("https://")) return null
        val notes = stringField(json, "notes")?.trim().orEmpty()
        return RemoteAppRelease(
            versionCode = versionCode,
            versionName = versionName,
            apkUrl = apkUrl,
            notes = notes,
        )
    }

    private fun stringField(json: String, name: String): String? {
        // The group accepts escaped pairs so a value may hold escaped quotes; only escaped quotes
        // and newlines are unescaped afterwards, and other escapes stay as written.
        val pattern = Regex(""""$name"\s*:\s*"((?:\\.|[^"\\])*)"""")
        val match = pattern.find(json) ?: return null
        return match.groupValues[1]
            .replace("\\\"", "\"")
            .replace("\\n", "\n")
    }

    private fun intField(json: String, name: String): Int? {
        val pattern = Regex(""""$name"\s*:\s*(-?\d+)""")
        // A number too large for Int gives null via toIntOrNull, which parse treats as missing.
        return pattern.find(json)?.groupValues?.get(1)?.toIntOrNull()
    }
}
