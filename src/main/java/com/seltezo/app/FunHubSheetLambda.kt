/*
 * Builds the kid fun hub sheet from shared Compose state and gives it callbacks that each wrap a
 * change in a call to requestParentAccess. Each callback hands requestParentAccess the fun hub,
 * reward settings and parent gate states plus a trailing action. ParentGateSheetLambda runs
 * whatever action is held in the pending-action state when the gate is passed. The actions write
 * to KidProfileStore, the engagement store or the visibility states. The profile and goal edits
 * then bump the engagement tick, which the hub receives as its revision.
 */
package com.seltezo.app

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.ColumnScope
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.KidProfileStore
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.parentgate.ParentGateSession

/**
 * Bottom-sheet content for the kid fun hub; every profile or goal change goes through the parent gate first.
 */
internal class FunHubSheetLambda(
    private val context: Context,
    private val engagement: KidEngagementStore,
    private val totalChars: Int,
    private val parentGate: ParentGateSession,
    private val engagementTickState: MutableIntState,
    private val uiLangState: MutableState<DisplayLang>,
    private val activeProfileIdState: MutableState<String>,
    private val profileRowsState: MutableState<List<Pair<String, String>>>,
    private val showFunHubState: MutableState<Boolean>,
    private val parentRewardSheetKeyState: MutableIntState,
    private val showParentRewardSettingsState: MutableState<Boolean>,
    private val parentGatePendingActionState: MutableState<(() -> Unit)?>,
    private val showParentGateState: MutableState<Boolean>,
) {
    /**
     * Reads each state's value here so a change to any of them recomposes the hub. Callbacks
     * are remembered so the hub gets the same lambda instances across recompositions; each is
     * rebuilt only when one of its keys changes.
     */
    @Composable
    operator fun invoke(
        sheetScope: ColumnScope,
        ) {
        // Each callback is a lateinit local that is assigned exactly once below, before
        // KidFunHubContent reads it; reading one before assignment would throw
        // UninitializedPropertyAccessException.
        lateinit var onRequestParentAccess: () -> Unit
        lateinit var onSwitchProfile: (String) -> Unit
        lateinit var onAddProfile: () -> Unit
        lateinit var onRenameProfile: (String, String) -> Unit
        lateinit var onChangeDailyGoal: (Int) -> Unit
        lateinit var onChangeWeeklyGoal: (Int) -> Unit
        lateinit var onOpenParentRewardSettings: () -> Unit
        // The tick carries no data of its own; it is incremented after store writes and passed on
        // as engagementRevision, which tells the hub that stored data changed.
        val engagementTick =
            engagementTickState.intValue
        val uiLang =
            uiLangState.value
        val activeProfileId =
            activeProfileIdState.value
        val profileRows =
            profileRowsState.value
        // This callback passes a no-op action, so anything that happens comes from
        // requestParentAccess itself; it is keyed only on parentGate.
        onRequestParentAccess =
            remember(parentGate) {
                {
                    requestParentAccess(
                        parentGate,
                        showFunHubState,
                        parentRewardSheetKeyState,
                        showParentRewardSettingsState,
                        parentGatePendingActionState,
                        showParentGateState,
                    ) {}
                }
            }
        onSwitchProfile =
            remember(parentGate) {
                { id ->
                    requestParentAccess(
                        parentGate,
                        showFunHubState,
                        parentRewardSheetKeyState,
                        showParentRewardSettingsState,
                        parentGatePendingActionState,
                        showParentGateState,
                    ) {
                        // Switching also closes the hub; the id is whatever KidFunHubContent
                        // passes in and is not checked against profileRows.
                        selectProfile(id, activeProfileIdState, showFunHubState)
                    }
                }
            }
        // This callback is also keyed on context because its action reads and writes
        // KidProfileStore through it.
        onAddProfile =
            remember(parentGate, context) {
                {
                    requestParentAccess(
                        parentGate,
                        showFunHubState,
                        parentRewardSheetKeyState,
                        showParentRewardSettingsState,
                        parentGatePendingActionState,
                        showParentGateState,
                    ) {
                        // The rows are reloaded from the store right after the write rather than
                        // edited in place, so the list shown matches what KidProfileStore now
                        // holds, whether or not a profile was actually added.
                        KidProfileStore.ensureSecondProfile(context)
                        profileRowsState.value =
                            KidProfileStore.loadProfiles(context)
                        engagementTickState.intValue += 1
                    }
                }
            }
        onRenameProfile =
            remember(parentGate, context) {
                { id, newName ->
                    requestParentAccess(
                        parentGate,
                        showFunHubState,
                        parentRewardSheetKeyState,
                        showParentRewardSettingsState,
                        parentGatePendingActionState,
                        showParentGateState,
                    ) {
                        renameProfile(context, profileRowsState, id, newName, engagementTickState)
                    }
                }
            }
        // No range check on the goal happens in this class; zero or negative values go straight to
        // setDailyGoal.
        onChangeDailyGoal =
            remember(parentGate, engagement) {
                { goal ->
                    requestParentAccess(
                        parentGate,
                        showFunHubState,
                        parentRewardSheetKeyState,
                        showParentRewardSettingsState,
                        parentGatePendingActionState,
                        showParentGateState,
                    ) {
                        // The store is written first and the tick second, so the recomposition the
                        // tick triggers reads the new goal.
                        engagement.setDailyGoal(goal)
                        engagementTickState.intValue += 1
                    }
                }
            }
        // This has the same shape as the daily goal callback and the same store-then-tick order,
        // but it writes the weekly goal.
        onChangeWeeklyGoal =
            remember(parentGate, engagement) {
                { goal ->
                    requestParentAccess(
                        parentGate,
                        showFunHubState,
                        parentRewardSheetKeyState,
                        showParentRewardSettingsState,
                        parentGatePendingActionState,
                        showParentGateState,
                    ) {
                        engagement.setWeeklyGoal(goal)
                        engagementTickState.intValue += 1
                    }
                }
            }
        onOpenParentRewardSettings =
            remember(parentGate) {
                {
                    requestParentAccess(
                        parentGate,
                        showFunHubState,
                        parentRewardSheetKeyState,
                        showParentRewardSettingsState,
                        parentGatePendingActionState,
                        showParentGateState,
                    ) {
                        // The fun hub is hidden before the reward settings are shown, so the two
                        // sheets are not up together. The key increment gives each opening a value
                        // distinct from the previous one.
                        showFunHubState.value = false
                        parentRewardSheetKeyState.intValue += 1
                        showParentRewardSettingsState.value = true
                    }
                }
            }
        // The hub is given the tick read above, so each bump produces a new argument value and the
        // hub recomposes.
        KidFunHubContent(
            engagementRevision = engagementTick,
            context = context,
            lang = uiLang,
            activeProfileId = activeProfileId,
            profileRows = profileRows,
            engagement = engagement,
            totalChars = totalChars,
            parentGate = parentGate,
            requestParentAccess = onRequestParentAccess,
            onSwitchProfile = onSwitchProfile,
            onAddProfile = onAddProfile,
            onRenameProfile = onRenameProfile,
            onChangeDailyGoal = onChangeDailyGoal,
            onChangeWeeklyGoal = onChangeWeeklyGoal,
            onOpenParentRewardSettings = onOpenParentRewardSettings,
        )
    }

    /**
     * Only the two in-memory states change: nothing is written to KidProfileStore and the tick is
     * not bumped.
     */
    private fun selectProfile(
        id: String,
        activeProfileIdState: MutableState<String>,
        showFunHubState: MutableState<Boolean>,
    ) {
        activeProfileIdState.value = id
        showFunHubState.value = false
    }

    // A blank new name keeps the old label.
    private fun renameProfile(
        context: Context,
        profileRowsState: MutableState<List<Pair<String, String>>>,
        id: String,
        newName: String,
        engagementTickState: MutableIntState,
    ) {
        // Every row is mapped and any row whose id matches is relabelled. For example, rows [(a,
        // Ann), (b, Bo)] with b renamed to "  Ben " become [(a, Ben)?] no: they become [(a, Ann),
        // (b, Ben)]. An id with no match leaves every label unchanged, but the list is still saved
        // and the tick still bumped.
        profileRowsState.value =
            profileRowsState.value.map { (pid, label) ->
                if (pid == id) {
                    id to newName.trim().ifBlank { label }
                } else {
                    pid to label
                }
            }.toMutableList()
        // The save reads back the state's new value, so the store gets the same list the hub will
        // show.
        KidProfileStore.saveProfiles(context, profileRowsState.value)
        engagementTickState.intValue += 1
    }
}
