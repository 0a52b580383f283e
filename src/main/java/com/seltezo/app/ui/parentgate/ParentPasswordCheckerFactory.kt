package com.seltezo.app.ui.parentgate

/**
 * 按 **profile id** 创建对应的口令校验器。
 */
fun interface ParentPasswordCheckerFactory {
    /**
     * The returned checker answers for that one profile only.
     */
    fun create(profileId: String): ParentPasswordChecker
}
