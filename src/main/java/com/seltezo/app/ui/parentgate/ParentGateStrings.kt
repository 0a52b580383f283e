/*
 * Maps each parent-gate text used by the UI to a fixed localization key and resolves it through
 * UiL10n.t for the given display language, so callers never hold literal strings.
 */
package com.seltezo.app.ui.parentgate

import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiL10n

/** 家长口令相关界面文案。 */
object ParentGateStrings {
    /**
     * Every key is parentGate plus the capitalized function name, e.g. sheetTitle reads
     * parentGateSheetTitle.
     */
    fun sheetTitle(l: DisplayLang): String = UiL10n.t("parentGateSheetTitle", l)

    fun passwordField(l: DisplayLang): String = UiL10n.t("parentGatePasswordField", l)

    fun unlockAction(l: DisplayLang): String = UiL10n.t("parentGateUnlockAction", l)

    fun setupHint(l: DisplayLang): String = UiL10n.t("parentGateSetupHint", l)

    fun setupAction(l: DisplayLang): String = UiL10n.t("parentGateSetupAction", l)

    fun wrongPassword(l: DisplayLang): String = UiL10n.t("parentGateWrongPassword", l)

    fun unlockFooter(l: DisplayLang): String = UiL10n.t("parentGateUnlockFooter", l)

    fun setupFooter(l: DisplayLang): String = UiL10n.t("parentGateSetupFooter", l)

    fun lockedSectionHint(l: DisplayLang): String = UiL10n.t("parentGateLockedSectionHint", l)

    fun lockAction(l: DisplayLang): String = UiL10n.t("parentGateLockAction", l)

    /**
     * The rewards texts keep the same parentGate key prefix.
     */
    fun rewardsTitle(l: DisplayLang): String = UiL10n.t("parentGateRewardsTitle", l)

    fun rewardsHint(l: DisplayLang): String = UiL10n.t("parentGateRewardsHint", l)
}
