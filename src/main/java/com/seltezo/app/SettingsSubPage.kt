package com.seltezo.app

/** In-hub sub-view。 */
private enum class SettingsSubPage { Hub, Help, Contact, Praise, Feedback }
