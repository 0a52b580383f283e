package com.seltezo.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import com.seltezo.app.ui.DisplayLang
import com.seltezo.app.ui.UiStrings
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun firstLaunchShowsAgreement() {
        AppTestSupport.launch(accepted = false)
        rule.onNodeWithText(UiStrings.agreementScreenTitle(DisplayLang.EN)).assertIsDisplayed()
    }
}
