/*
 * Runs the main study screen. It creates the stores, the speech and sound players and every
 * Compose state once, then drives the learn, review and challenge modes and a set of bottom sheets
 * from them. Effects keyed on state values save settings, switch profiles, load the current level
 * on the IO dispatcher and load challenge history. Local functions such as moveTo, goNext and flip
 * change the position, record progress and start speech jobs. Counters such as progressVersion and
 * engagementTick are bumped after store writes so remembered reads keyed on them refresh. Sheets
 * and dialogs are drawn after the main Box and shown through their boolean states.
 */
package com.seltezo.app

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seltezo.app.audio.ChallengeFeedbackPlayer
import com.seltezo.app.audio.ChallengeSfx
import com.seltezo.app.audio.SpeechManager
import com.seltezo.app.audio.TtsEngineUiStatus
import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.data.KidEngagementStore
import com.seltezo.app.data.KidProfileStore
import com.seltezo.app.data.LearningSessionStore
import com.seltezo.app.data.MatchingChallengeRecord
import com.seltezo.app.data.MatchingChallengeTimeStore
import com.seltezo.app.data.ParentLevelRewardStore
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.GameMode
import com.seltezo.app.ui.KidFunHubStrings
import com.seltezo.app.ui.PraiseFxOverlay
import com.seltezo.app.ui.UiStrings
import com.seltezo.app.ui.matching.MatchingCard
import com.seltezo.app.ui.parentgate.ParentGateSession
import com.seltezo.app.ui.parentgate.StorePasswordChecker
import com.seltezo.app.ui.safety.LevelLoadFailedView
import com.seltezo.app.ui.writing.WritingPracticeSheet
import com.seltezo.app.update.AppUpdateClient
import com.seltezo.app.update.AppUpdateInstaller
import com.seltezo.app.update.AppUpdateStrings
import com.seltezo.app.update.RemoteAppRelease
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlin.random.Random

/** How many due characters one review round takes at most. */
private const val REVIEW_DUE_CAP = 8

