/*
 * Fetches a release manifest over HTTP, parses it and returns it only when its version code is
 * above the installed one, and separately downloads an APK into the app cache. Both paths go
 * through open, and failures come back as null rather than exceptions. The APK is written to
 * update.apk.part and renamed to update.apk only after the whole body is copied, so a partial
 * download never sits under the final name.
 */
package com.seltezo.app.update

import android.content.Context

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object AppUpdateClient {

    fun check(manifestUrl: String, localVersionCode: Int): RemoteAppRelease? {
        // The body is cut to 64 * 1024 = 65,536 characters; a failed request, a failed parse or a
        // release that is not newer all make check return null.
        val json = httpGet(manifestUrl, maxBytes = 64 * 1024) ?: return null
        val release = AppUpdateManifestParser.parse(json) ?: return null
        if (!AppUpdatePolicy.shouldOffer(release.versionCode, localVersionCode)) return null
        return release
    }

    fun downloadApk(context: Context, apkUrl: String): File? {
        if (!apkUrl.startsWith("https://")) return null
        val dir = File(context.cacheDir, "updates").apply { mkdirs() }
        val out = File(dir, "update.apk")
        val tmp = File(dir, "update.apk.part")
        val conn = open(apkUrl) ?: return null
        return try {
            // A non-2xx status returns null; the finally block still disconnects.
            if (conn.responseCode !in 200..299) return null
            conn.inputStream.use { input ->
                tmp.outputStream().use { output ->
                    // Copy in chunks, giving up once the download exceeds 200 MiB.
                    var total = 0L
                    val buf = ByteArray(16 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        total += n
                        // 200L * 1024 * 1024 = 209,715,200 bytes, computed in Long.
                        if (total > 200L * 1024L * 1024L) return null
                        output.write(buf, 0, n)
                    }
                }
            }
            // Replaces any earlier update.apk with the completed part file; a failed rename
            // returns null.
            if (out.exists()) out.delete()
            if (!tmp.renameTo(out)) return null
            out
        } catch (e: Exception) {
            tmp.delete()
            null
        } finally {
            conn.disconnect()
        }
    }

    private fun httpGet(url: String, maxBytes: Int): String? {
        val conn = open(url) ?: return null
        return try {
            if (conn.responseCode !in 200..299) return null
            // The whole body is read before take trims it to maxBytes characters.
            conn.inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                reader.readText().take(maxBytes)
            }
        } catch (e: Exception) {
            null
        } finally {
            conn.disconnect()
        }
    }

    private fun open(url: String): HttpURLConnection? =
        try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                // Timeouts are in milliseconds: 8 s to connect and 20 s for each read.
                instanceFollowRedirects = true
                connectTimeout = 8000
                readTimeout = 20000
                setRequestProperty("Accept", "application/json, application/vnd.android.package-archive, */*")
            }
        } catch (e: Exception) {
            null
        }
}
