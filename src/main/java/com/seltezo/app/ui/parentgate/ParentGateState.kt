package com.seltezo.app.ui.parentgate

/** States of the parent gate. */
enum class ParentGateState { NEEDS_SETUP, LOCKED, UNLOCKED }
