/*
 * Runs the app's update flow end to end on Robolectric against a local HTTPS release server that
 * serves a temporary folder. Each test publishes a manifest and optionally an APK, sets whether
 * installs may be requested, launches the app and waits for the update dialog. It then checks the
 * downloaded file and the intents recorded by the shadow application. The parser test below checks
 * the manifest parser alone, without Android.
 */
package com.seltezo.app

import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.update.AppUpdateManifestParser
import com.seltezo.app.update.AppUpdateStrings
import com.seltezo.app.update.RemoteAppRelease
import com.sun.net.httpserver.HttpsServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J18 against stubs/ReleaseServer on 443, reached as updates.example through the surefire argLine. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    /**
     * Empty rule: it launches no activity, so each test starts MainActivity itself through
     * AppTestSupport.launch, and the rule only finds nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val folder = TemporaryFolder()

    private val l = DisplayLang.EN
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * A non-repeating pattern, so the byte compare catches truncated or shifted data: index 9
     * gives 279, stored as 23 after toByte.
     */
    private val apk = ByteArray(40_000) { (it * 31).toByte() }
    private lateinit var server: HttpsServer

    @Before
    fun startServer() {
        server = ReleaseServer.start(folder.root.toPath(), 443)
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Writes version.json under hanzi/android with apkUrl naming app-1.1.apk in the same folder;
     * with withApk false the manifest names a file the server does not have. NOTES goes into the
     * JSON unescaped, so it must hold no quote, backslash or newline.
     */
    private fun publish(versionCode: Int, withApk: Boolean = true) {
        val dir = folder.newFolder("hanzi", "android")
        File(dir, "version.json").writeText(
            """{"versionCode": $versionCode, "versionName": "1.1", "apkUrl": "https://updates.example/hanzi/android/app-1.1.apk", "notes": "$NOTES"}""",
        )
        if (withApk) File(dir, "app-1.1.apk").writeBytes(apk)
    }

    /**
     * Fetches all matches instead of asserting one, so it returns false rather than failing when
     * the text is absent, as waitUntil needs.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Starts the app, waits for the update dialog and presses "update". */
    private fun launchAndUpdate(canInstall: Boolean) {
        // Decides which way the click goes: with true an install intent is started, with false a
        // request for the settings screen.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(canInstall)
        AppTestSupport.launch()
        rule.waitUntil(10_000) { shown(AppUpdateStrings.title(l)) }
        rule.onNodeWithText("Version 1.1 is available.\n$NOTES").assertExists()
        rule.onNodeWithText(AppUpdateStrings.updateNow(l)).performClick()
    }

    /**
     * The file that the content URI asserted below points at, under the app's cache directory.
     */
    private val downloaded get() = File(app.cacheDir, "updates/update.apk")

    @Test
    fun newerReleaseIsDownloadedAndHandedToInstaller() {
        publish(versionCode = 2)
        launchAndUpdate(canInstall = true)
        rule.waitUntil(10_000) { !shown(AppUpdateStrings.title(l)) }

        assertArrayEquals(apk, downloaded.readBytes())
        // Robolectric records started activities instead of running them; each call pops the next
        // one, or null when none remain.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://com.seltezo.app.fileprovider/updates/update.apk", intent.dataString)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun withoutInstallPermissionAsksForItInsteadOfInstalling() {
        publish(versionCode = 2)
        launchAndUpdate(canInstall = false)
        rule.waitUntil(10_000) { shown(AppUpdateStrings.needInstallPermission(l)) }

        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:com.seltezo.app", settings.dataString)
        // The settings intent was the only one started; no installer intent follows it.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun missingApkSaysDownloadFailed() {
        publish(versionCode = 2, withApk = false)
        launchAndUpdate(canInstall = true)
        rule.waitUntil(10_000) { shown(AppUpdateStrings.downloadFailed(l)) }

        assertFalse(downloaded.exists())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun currentVersionOrUnreachableServerOffersNothing() {
        // The updater already installed the published release.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        publish(versionCode = 2)
        AppTestSupport.launch()
        // The app's own check started first; once this one is done, so is the app's.
        assertNull(runBlocking { remoteReleaseCheck(app) })
        rule.waitForIdle()
        rule.onNodeWithText(AppUpdateStrings.title(l)).assertDoesNotExist()

        server.stop(0)
        assertNull(runBlocking { remoteReleaseCheck(app) })
    }

    private companion object {
        const val NOTES = "Writing practice"
    }
}

/**
 * Runs without Robolectric: parse takes raw JSON text and returns a RemoteAppRelease or null.
 */
class AppUpdateManifestParserTest {
    private val url = "https://updates.example/a.apk"

    @Test
    fun readsTrimmedFieldsAndUnescapesQuotesAndNewlines() {
        // The raw string keeps the backslash escapes as JSON text, while the expected value holds
        // real quotes and a real newline; versionName and apkUrl come back trimmed.
        assertEquals(
            RemoteAppRelease(3, "1.2", url, "Say \"hi\"\nBye"),
            AppUpdateManifestParser.parse("""{"versionCode": 3, "versionName": " 1.2 ", "apkUrl": " $url ", "notes": "Say \"hi\"\nBye"}"""),
        )
        // A missing notes field becomes an empty string, not null or a rejection.
        assertEquals("", AppUpdateManifestParser.parse("""{"versionCode":3,"versionName":"1.2","apkUrl":"$url"}""")?.notes)
    }

    @Test
    fun rejectsMissingOrBadFieldsAndNonHttpsApk() {
        // Cases in order: no versionCode, versionCode as a string, versionCode zero, blank
        // versionName, no versionName, no apkUrl, and a plain http APK URL. Each JSON text is the
        // assert message, so a failure names its case.
        listOf(
            """{"versionName": "1.2", "apkUrl": "$url"}""",
            """{"versionCode": "3", "versionName": "1.2", "apkUrl": "$url"}""",
            """{"versionCode": 0, "versionName": "1.2", "apkUrl": "$url"}""",
            """{"versionCode": 3, "versionName": " ", "apkUrl": "$url"}""",
            """{"versionCode": 3, "apkUrl": "$url"}""",
            """{"versionCode": 3, "versionName": "1.2"}""",
            """{"versionCode": 3, "versionName": "1.2", "apkUrl": "http://updates.example/a.apk"}""",
        ).forEach { assertNull(it, AppUpdateManifestParser.parse(it)) }
    }
}
