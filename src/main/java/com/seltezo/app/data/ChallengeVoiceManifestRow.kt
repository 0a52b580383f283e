package com.seltezo.app.data

/**
 * Fields missing from a manifest entry are empty strings, not null.
 */
data class ChallengeVoiceManifestRow(
  val firstIntro: String,
  val firstOutro: String,
  val same: String,
  val fasterPrefix: String,
  val fasterSuffix: String,
  val slowerPrefix: String,
  val slowerSuffix: String,
  /** Delta phrase mode; the manifest loader defaults it to `sandwich`. */
  val deltaMode: String,
)