/**
 * The main screen: owns the stores, players and every state the screen parts take, and joins them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelteZoScreen(uiLang: MutableState<DisplayLang>, prefs: SharedPreferences) {
    val context = LocalContext.current
    // The application context is used for raw sound lookups and MediaPlayer in showPraise and for
    // the review reload, not the screen context.
    val appContext = context.applicationContext
    // Coroutines launched on this scope, such as reveal jobs, praise timers and the update
    // download, are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Read from the profile store once, at first composition. Later changes go through this state
    // and the profile-switch effect.
    val activeProfileId = remember { mutableStateOf(KidProfileStore.getActiveId(context)) }
    val progressManager = remember { ProgressManager(context) }
    val engagement = remember { KidEngagementStore(context) }
    val parentLevelRewardStore = remember { ParentLevelRewardStore(context) }
    // The gate session starts with the first profile's id and is later handed to
    // SwitchActiveProfile along with the other profile-dependent objects.
    val parentGate = remember {
        ParentGateSession(activeProfileId.value, StorePasswordChecker(parentLevelRewardStore))
    }
    val ttsUiStatus = remember { mutableStateOf(TtsEngineUiStatus.Initializing) }
    // The speech manager reports its engine status through this callback into ttsUiStatus, which
    // the sound sheet reads.
    val speechManager = remember { SpeechManager(context) { ttsUiStatus.value = it } }
    val challengeSfx = remember { ChallengeSfx(context) }
    val feedbackPlayer = remember { ChallengeFeedbackPlayer(context, speechManager) }
    // The speech engine is shut down when this composable leaves composition.
    DisposableEffect(speechManager) { onDispose { speechManager.shutdown() } }
    // This runs on every recomposition, so speech follows the current UI language.
    speechManager.uiLang = uiLang.value

    val maxLevel = remember { CharacterRepository.maxLevel(context) }
    val totalChars = remember { CharacterRepository.totalCharacters(context) }
    // Restores the saved position for the starting profile: first is the level and second the card
    // index, and both seed the two states below.
    val start = remember {
        LearningSessionStore.load(
            context, maxLevel, CharacterRepository.maxZeroBasedIndexHint(context), activeProfileId.value,
        )
    }
    val currentLevel = remember { mutableIntStateOf(start.first) }
    val currentIndex = remember { mutableIntStateOf(start.second) }
    // A new level starts with no cards, so the old level's cards are neither shown nor spoken.
    val currentStudyCharacters = remember(currentLevel.intValue) { mutableStateOf<List<ChineseCharacter>>(emptyList()) }
    val levelLoadFailed = remember { mutableStateOf(false) }
    // Bumping this reruns the level-load effect for the same level, which is how Retry works.
    val levelLoadAttempt = remember { mutableIntStateOf(0) }
    val isFlipped = remember { mutableStateOf(false) }
    val mode = remember { mutableStateOf(GameMode.LEARN) }
    val reviewQueue = remember { mutableStateListOf<ChineseCharacter>() }
    val reviewIndex = remember { mutableIntStateOf(0) }
    // Holds at most one running speech or auto-advance job. Flips, moves and answer buttons cancel
    // it before starting something new, so two cards are never spoken over each other from here.
    val revealJob = remember { mutableStateOf<Job?>(null) }
    val showWriting = remember { mutableStateOf(false) }

    val speechEnabled = remember { mutableStateOf(speechManager.isEnabled()) }
    // These defaults apply when nothing was saved: speaking on show is on, while triple speech and
    // auto-advance are off.
    val autoSpeakOnShow = remember { mutableStateOf(prefs.getBoolean("auto_speak_on_show", true)) }
    val speakTriple = remember { mutableStateOf(prefs.getBoolean("learn_speak_triple", false)) }
    val autoAdvanceNext = remember { mutableStateOf(prefs.getBoolean("auto_advance_next", false)) }

    // These counters carry no meaning of their own. Bumping them invalidates remembered reads
    // keyed on them, such as the due count and the fun hub values.
    val engagementTick = remember { mutableIntStateOf(0) }
    val progressVersion = remember { mutableIntStateOf(0) }
    val profileRows = remember { mutableStateOf<List<Pair<String, String>>>(KidProfileStore.loadProfiles(context)) }

    val showSettingsSheet = remember { mutableStateOf(false) }
    val settingsSubPage = remember { mutableStateOf(SettingsSubPage.Hub) }
    val showSoundSheet = remember { mutableStateOf(false) }
    val showFunHub = remember { mutableStateOf(false) }
    val showParentGate = remember { mutableStateOf(false) }
    val parentGatePendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val showParentRewardSettings = remember { mutableStateOf(false) }
    val parentRewardSheetKey = remember { mutableIntStateOf(0) }
    val showHistory = remember { mutableStateOf(false) }

    val matchingCards = remember { mutableStateListOf<MatchingCard>() }
    val selectedIndices = remember { mutableStateListOf<Int>() }
    val wrongIndices = remember { mutableStateListOf<Int>() }
    // Passed to dealChallenge and ChallengeBoard.
    val challengeDeck = remember { mutableStateOf<List<ChineseCharacter>?>(null) }
    val challengeMatchStartElapsedRealtimeMs = remember { mutableStateOf(0L) }
    val challengeRecordsEpoch = remember { mutableIntStateOf(0) }
    val challengeClearOverlay = remember { mutableStateOf<ChallengeClearOverlayPayload?>(null) }
    val challengePendingClear = remember { mutableStateOf<ChallengeClearOverlayPayload?>(null) }
    val finishedClearPlayId = remember { mutableStateOf<Long?>(null) }
    val pendingChildRewardLevel = remember { mutableStateOf<Int?>(null) }
    val challengeHistoryRecords = remember { mutableStateOf<List<MatchingChallengeRecord>>(emptyList()) }

    val praiseVisible = remember { mutableStateOf(false) }
    val praiseIndex = remember { mutableIntStateOf(0) }
    val updateRelease = remember { mutableStateOf<RemoteAppRelease?>(null) }
    val updateStatus = remember { mutableStateOf<String?>(null) }

    // Each setting is saved whenever it changes.
    LaunchedEffect(uiLang.value) { selteZoSaveLanguage(prefs, uiLang) }
    // Each effect is keyed on its toggle's value, and its block object is remembered so only the
    // key triggers a rerun. The first composition also writes the value that was loaded.
    LaunchedEffect(speakTriple.value, block = remember { SaveSpeakTriple(prefs, speakTriple) })
    LaunchedEffect(autoSpeakOnShow.value, block = remember { SaveAutoSpeakOnShow(prefs, autoSpeakOnShow) })
    LaunchedEffect(autoAdvanceNext.value, block = remember { SaveAutoAdvanceNext(prefs, autoAdvanceNext) })
    // Runs whenever the settings sheet opens or closes.
    LaunchedEffect(showSettingsSheet.value, block = remember { ResetSettingsSubPage(showSettingsSheet, settingsSubPage) })
    // Keyed on the active profile id, so selecting another profile reruns the switch with every
    // store and state that depends on the profile.
    LaunchedEffect(
        activeProfileId.value,
        block = remember {
            SwitchActiveProfile(
                speechManager, context, progressManager, engagement, parentLevelRewardStore, parentGate,
                maxLevel, challengeClearOverlay, challengePendingClear, activeProfileId, currentLevel,
                currentIndex, profileRows, progressVersion, engagementTick,
            )
        },
    )
    val loadLevel = remember { LoadCurrentLevel(context, currentLevel) }
    val preloadNext = remember { PreloadNextLevel(context, currentLevel) }
    // Keyed on level and attempt, so moving to another level or pressing Retry reloads. Clearing
    // the cards and the failure flag first makes the screen show the preparing text during the
    // load.
    LaunchedEffect(currentLevel.intValue, levelLoadAttempt.intValue) {
        currentStudyCharacters.value = emptyList()
        levelLoadFailed.value = false
        // loadLevel gives null when loading throws, which shows the failure view. An empty list is
        // treated as loaded.
        val loaded = withContext(Dispatchers.IO) { loadLevel(this) }
        if (loaded == null) {
            levelLoadFailed.value = true
        } else {
            currentStudyCharacters.value = loaded
            // The restored or current index is clamped into the loaded list. For example, index 12
            // with 10 cards becomes 9, and an empty list clamps to 0.
            currentIndex.intValue = currentIndex.intValue.coerceIn(0, (loaded.size - 1).coerceAtLeast(0))
        }
        // The next level is preloaded only after this level's result is applied, and also after a
        // failed load.
        withContext(Dispatchers.IO) { preloadNext(this) }
    }
    // Reloads when a finished challenge bumps the epoch or when the profile changes.
    LaunchedEffect(challengeRecordsEpoch.intValue, activeProfileId.value) {
        challengeHistoryRecords.value = MatchingChallengeTimeStore.loadRecords(context, activeProfileId.value)
    }
    // Checks once for a newer release when the screen is first composed; a non-null result opens
    // the update dialog below.
    LaunchedEffect(Unit) {
        updateRelease.value = withContext(Dispatchers.IO) { remoteReleaseCheck(context) }
    }

    // Saves level, index and profile together, so a restart resumes this profile at this card.
    fun saveSession() =
        LearningSessionStore.save(context, currentLevel.intValue, currentIndex.intValue, activeProfileId.value)

    // Suspends until the speech manager reports that it is done, speaking the character 3 times
    // when speakTriple is on and otherwise once. The isActive check skips resuming after
    // cancellation. Cancelling the waiting coroutine stops the speech, which is how cancelling
    // revealJob silences a card.
    suspend fun speak(character: ChineseCharacter) = suspendCancellableCoroutine { cont ->
        speechManager.speakHanzi(character.char, if (speakTriple.value) 3 else 1) {
            if (cont.isActive) cont.resume(Unit)
        }
        cont.invokeOnCancellation { speechManager.cancelHanziSpeech() }
    }

    fun showPraise() {
        // Neither the overlay nor the sound runs when praise is turned off in the engagement
        // store.
        if (!engagement.praiseEnabled) return
        // Picks one of five overlay variants, index 0 to 4.
        praiseIndex.intValue = Random.nextInt(5)
        praiseVisible.value = true
        val stem = engagement.randomPraiseLine(uiLang.value).rawBaseName
        // getIdentifier returns 0 when no raw resource has that name, and then only the visual
        // praise shows.
        val resId = appContext.resources.getIdentifier(stem, "raw", appContext.packageName)
        if (resId != 0) {
            // Playback errors are swallowed by runCatching. The player releases itself when
            // playback completes.
            runCatching { MediaPlayer.create(appContext, resId)?.apply { setOnCompletionListener { it.release() } }?.start() }
        }
        // The overlay hides again 1.2 s after it appears.
        scope.launch {
            delay(1_200)
            praiseVisible.value = false
        }
    }

    // Each move cancels running speech, turns the card face-up, sets the new position and saves
    // it.
    fun moveTo(level: Int, index: Int) {
        revealJob.value?.cancel()
        isFlipped.value = false
        // A new level value also resets currentStudyCharacters through its remember key and starts
        // the level-load effect.
        currentLevel.intValue = level
        currentIndex.intValue = index
        saveSession()
    }

    // Does nothing if there is no current card. Otherwise it records the card as studied, credits
    // engagement, bumps both counters and praises. It then moves to the next card, or to the first
    // card of the next level, or stays on the last card of the last level. For example, index 9 of
    // 10 cards in level 3 of 5 moves to level 4, index 0.
    fun goNext() {
        val cards = currentStudyCharacters.value
        val card = cards.getOrNull(currentIndex.intValue) ?: return
        progressManager.recordStudy(card)
        engagement.onLearnAdvancedOneChar()
        progressVersion.intValue += 1
        engagementTick.intValue += 1
        showPraise()
        when {
            currentIndex.intValue < cards.size - 1 -> moveTo(currentLevel.intValue, currentIndex.intValue + 1)
            currentLevel.intValue < maxLevel -> moveTo(currentLevel.intValue + 1, 0)
        }
    }

    // Toggles the face and speaks the character in a new reveal job. When turning to the back in
    // learn mode with auto-advance on, it waits 1.2 s after speech ends and then calls goNext.
    // Flipping again before then cancels that advance.
    fun flip(character: ChineseCharacter) {
        revealJob.value?.cancel()
        val turningToBack = !isFlipped.value
        isFlipped.value = turningToBack
        revealJob.value = scope.launch {
            speak(character)
            if (turningToBack && autoAdvanceNext.value && mode.value == GameMode.LEARN) {
                delay(1_200)
                goNext()
            }
        }
    }

    // Speak a card as it shows, when that option is on; the job ends with the card.
    DisposableEffect(mode.value, currentLevel.intValue, currentIndex.intValue, currentStudyCharacters.value) {
        // Reruns when the mode, level, index or card list changes, so a newly loaded level speaks
        // its card once the cards arrive.
        val card = currentStudyCharacters.value.getOrNull(currentIndex.intValue)
        if (mode.value == GameMode.LEARN && autoSpeakOnShow.value && card != null) {
            revealJob.value = scope.launch { speak(card) }
        }
        RevealJobDisposable(revealJob)
    }

    val lang = uiLang.value
    Box(Modifier.fillMaxSize().safeDrawingPadding()) {
        Column(Modifier.fillMaxSize().padding(12.dp)) {
            TopBar(lang, uiLang, showSettingsSheet, showFunHub, showHistory)
            when (mode.value) {
                GameMode.LEARN -> {
                    // Counted again only after a recorded study or answer.
                    val due = remember(progressVersion.intValue) {
                        // Counts over every character in the repository, not only this level's.
                        CharacterRepository.allCharacters(context).count { progressManager.progressFor(it).needsReview }
                    }
                    Text(UiStrings.level(lang, currentLevel.intValue), fontSize = 20.sp)
                    Text(UiStrings.corpusLine(lang, totalChars, currentLevel.intValue, maxLevel), fontSize = 13.sp)
                    // The overall completion fraction is shown as a whole percent, for example
                    // 0.125 as 13%.
                    Text(
                        UiStrings.progressLine(lang, (progressManager.overallCompletion(totalChars) * 100).roundToInt(), due),
                        fontSize = 13.sp,
                    )
                    val cards = currentStudyCharacters.value
                    val card = cards.getOrNull(currentIndex.intValue)
                    when {
                        // A failed load takes priority over the preparing text. Skip goes to the
                        // next level, or back to level 1 from the last level.
                        levelLoadFailed.value -> LevelLoadFailedView(
                            onRetry = { levelLoadAttempt.intValue += 1 },
                            onSkip = { moveTo(if (currentLevel.intValue < maxLevel) currentLevel.intValue + 1 else 1, 0) },
                            modifier = Modifier.weight(1f),
                        )
                        // There is no card while the load is still running or when the level has
                        // no cards.
                        card == null -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Text(UiStrings.preparing(lang))
                        }
                        else -> {
                            // The position is shown 1-based, for example index 0 of 12 cards reads
                            // as 1 of 12.
                            Text(UiStrings.modeLearnProgress(currentIndex.intValue + 1, cards.size))
                            StudyCard(Modifier.weight(1f), isFlipped.value, card, lang, onTap = { flip(card) }, onOpenWriting = { showWriting.value = true })
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Previous is disabled on the first card, so this button never
                                // passes a negative index and never leaves the level.
                                OutlinedButton(
                                    onClick = { moveTo(currentLevel.intValue, currentIndex.intValue - 1) },
                                    enabled = currentIndex.intValue > 0,
                                    modifier = Modifier.weight(1f),
                                ) { Text(UiStrings.previous(lang)) }
                                Button(onClick = { goNext() }, Modifier.weight(1f)) { Text(UiStrings.next(lang)) }
                            }
                        }
                    }
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(
                            onClick = {
                                revealJob.value?.cancel()
                                scope.launch {
                                    // The due queue is built from all characters and capped at
                                    // REVIEW_DUE_CAP. reloadReviewQueue is handed the review,
                                    // learn and mode states it works with.
                                    reloadReviewQueue(
                                        appContext, progressManager, CharacterRepository.allCharacters(context), REVIEW_DUE_CAP,
                                        reviewQueue, currentStudyCharacters, currentIndex, reviewIndex, isFlipped, mode,
                                    )
                                }
                            },
                            modifier = Modifier.weight(1f),
                        ) { ReviewWithCountLabel(due, uiLang) }
                        // The challenge is dealt from the current level's cards and is disabled
                        // while that list is empty.
                        Button(
                            onClick = {
                                revealJob.value?.cancel()
                                dealChallenge(
                                    cards, matchingCards, selectedIndices, wrongIndices, challengeDeck,
                                    challengeMatchStartElapsedRealtimeMs, challengeSfx, lang, mode,
                                )
                            },
                            enabled = cards.isNotEmpty(),
                            modifier = Modifier.weight(1f),
                        ) { Text(UiStrings.startChallenge(lang)) }
                    }
                }
                GameMode.REVIEW -> {
                    // Answering past the last queued card moves reviewIndex off the end, which
                    // lands on the empty view below.
                    val card = reviewQueue.getOrNull(reviewIndex.intValue)
                    if (card == null) {
                        Column(Modifier.weight(1f).fillMaxWidth(), Arrangement.Center, Alignment.CenterHorizontally) {
                            Text(UiStrings.modeReviewEmpty(lang))
                            Text(UiStrings.noReviewTitle(lang), fontSize = 22.sp)
                            Text(UiStrings.noReviewSubtitle(lang))
                        }
                    } else {
                        Text(UiStrings.reviewHeader(lang, reviewIndex.intValue + 1, reviewQueue.size))
                        StudyCard(Modifier.weight(1f), isFlipped.value, card, lang, onTap = { flip(card) }, onOpenWriting = { showWriting.value = true })
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            for (known in listOf(false, true)) {
                                // Both answers record the review, bump the counters, turn the card
                                // face-up and move on. Only "know" adds engagement credit and
                                // praise.
                                Button(
                                    onClick = {
                                        revealJob.value?.cancel()
                                        progressManager.recordReview(card, known)
                                        if (known) {
                                            engagement.onReviewCorrect()
                                            showPraise()
                                        }
                                        progressVersion.intValue += 1
                                        engagementTick.intValue += 1
                                        isFlipped.value = false
                                        reviewIndex.intValue += 1
                                    },
                                    modifier = Modifier.weight(1f),
                                ) { Text(if (known) UiStrings.know(lang) else UiStrings.dontKnow(lang)) }
                            }
                        }
                    }
                    // Leaving review resets the face but keeps the learn position that was saved
                    // before the review.
                    TextButton(
                        onClick = { mode.value = GameMode.LEARN; isFlipped.value = false },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        if (card == null) BackToLearnLabel(uiLang) else Text(UiStrings.finishReview(lang))
                    }
                }
                // The challenge board receives all shared stores and states, including mode, so it
                // can end the round itself.
                GameMode.CHALLENGE -> ChallengeBoard(
                    feedbackPlayer = feedbackPlayer,
                    speechManager = speechManager,
                    engagement = engagement,
                    challengeSfx = challengeSfx,
                    progressManager = progressManager,
                    totalChars = totalChars,
                    maxLevel = maxLevel,
                    matchingCards = matchingCards,
                    selectedIndices = selectedIndices,
                    wrongIndices = wrongIndices,
                    parentLevelRewardStore = parentLevelRewardStore,
                    context = context,
                    challengeClearOverlay = challengeClearOverlay,
                    challengePendingClear = challengePendingClear,
                    finishedClearPlayId = finishedClearPlayId,
                    engagementTick = engagementTick,
                    progressVersion = progressVersion,
                    challengeRecordsEpoch = challengeRecordsEpoch,
                    challengeDeck = challengeDeck,
                    challengeMatchStartElapsedRealtimeMs = challengeMatchStartElapsedRealtimeMs,
                    currentLevel = currentLevel,
                    currentIndex = currentIndex,
                    mode = mode,
                    scope = scope,
                    speechEnabled = speechEnabled,
                    uiLang = uiLang,
                    activeProfileId = activeProfileId,
                    pendingChildRewardLevel = pendingChildRewardLevel,
                )
            }
        }
        // Drawn last in the Box, so the praise overlay sits above every mode.
        PraiseFxOverlay(praiseVisible.value, praiseIndex.intValue)
    }

    // The writing sheet follows the review card in review mode and the learn card in every other
    // mode.
    val writingCard = if (mode.value == GameMode.REVIEW) {
        reviewQueue.getOrNull(reviewIndex.intValue)
    } else {
        currentStudyCharacters.value.getOrNull(currentIndex.intValue)
    }
    // If that card is gone, such as after review moves past its end, the sheet is not drawn even
    // while showWriting stays true.
    if (showWriting.value && writingCard != null) {
        WritingPracticeSheet(
            character = writingCard,
            uiLang = lang,
            speechManager = speechManager,
            onPracticed = {
                progressManager.recordStrokePractice(writingCard)
                progressVersion.intValue += 1
            },
            onDismiss = { showWriting.value = false },
        )
    }

    if (showSettingsSheet.value) {
        // Sheet content objects are remembered only while their sheet is shown. Closing a sheet
        // drops its object, and reopening builds a new one.
        val content = remember {
            SettingsSheetLambda(
                engagement, context, settingsSubPage, showSettingsSheet, showSoundSheet, uiLang, engagementTick,
                autoSpeakOnShow, speakTriple, autoAdvanceNext,
            )
        }
        // Dismissing the sheet only clears its flag; the remembered content is dropped with it.
        AppSheet({ showSettingsSheet.value = false }, { SettingsSheetWindowInsets() }) { content(this) }
    }
    if (showSoundSheet.value) {
        val content = remember {
            SoundSheetLambda(speechManager, context, uiLang, speechEnabled, ttsUiStatus, showSoundSheet)
        }
        AppSheet({ showSoundSheet.value = false }, { soundSheetInsets() }) { content(this) }
    }
    if (showFunHub.value) {
        val content = remember {
            FunHubSheetLambda(
                context, engagement, totalChars, parentGate, engagementTick, uiLang, activeProfileId, profileRows,
                showFunHub, parentRewardSheetKey, showParentRewardSettings, parentGatePendingAction, showParentGate,
            )
        }
        AppSheet({ showFunHub.value = false }, { FunHubSheetInsets() }) { content(this) }
    }
    if (showParentGate.value) {
        // The gate sheet shares the pending-action state with requestParentAccess, so the action
        // stored there runs once the gate is passed.
        val content = remember { ParentGateSheetLambda(parentGate, uiLang, showParentGate, parentGatePendingAction) }
        AppSheet({ showParentGate.value = false }, { ParentGateSheetInsets() }) { content(this) }
    }
    if (showParentRewardSettings.value) {
        val content = remember {
            ParentRewardSheetLambda(
                parentLevelRewardStore, parentGate, parentRewardSheetKey, uiLang, showParentRewardSettings, engagementTick,
            )
        }
        AppSheet(
            {
                showParentRewardSettings.value = false
                // After the reward sheet closes, the gate checks again whether a password exists,
                // so one created in that sheet takes effect on the gate.
                parentGate.refreshPasswordPresence()
            },
            { ParentRewardSheetInsets() },
        ) { content(this) }
    }
    if (showHistory.value) {
        // The history sheet reads challengeHistoryRecords, which the effect above reloads on each
        // epoch or profile change.
        AppSheet({ showHistory.value = false }, { historySheetInsets() }) {
            SelteZoHistorySheet(uiLang, challengeHistoryRecords)
        }
    }

    // Composed on every pass with the pending level state, which ChallengeBoard also receives.
    ChildLevelRewardDialog(context, lang, activeProfileId.value, pendingChildRewardLevel)

    val release = updateRelease.value
    // The dialog stays up until the release state is cleared, either by Later, by dismissal or by
    // starting an install.
    if (release != null) {
        AlertDialog(
            onDismissRequest = { updateRelease.value = null },
            title = { Text(AppUpdateStrings.title(lang)) },
            text = {
                Column {
                    Text(AppUpdateStrings.body(lang, release))
                    updateStatus.value?.let { Text(it, Modifier.padding(top = 8.dp)) }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    updateStatus.value = AppUpdateStrings.downloading(lang)
                    scope.launch {
                        // The APK is downloaded on the IO dispatcher. Null means the download
                        // failed, and the dialog stays open showing the failure text.
                        val apk = withContext(Dispatchers.IO) { AppUpdateClient.downloadApk(context, release.apkUrl) }
                        when {
                            apk == null -> updateStatus.value = AppUpdateStrings.downloadFailed(lang)
                            // Installs only when the app may request package installs. Otherwise
                            // the status explains the missing permission and the system settings
                            // open, leaving the dialog for another try.
                            AppUpdateInstaller.canRequestInstall(context) -> {
                                AppUpdateInstaller.install(context, apk)
                                updateRelease.value = null
                            }
                            else -> {
                                updateStatus.value = AppUpdateStrings.needInstallPermission(lang)
                                AppUpdateInstaller.openInstallPermissionSettings(context)
                            }
                        }
                    }
                }) { Text(AppUpdateStrings.updateNow(lang)) }
            },
            dismissButton = {
                TextButton(onClick = { updateRelease.value = null }) { Text(AppUpdateStrings.later(lang)) }
            },
        )
    }
}

/**
 * The top row holds the language menu, the fun hub and history buttons, a spacer and the settings
 * gear. Picking a language writes uiLang, which the language effect then saves.
 */
