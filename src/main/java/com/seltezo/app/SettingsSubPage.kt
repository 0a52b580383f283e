package com.seltezo.app

/** In-hub sub-view。 */
enum class SettingsSubPage { Hub, Help, Contact, Praise, Feedback }
