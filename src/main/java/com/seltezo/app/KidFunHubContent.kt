/*
 * Builds the fun hub sheet as one scrolling column. The child-facing sections read the engagement
 * store and each profile's completion directly. Goals, profile editing, the rewards entry and the
 * lock button are wrapped in a protected section built from the parent gate. Completion and badges
 * are cached with remember and computed again only when engagementRevision, the profile rows, the
 * active profile or totalChars change, so callers bump the revision after they write to the store.
 * Goal, profile and reward changes leave through the callbacks rather than being written here.
 */
package com.seltezo.app

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.KidProgressReader
import com.seltezo.app.ui.BadgeStrings
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.KidFunHubStrings
import com.seltezo.app.ui.ParentLevelRewardStrings
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.chrome.keepVisibleAboveIme
import com.seltezo.app.ui.chrome.sheetBody
import com.seltezo.app.ui.parentgate.ParentGateSession
import com.seltezo.app.ui.parentgate.ParentGateStrings
import kotlin.math.roundToInt

/**
 * One stepper press moves the daily goal by 5 characters and the weekly goal by 20. For example, a
 * daily goal of 15 becomes 20 on "+" and 10 on "−".
 */
private const val DAILY_GOAL_STEP = 5
private const val WEEKLY_GOAL_STEP = 20

/**
 * Fun hub sheet: flowers, badges and the profile comparison for the child; goals, profiles and
 * the parent rewards entry behind the parent gate. The store is not snapshot state, so a new
 * [engagementRevision] is what makes this read its values again.
 */