@Composable
private fun TopBar(
    lang: DisplayLang,
    uiLang: MutableState<DisplayLang>,
    showSettingsSheet: MutableState<Boolean>,
    showFunHub: MutableState<Boolean>,
    showHistory: MutableState<Boolean>,
) {
    val menuOpen = remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box {
            TextButton(onClick = { menuOpen.value = true }) { Text(lang.shortMenuLabel()) }
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                // Every DisplayLang entry gets a menu item labelled by its own short label.
                for (entry in DisplayLang.entries) {
                    DropdownMenuItem(
                        text = { Text(entry.shortMenuLabel()) },
                        onClick = {
                            uiLang.value = entry
                            menuOpen.value = false
                        },
                    )
                }
            }
        }
        TextButton(onClick = { showFunHub.value = true }) { Text(KidFunHubStrings.titleHub(lang)) }
        TextButton(onClick = { showHistory.value = true }) { Text(UiStrings.matchingChallengeHistoryTitle(lang)) }
        // The weighted empty box pushes the gear to the far end of the row.
        Box(Modifier.weight(1f))
        // The gear is a text glyph, so the semantics content description gives it a spoken label.
        IconButton(
            onClick = { showSettingsSheet.value = true },
            modifier = Modifier.semantics { contentDescription = UiStrings.settingsGearContentDescription(lang) },
        ) { Text("⚙", fontSize = 22.sp) }
    }
}

