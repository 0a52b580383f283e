package com.seltezo.app.ui.parentgate

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Состояние гейта «зоны для взрослых» в рамках сессии.
 *
 * При смене [profileId] [rebind] сбрасывает `unlocked` в `false` — открытая сессия
 * не переносится на другой профиль.
 *
 * Пароль-чекер инъектируется ([ParentPasswordChecker]).
 */
class ParentGateSession(
    initialProfileId: String,
    private val passwords: ParentPasswordChecker,
) {
    var profileId: String by mutableStateOf(normalizeId(initialProfileId))
        private set

    var isUnlocked: Boolean by mutableStateOf(false)
        private set

    var hasPassword: Boolean by mutableStateOf(passwords.hasPassword())
        private set

    /**
     * isUnlocked is checked first, so an open session stays UNLOCKED even if a refresh sets
     * hasPassword to false.
     */
    val state: ParentGateState
        get() = when {
            isUnlocked -> ParentGateState.UNLOCKED
            hasPassword -> ParentGateState.LOCKED
            else -> ParentGateState.NEEDS_SETUP
        }

    /**
     * Both flags depend only on isUnlocked, so a NEEDS_SETUP session counts as blocked.
     */
    val isOpen: Boolean get() = isUnlocked
    val isBlocked: Boolean get() = !isUnlocked

    /**
     * Попытка ввода пароля.
     *
     * - `NEEDS_SETUP` (пароль ещё не задан): возвращает `false`, ничего не меняя.
     * - `LOCKED` (пароль уже задан): [password] сверяется через [ParentPasswordChecker.verify];
     *   при успехе сессия открывается. Возвращает `false` при неверном вводе.
     * - `UNLOCKED`: возвращает `true` без действий.
     */
    fun attempt(password: String): Boolean = when (state) {
        // hasPassword changes only in refreshPasswordPresence or rebind. After a password is set,
        // one of them must run before attempt can succeed.
        ParentGateState.NEEDS_SETUP -> false
        ParentGateState.UNLOCKED -> true
        ParentGateState.LOCKED -> {
            val ok = passwords.verify(password)
            // A wrong password leaves isUnlocked as it was, and failed tries are not counted.
            if (ok) isUnlocked = true
            ok
        }
    }

    /**
     * Ручное «Заблокировать».
     */
    fun lock() {
        isUnlocked = false
    }

    /**
     * Свежее состояние наличия пароля из чекера.
     */
    fun refreshPasswordPresence() {
        hasPassword = passwords.hasPassword()
    }

    /**
     * Переключение активного профиля: сессия закрывается, наличие пароля перечитывается.
     * Повторная привязка к тому же профилю ничего не меняет.
     */
    fun rebind(newProfileId: String) {
        val resolved = normalizeId(newProfileId)
        // The comparison happens after normalizing, so rebind("  ") on profile "p0" keeps an open
        // session open.
        if (resolved == profileId) return
        profileId = resolved
        isUnlocked = false
        hasPassword = passwords.hasPassword()
    }

    private companion object {
        // Пустой или пробельный идентификатор заменяется профилем по умолчанию
        fun normalizeId(id: String): String = if (id.isBlank()) "p0" else id
    }
}