@Composable
internal fun KidFunHubContent(
    engagementRevision: Int,
    context: Context,
    lang: DisplayLang,
    activeProfileId: String,
    profileRows: List<Pair<String, String>>,
    engagement: KidEngagementStore,
    totalChars: Int,
    parentGate: ParentGateSession,
    requestParentAccess: () -> Unit,
    onSwitchProfile: (String) -> Unit,
    onAddProfile: () -> Unit,
    onRenameProfile: (String, String) -> Unit,
    onChangeDailyGoal: (Int) -> Unit,
    onChangeWeeklyGoal: (Int) -> Unit,
    onOpenParentRewardSettings: () -> Unit,
) {
    // Maps each profile id to its overall completion fraction for the comparison bars. This is
    // recomputed only when one of the three keys changes, so a store write shows up here only
    // together with a new revision.
    val completions = remember(engagementRevision, profileRows, totalChars) {
        profileRows.associate { (id, _) ->
            id to KidProgressReader.overallCompletion(context, id, totalChars)
        }
    }
    // Badges are synced against the active profile's completion before the list is read, so a
    // badge earned since the last run shows on this pass. toList fixes the shown list until one of
    // the keys changes.
    val badges = remember(engagementRevision, activeProfileId, totalChars) {
        engagement.syncBadges(KidProgressReader.overallCompletion(context, activeProfileId, totalChars))
        engagement.unlockedBadges.toList()
    }
    // The wrapper object survives recomposition and is rebuilt only when the language, the gate
    // session or the access callback changes.
    val protectedSection = remember(lang, parentGate, requestParentAccess) {
        KidFunHubContentProtectedLambda(lang, parentGate, requestParentAccess)
    }

    // The whole hub scrolls as one column, with sections split by dividers and 10dp gaps.
    Column(
        modifier = Modifier.sheetBody(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(KidFunHubStrings.titleHub(lang), fontSize = 20.sp, fontWeight = FontWeight.Bold)

        SectionTitle(KidFunHubStrings.titleFlowers(lang))
        // The flower count, streak and today/week counts are read straight from the store on each
        // recomposition, not through the remembered values above.
        Text("🌸 × ${engagement.flowerCount}", fontSize = 22.sp)
        Text(KidFunHubStrings.streakLine(lang, engagement.streakDays))
        Text(KidFunHubStrings.todayWeekLine(lang, engagement.charsToday, engagement.charsWeek))

        HorizontalDivider()
        SectionTitle(KidFunHubStrings.titleBadges(lang))
        // When no badge is unlocked, only the hint shows.
        if (badges.isEmpty()) {
            HintText(KidFunHubStrings.badgesEmptyHint(lang))
        } else {
            badges.forEach { Text("🏅 " + BadgeStrings.title(it, lang)) }
        }

        HorizontalDivider()
        SectionTitle(KidFunHubStrings.titleCompare(lang))
        HintText(KidFunHubStrings.compareHint(lang))
        Text(KidFunHubStrings.progressCompareHeading(lang), fontWeight = FontWeight.Medium)
        // There is one bar per profile, in profileRows order, and an id missing from the map shows
        // as 0. For example, a completion of 0.456 is labelled 46% (roundToInt of 45.6) and fills
        // 45.6% of the bar.
        profileRows.forEach { (id, name) ->
            val completion = completions[id] ?: 0.0
            Text("${profileDisplayName(name, lang)}  ${(completion * 100).roundToInt()}%")
            LinearProgressIndicator(
                progress = { completion.toFloat() },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        HorizontalDivider()
        SectionTitle(ParentGateStrings.rewardsTitle(lang))
        HintText(ParentGateStrings.rewardsHint(lang))
        // Everything in this block is handed to the protected section as content, so the gate
        // session decides whether goals, profiles and the rewards entry are shown.
        protectedSection {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                SectionTitle(KidFunHubStrings.titleGoals(lang))
                Text(KidFunHubStrings.dailyGoalLabel(lang, engagement.dailyGoalChars))
                // The callback receives the current goal plus the signed step. For example,
                // dailyGoalChars 10 and a "−" press send 10 + (−1 × 5) = 5.
                GoalStepper(
                    value = engagement.dailyGoalChars,
                    lang = lang,
                    onChange = { onChangeDailyGoal(engagement.dailyGoalChars + it * DAILY_GOAL_STEP) },
                )
                Text(KidFunHubStrings.weeklyGoalLabel(lang, engagement.weeklyGoalChars))
                // For example, a weekly goal of 40 and a "+" press send 40 + (1 × 20) = 60.
                GoalStepper(
                    value = engagement.weeklyGoalChars,
                    lang = lang,
                    onChange = { onChangeWeeklyGoal(engagement.weeklyGoalChars + it * WEEKLY_GOAL_STEP) },
                )
                HintText(KidFunHubStrings.goalHint(lang))

                HorizontalDivider()
                SectionTitle(KidFunHubStrings.titleProfiles(lang))
                // Each profile gets a switch-and-rename row, marked active when its id matches
                // activeProfileId.
                profileRows.forEach { (id, name) ->
                    ProfileRow(
                        id = id,
                        name = name,
                        active = id == activeProfileId,
                        lang = lang,
                        onSwitch = onSwitchProfile,
                        onRename = onRenameProfile,
                    )
                }
                // Adding a profile is offered only while exactly one profile exists.
                if (profileRows.size == 1) {
                    OutlinedButton(onClick = onAddProfile, modifier = Modifier.fillMaxWidth()) {
                        Text(KidFunHubStrings.titleAddSibling(lang))
                    }
                }

                HorizontalDivider()
                OutlinedButton(onClick = onOpenParentRewardSettings, modifier = Modifier.fillMaxWidth()) {
                    Text(ParentLevelRewardStrings.hubButtonTitle(lang))
                }
                HintText(ParentLevelRewardStrings.hubHint(lang))

                HorizontalDivider()
                // This locks the gate from inside the protected section; the session then decides
                // what the section shows.
                OutlinedButton(onClick = { parentGate.lock() }, modifier = Modifier.fillMaxWidth()) {
                    Text(ParentGateStrings.lockAction(lang))
                }
            }
        }
        // Extra space at the bottom keeps the last button clear of the sheet edge while scrolling.
        Spacer(Modifier.height(12.dp))
    }
}

// The stored default names are Chinese; they are shown in the display language.
private fun profileDisplayName(name: String, lang: DisplayLang): String = when (name) {
    "宝贝一" -> UiStrings.defaultProfileChild1Name(lang)
    "宝贝二" -> UiStrings.defaultProfileChild2Name(lang)
    else -> name
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Used for smaller explanatory lines under section titles.
 */
@Composable
private fun HintText(text: String) {
    Text(text, fontSize = 12.sp, color = Color(0xFF6B7280))
}

// onChange gets -1 or +1; the store clamps the resulting goal.
@Composable
private fun GoalStepper(value: Int, lang: DisplayLang, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedButton(onClick = { onChange(-1) }) { Text("−") }
        // A goal of 0 shows the "off" text instead of a number. The fixed 72dp width keeps the two
        // buttons from shifting as the digit count changes.
        Text(
            if (value == 0) KidFunHubStrings.stepperOff(lang) else value.toString(),
            modifier = Modifier.width(72.dp),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Medium,
        )
        OutlinedButton(onClick = { onChange(1) }) { Text("+") }
    }
}

/**
 * One row per profile: a tappable radio line switches to it, and a text field with a save button
 * renames it. The typed name stays local until Save is pressed.
 */
@Composable
private fun ProfileRow(
    id: String,
    name: String,
    active: Boolean,
    lang: DisplayLang,
    onSwitch: (String) -> Unit,
    onRename: (String, String) -> Unit,
) {
    val shownName = profileDisplayName(name, lang)
    // The draft resets to the shown name whenever the id or the shown name changes, such as after
    // a saved rename or a language switch. Unsaved typing is dropped at that point.
    var draft by remember(id, shownName) { mutableStateOf(shownName) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The whole row is selectable with the radio role, so a tap anywhere on the name switches
        // profile.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(selected = active, onClick = { onSwitch(id) }, role = Role.RadioButton),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onClick is null so the row's selectable modifier takes the tap and accessibility
            // sees one radio element.
            RadioButton(selected = active, onClick = null)
            Text(shownName, fontWeight = if (active) FontWeight.Bold else FontWeight.Normal)
        }
        // Only the field for the profile with id "p0" gets a label; the other name fields have
        // none.
        OutlinedTextField(
            value = draft,
            onValueChange = { draft = it },
            label = if (id == "p0") {
                { Text(KidFunHubStrings.titleNameP0(lang)) }
            } else {
                null
            },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .keepVisibleAboveIme(),
        )
        // The draft is sent exactly as typed, including an empty or unchanged name. Any checking
        // is left to onRenameProfile.
        TextButton(onClick = { onRename(id, draft) }) {
            Text(KidFunHubStrings.saveDisplayName(lang))
        }
    }
}
