/*
 * Supplies the user-agreement text for a display language, preferring bodies from a JSON asset and
 * falling back to two built-in texts. The first call to agreementBody reads and parses the asset
 * into a cache shared by all later calls. A failed load leaves the cache null, so the next call
 * tries again. Lookup order is the requested language's key, then "en", then the Chinese or
 * English constant.
 */
package com.seltezo.app.legal

import android.content.Context
import com.seltezo.app.ui.DisplayLang
import org.json.JSONObject

/**
 * 本机协议正文：各 locale 由 assets/legal/agreement_bodies.json 提供。
 */
object LegalTexts {
    const val EULA_V1_ACCEPTED_KEY = "eula_v1_accepted"

    /**
     * Built-in Chinese body, returned for ZH_HANS and ZH_HANT only when the asset gives neither
     * that language nor "en".
     */
    private const val AGREEMENT_ZH = """欢迎使用「轻松学汉字」（以下简称「本应用」）。请在开始使用前仔细阅读本协议。您点击「同意并继续」或使用本应用，即视为已阅读并同意受本协议约束；若不同意，请勿使用本应用。

一、服务内容与性质
1. 本应用面向儿童识字辅助学习，提供汉字学习卡片、复习、连连看挑战、本机学习进度与简单激励（如小花、勋章等），具体功能以实际安装版本为准。
2. 本应用为教育辅助工具，不替代学校课程或专业评估，不对学习效果作任何保证。

二、账号与数据存储
1. 当前版本无需注册网络账号即可使用核心功能。
2. 您的识字进度、复习记录、挑战用时、档案称呼与本地激励数据等主要保存在本设备存储空间中（例如 SharedPreferences 等形式），用于在您继续使用本应用时恢复进度与展示统计。
3. 除非法律法规另有规定或我们另行征得您同意，我们不会将上述本机数据主动上传至我们的服务器（当前版本亦无强制云端同步功能）。请您妥善保管设备，避免他人未经授权访问。

三、隐私说明
本应用当前版本以本机学习为主，不强制收集手机号、精确地理位置等敏感个人信息。系统权限（如网络、存储等）仅在实现功能所必需的范围内申请；具体权限以安装时系统展示及后续版本说明为准。

四、语音与多媒体
1. 朗读功能依赖设备系统自带的「文字转语音」引擎及您下载的语言包；若系统未配置朗读引擎或未安装中文语音，相关朗读可能不可用。
2. 应用内部分语音为预置音频资源，仅供在学习场景下由您触发播放。

五、知识产权
1. 本应用及其界面设计、软件代码、内置字库编排与配套资源中受法律保护的部分，归权利人所有。
2. 未经许可，您不得对本应用进行反向工程、破解、干扰服务或用于违法违规用途。

六、未成年人使用
1. 若使用者为未成年人，应在监护人指导下阅读本协议，并在监护人同意与监督下使用本应用。
2. 监护人应合理管理设备与使用时间，保护未成年人身心健康。

七、免责声明
1. 本应用按「现状」提供，在适用法律允许的最大范围内，我们对因使用或无法使用本应用而产生的间接、附带或后果性损害不承担责任。
2. 因不可抗力、设备故障、系统兼容性或第三方服务导致的异常或中断，我们将在合理范围内尽力修复，但不承担超出合理范围的责任。

八、协议变更
我们可能根据功能迭代或合规要求更新本协议。更新后，若您继续使用本应用，即视为接受更新后的协议；若您不同意，请停止使用并可根据系统指引卸载本应用。

九、联系我们
如您对本协议或本应用有任何疑问，可通过应用商店开发者页面或您获知的其他官方渠道与我们联系。

（版本日期：2026 年 5 月 3 日 · 适用于 Android 客户端）"""

    /**
     * Built-in English body, used for every other language when the asset is unusable.
     */
    private const val AGREEMENT_EN = """Welcome to Easy Learn Hanzi (“the App”). Please read this agreement before use. By tapping “Agree and continue” or using the App, you agree to these terms. If you disagree, do not use the App.

1. The App helps children learn Chinese characters with flashcards, review, a matching challenge, on-device progress, and simple local rewards (e.g. flowers, badges). Features depend on the installed build.

2. No online account is required for core features in this version.

3. Progress, review data, challenge times, profile nicknames, and reward state are stored locally on your device. We do not routinely upload this data to our servers in this version. Protect your device from unauthorised access.

4. Speech uses the device’s system text-to-speech engine and installed voices; some prompts use bundled audio.

5. Intellectual property in the App and content belongs to the rights holders. Do not reverse engineer or misuse the App.

6. Minors should use the App with guardian consent and supervision.

7. The App is provided “as is” to the extent permitted by law.

8. We may update this agreement; continued use means acceptance of updates.

9. Contact us via the app store developer page or other official channels if you have questions.

(Version: 3 May 2026 · Android client)"""

    // Parsed asset bodies; stays null (and is retried) when loading fails.
    private var bodiesCache: JSONObject? = null

    /**
     * The result is never empty, because blank asset entries are skipped and both constants have
     * text.
     */
    fun agreementBody(context: Context, lang: DisplayLang): String {
        if (bodiesCache == null) {
            val appCtx = context.applicationContext
            bodiesCache = try {
                // use closes the reader even if reading throws. JSONObject throws on malformed
                // text, which the catch below absorbs.
                appCtx.assets.open("legal/agreement_bodies.json").bufferedReader().use { it.readText() }.let { JSONObject(it) }
            } catch (_: Exception) {
                // A missing asset or bad JSON leaves the cache null, so later calls reopen the
                // file.
                null
            }
        }
        // optString yields an empty string for a missing key, so absent, empty and whitespace-only
        // entries all fall through. The returned body is trimmed.
        bodiesCache?.let { root ->
            root.optString(lang.jsonKey).trim().takeIf { it.isNotEmpty() }?.let { return it }
            // For example, a Chinese request whose key is missing gets the asset's "en" body
            // before the Chinese constant.
            root.optString("en").trim().takeIf { it.isNotEmpty() }?.let { return it }
        }
        // Reached only when the asset failed to load or has neither usable entry.
        return when (lang) {
            DisplayLang.ZH_HANS, DisplayLang.ZH_HANT -> AGREEMENT_ZH
            else -> AGREEMENT_EN
        }
    }
}
