/*
 * Drives the kid fun hub and its parent gate through the launched MainActivity under Robolectric,
 * plus one direct call to requestParentAccess. Each test seeds stores such as
 * ParentLevelRewardStore or LearningSessionStore before AppTestSupport.launch. It then finds nodes
 * by English texts from the string objects and checks both the screen and what the stores read
 * back afterwards. The helpers tap the first matching node, scroll only when the node has a
 * scrollable ancestor, and wait for idle after each click so the next lookup sees the recomposed
 * tree. The gate password belongs to a profile, and a newly added profile starts with none.
 */
package com.seltezo.app

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.seltezo.app.data.KidProfileStore
import com.seltezo.app.data.LearningSessionStore
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.KidFunHubStrings
import com.seltezo.app.ui.ParentLevelRewardStrings
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.parentgate.ParentGateSession
import com.seltezo.app.ui.parentgate.ParentGateStrings
import com.seltezo.app.ui.parentgate.ParentPasswordChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FunHubTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val lang = DisplayLang.EN

    /**
     * Takes the first of all matches, because onNode fails when several nodes share a text, as hub
     * and sheet buttons do here.
     */
    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction =
        compose.onAllNodes(matcher).onFirst()

    private fun tap(matcher: SemanticsMatcher) {
        val n = node(matcher)
        // performScrollTo fails on a node with no scrollable ancestor, so scrolling happens only
        // when one exists; otherwise the click goes straight to the node.
        if (hasAnyAncestor(hasScrollAction()).matches(n.fetchSemanticsNode())) n.performScrollTo()
        n.performClick()
        // Waiting lets the click's recomposition finish, so the next lookup or store read sees its
        // result.
        compose.waitForIdle()
    }

    private fun tapText(text: String) = tap(hasText(text) and hasClickAction())

    private fun openHub() = tapText(KidFunHubStrings.titleHub(lang))

    /**
     * Returns false instead of failing when nothing matches, so assertFalse can check that a text
     * is gone.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Types into the gate sheet's password field and submits it with the keyboard's Done. */
    private fun submitGatePassword(password: String) {
        // Takes the first editable node on screen, which relies on the gate's password field being
        // the first text field while the sheet is open.
        val field = node(hasSetTextAction())
        field.performTextInput(password)
        field.performImeAction()
        compose.waitForIdle()
    }

    /**
     * Seeds the stored password before launch; the assertTrue stops the test here if the store
     * refuses the initial password.
     */
    private fun setPassword(password: String) =
        assertTrue(ParentLevelRewardStore(AppTestSupport.context).setInitialPassword(password))

    @Test
    fun hubShowsFlowersAndGatedGoalAndProfileChanges() {
        setPassword("2468")
        // Stores level 2 at index 3 for profile p1, which does not exist yet; it is read only once
        // the sibling is added and selected below, where index 3 shows one-based as 4/8.
        LearningSessionStore.save(AppTestSupport.context, 2, 3, "p1")
        AppTestSupport.launch()
        compose.waitUntil(10_000) { shown(UiStrings.next(lang)) }
        // One Next tap on the active profile earns the single flower the hub then shows.
        tapText(UiStrings.next(lang))
        openHub()
        compose.onNodeWithText("🌸 × 1").assertExists()

        // The unlock only works with the password seeded above; one tap of "+" on the daily goal
        // then lands on 5.
        tapText(ParentGateStrings.unlockAction(lang))
        submitGatePassword("2468")
        tapText("+")
        compose.onNodeWithText(KidFunHubStrings.dailyGoalLabel(lang, 5)).assertExists()

        tapText(KidFunHubStrings.titleAddSibling(lang))
        val child2 = UiStrings.defaultProfileChild2Name(lang)
        // The new sibling's name field is found by its prefilled default name, and its whole text
        // is replaced.
        node(hasSetTextAction() and hasText(child2)).performScrollTo().performTextReplacement("Mia")
        // Several display-name fields each have a save button; index 1 takes the second match, and
        // performScrollTo brings it into view before the click.
        compose.onAllNodesWithText(KidFunHubStrings.saveDisplayName(lang))[1].performScrollTo().performClick()
        // Selecting the renamed profile makes it active and closes the hub, as the next assertion
        // checks.
        tap(isSelectable() and hasText("Mia"))

        assertFalse(shown(KidFunHubStrings.titleFlowers(lang)))
        val ctx = AppTestSupport.context
        assertEquals("p1", KidProfileStore.getActiveId(ctx))
        // The first profile keeps its stored name and p1 gets the edited one, in this order.
        assertEquals(listOf("p0" to "宝贝一", "p1" to "Mia"), KidProfileStore.loadProfiles(ctx))
        // J15: the new profile's saved level and position are loaded.
        compose.onNodeWithText(UiStrings.level(lang, 2)).assertExists()
        compose.onNodeWithText("4/8").assertExists()
        openHub()
        // Flowers are counted per profile, so the newly active p1 starts at zero.
        compose.onNodeWithText("🌸 × 0").assertExists()
        // The new profile has no password yet, so the gate asks for setup.
        assertTrue(shown(ParentGateStrings.setupAction(lang)))
    }

    @Test
    fun gateWithoutPasswordLeadsToPasswordSetup() {
        // No password is seeded here, so the hub offers setup instead of unlock.
        AppTestSupport.launch()
        openHub()
        // Hub and gate sheet both show the setup text; this tap goes through node's onFirst and
        // hits the hub's button.
        tapText(ParentGateStrings.setupAction(lang))
        // The gate sheet's own setup button proceeds to the rewards sheet.
        compose.onAllNodesWithText(ParentGateStrings.setupAction(lang)).onLast().performClick()
        compose.waitForIdle()
        // The set-password title on screen while the hub's flowers are gone shows the rewards
        // sheet replaced the hub.
        assertTrue(shown(ParentLevelRewardStrings.setPasswordTitle(lang)))
        assertFalse(shown(KidFunHubStrings.titleFlowers(lang)))
    }

    @Test
    fun lockedGateRejectsWrongPasswordOpensOnRightOneAndLocksAgain() {
        setPassword("2468")
        AppTestSupport.launch()
        openHub()
        tapText(ParentGateStrings.unlockAction(lang))
        // A wrong password keeps the sheet open with an error text, and the next try reuses the
        // same field.
        submitGatePassword("1111")
        assertTrue(shown(ParentGateStrings.wrongPassword(lang)))
        submitGatePassword("2468")
        // The right password closes the sheet and reveals the goal controls.
        assertFalse(shown(ParentGateStrings.sheetTitle(lang)))
        assertTrue(shown(KidFunHubStrings.titleGoals(lang)))

        // Locked again by hand, a goal change asks for the password once more.
        tapText(ParentGateStrings.lockAction(lang))
        assertFalse(shown(KidFunHubStrings.titleGoals(lang)))
        tapText(ParentGateStrings.unlockAction(lang))
        assertTrue(shown(ParentGateStrings.sheetTitle(lang)))
    }

    @Test
    fun lockedGateKeepsTheActionPendingInsteadOfRunningIt() {
        // This checker claims a password exists but rejects every input, so the gate can never
        // open during the test.
        val checker = object : ParentPasswordChecker {
            override fun hasPassword() = true
            override fun verify(password: String) = false
        }
        val pending = mutableStateOf<(() -> Unit)?>(null)
        val showGate = mutableStateOf(false)
        var runs = 0
        // The three unnamed states go in as fixed starting values; only pending and showGate are
        // read afterwards.
        requestParentAccess(
            ParentGateSession("p0", checker),
            mutableStateOf(true),
            mutableIntStateOf(0),
            mutableStateOf(false),
            pending,
            showGate,
        ) { runs++ }
        // While locked, the action does not run; it is held in pending and the gate is asked to
        // show.
        assertEquals(0, runs)
        assertTrue(showGate.value)
        // Invoking the held lambda by hand runs the action exactly once, so it was kept rather
        // than dropped.
        pending.value!!.invoke()
        assertEquals(1, runs)
    }

    @Test
    fun rewardSheetKeepsRowsAndChangesPassword() {
        AppTestSupport.launch()
        openHub()
        tapText(ParentGateStrings.setupAction(lang))
        compose.onAllNodesWithText(ParentGateStrings.setupAction(lang)).onLast().performClick()
        compose.waitForIdle()
        // Fields are found by their label text, which hasText also matches on text fields; the
        // same value in both fields sets the first password.
        node(hasSetTextAction() and hasText(ParentLevelRewardStrings.passwordLabel(lang))).performTextInput("2468")
        node(hasSetTextAction() and hasText(ParentLevelRewardStrings.passwordConfirmLabel(lang))).performTextInput("2468")
        tapText(ParentLevelRewardStrings.unlockAction(lang))
        tapText(ParentLevelRewardStrings.addRowAction(lang))
        node(hasSetTextAction() and hasText(ParentLevelRewardStrings.prizeLabel(lang))).performTextInput("Kite")
        tapText(ParentLevelRewardStrings.saveAction(lang))
        // "Close" is matched as a literal English text, not through a string object.
        tapText("Close")

        // Reopen through the hub: unlock the gate, then the sheet itself.
        openHub()
        // The gate accepts the password just set in the rewards sheet.
        tapText(ParentGateStrings.unlockAction(lang))
        submitGatePassword("2468")
        tapText(ParentLevelRewardStrings.hubButtonTitle(lang))
        // Opened from the hub, the rewards sheet asks for the password again on its own, with a
        // single editable field.
        node(hasSetTextAction()).performTextInput("2468")
        tapText(ParentLevelRewardStrings.unlockAction(lang))
        // The Kite row survived closing and reopening the sheet.
        node(hasSetTextAction() and hasText("Kite")).assertExists()

        node(hasSetTextAction() and hasText(ParentLevelRewardStrings.oldPassword(lang))).performTextInput("2468")
        node(hasSetTextAction() and hasText(ParentLevelRewardStrings.newPassword(lang))).performTextInput("1357")
        // More than one field carries the confirm label, so onLast picks the last one in tree
        // order.
        compose.onAllNodes(hasSetTextAction() and hasText(ParentLevelRewardStrings.passwordConfirmLabel(lang)))
            .onLast().performTextInput("1357")
        // The section title also labels a clickable button; onFirst takes the first clickable node
        // with that text.
        compose.onAllNodes(hasText(ParentLevelRewardStrings.changePasswordSection(lang)) and hasClickAction())
            .onFirst().performScrollTo().performClick()
        compose.waitForIdle()
        val store = ParentLevelRewardStore(AppTestSupport.context)
        // A fresh store instance reads what the sheet saved: the new password verifies and the
        // single Kite row remains.
        assertTrue(store.verifyPassword("1357"))
        assertEquals(listOf(ParentLevelRewardStore.RewardEntry(1, "Kite")), store.loadRewards())
    }
}
