package com.seltezo.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): opens MainActivity under Robolectric as a user would, prints the
 * texts of the first screen and writes a screenshot of it. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()
        fun print(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("SCREEN: $it") }
            node.children.forEach { print(it) }
        }
        print(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        val file = File(System.getProperty("screenshot", "target/start-screen.png"))
        file.outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("SCREENSHOT: ${file.absolutePath}")
    }
}
