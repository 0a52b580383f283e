/*
 * Hosts the app's Compose navigation in an edge-to-edge window and keeps the screen awake whenever
 * the activity is in the foreground.
 */
package com.seltezo.app

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        keepWindowScreenOn()
        setContent { AppNavigation() }
    }

    private fun keepWindowScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStart() {
        super.onStart()
        keepWindowScreenOn()
    }

    override fun onResume() {
        super.onResume()
        keepWindowScreenOn()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            keepWindowScreenOn()
        }
    }

    override fun onPause() {
        // The flag is cleared before the activity leaves the foreground so the screen can time
        // out; onStart, onResume and regained focus set it again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }
}
