/*
 * States the text-to-speech engine can show in the UI.
 */
package com.seltezo.app.audio

enum class TtsEngineUiStatus {
  Initializing,
  Ready,
  Unavailable,
}
