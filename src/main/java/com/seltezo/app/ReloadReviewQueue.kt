/*
 * Rebuilds the review queue and switches to review mode. The session's characters and current
 * position are merged with the due review candidates, full character data is loaded on the IO
 * dispatcher, and then the queue, review index and flip state are reset.
 */
package com.seltezo.app

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.seltezo.app.data.CharacterRepository
import com.seltezo.app.data.ProgressManager
import com.seltezo.app.model.ChineseCharacter
import com.seltezo.app.ui.GameMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 複習清單：以 [ProgressManager.reviewCharacters] 的結果與當前課合併，於 IO 執行緒補齊完整字資料後寫入 [reviewQueue] 並進入複習模式。
 * 補齊結果為空時沿用合併後的清單。
 */
suspend fun reloadReviewQueue(
    appContext: Context,
    progressManager: ProgressManager,
    allCharacters: List<ChineseCharacter>,
    globalReviewDueCap: Int,
    reviewQueue: SnapshotStateList<ChineseCharacter>,
    currentStudyCharacters: MutableState<List<ChineseCharacter>>,
    currentIndex: MutableIntState,
    reviewIndex: MutableIntState,
    isFlippedState: MutableState<Boolean>,
    mode: MutableState<GameMode>,
) {
    // The review candidates are limited by globalReviewDueCap before they are merged with the
    // session at currentIndex.
    val merged = progressManager.mergeSessionWithReviewCandidates(
        currentStudyCharacters.value,
        currentIndex.intValue,
        progressManager.reviewCharacters(allCharacters, globalReviewDueCap),
    )
    // When there is nothing to review, the queue, the indices and the mode all stay as they were.
    if (merged.isEmpty()) return
    val resolved = withContext(Dispatchers.IO) { CharacterRepository.resolveFull(appContext, merged) }
    val queue = resolved.ifEmpty { merged }
    // Clearing and then adding replaces the whole queue. The index returns to 0 and the card shows
    // its front, so review starts at the first item.
    reviewQueue.clear()
    reviewQueue.addAll(queue)
    reviewIndex.intValue = 0
    isFlippedState.value = false
    mode.value = GameMode.REVIEW
}
