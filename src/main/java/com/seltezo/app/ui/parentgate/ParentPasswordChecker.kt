/*
 * Abstracts whether a parent password exists and whether input matches it.
 */
package com.seltezo.app.ui.parentgate

/**
 * 口令校验抽象。
 */
interface ParentPasswordChecker {
    fun hasPassword(): Boolean

    fun verify(password: String): Boolean
}
