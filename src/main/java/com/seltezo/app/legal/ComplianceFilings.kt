/*
 * Constants for the legal footer: company name, ICP filing number, link targets, and a
 * filing-number format check.
 */
package com.seltezo.app.legal

object ComplianceFilings {
    const val COMPANY_ZH = "示例软件股份公司"
    const val ICP_NUMBER = "粤ICP备00000000号-1"
    const val ICP_URL = "https://beian.miit.gov.cn/"
    const val PRIVACY_URL = "https://app.example/home/privacy.html"
    const val TERMS_URL = "https://app.example/home/terms.html"
    /** 公安机关登记备案号，未设置时为 null。 */
    val publicSecurityNumber: String? = null

    private val icpPattern = Regex("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]ICP备\\d{6,}号(-\\d+)?$")

    /**
     * Input is trimmed first, so ICP_NUMBER passes: one listed region character, eight digits,
     * then the optional suffix -1.
     */
    fun isValidIcp(number: String): Boolean = icpPattern.matches(number.trim())
}