/**
 * The whole card is tappable and flips it. The primary gloss is computed first because the
 * secondary gloss is chosen relative to it.
 */
@Composable
private fun StudyCard(
    modifier: Modifier,
    isFlipped: Boolean,
    character: ChineseCharacter,
    lang: DisplayLang,
    onTap: () -> Unit,
    onOpenWriting: () -> Unit,
) {
    val context = LocalContext.current
    val primary = UiStrings.glossPrimary(context, character, lang)
    Card(
        modifier.fillMaxWidth().padding(vertical = 12.dp).clickable(onClick = onTap),
        shape = RoundedCornerShape(24.dp),
    ) {
        Column(Modifier.fillMaxSize()) {
            FlashCardFace(
                isFlipped = isFlipped,
                character = character,
                lang = lang,
                primary = primary,
                secondary = UiStrings.glossSecondary(context, character, lang, primary),
                onOpenWriting = onOpenWriting,
                backShowsFullDetail = true,
            )
        }
    }
}

/**
 * All sheets share this wrapper. skipPartiallyExpanded opens them fully, and insets are a
 * composable lambda so each sheet supplies its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AppSheet(
    onDismiss: () -> Unit,
    insets: @Composable () -> androidx.compose.foundation.layout.WindowInsets,
    content: @Composable ColumnScope.() -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        contentWindowInsets = insets,
        content = content,
    )
}
