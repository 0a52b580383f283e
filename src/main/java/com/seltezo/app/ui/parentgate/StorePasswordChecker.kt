/*
 * Implements ParentPasswordChecker by forwarding both calls unchanged to the wrapped
 * ParentLevelRewardStore, adding no logic of its own.
 */
package com.seltezo.app.ui.parentgate

import com.seltezo.app.data.ParentLevelRewardStore

class StorePasswordChecker(private val store: ParentLevelRewardStore) : ParentPasswordChecker {
    override fun hasPassword(): Boolean = store.hasPassword()

    override fun verify(password: String): Boolean = store.verifyPassword(password)
}
