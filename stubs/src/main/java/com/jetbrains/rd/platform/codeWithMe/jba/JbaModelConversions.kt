// Stand-in for the remote-dev platform's conversions between the account service's types and their protocol models.
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService.AgreementAcceptanceResult
import com.intellij.ui.JBAccountInfoService.JBAData
import com.intellij.ui.JBAccountInfoService.JbaLicense
import com.intellij.ui.JBAccountInfoService.JbaOAuthProvider
import com.intellij.ui.JBAccountInfoService.JbaServiceConfiguration
import com.intellij.ui.JBAccountInfoService.LicenseKind
import com.intellij.ui.JBAccountInfoService.LicenseListResult
import com.intellij.ui.JBAccountInfoService.LicenseeType
import com.intellij.ui.JBAccountInfoService.LoginMode
import com.intellij.ui.JBAccountInfoService.LoginResult
import com.jetbrains.rd.ide.model.AgreementAcceptanceResultModel
import com.jetbrains.rd.ide.model.JbaServiceConfigurationModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LoginModeModel
import com.jetbrains.rd.ide.model.LoginResultModel
import java.time.Instant

fun JbaUserModel.fromModel(): JBAData = JBAData(id, email, presentableName, firstName)

fun LoginMode.toModel(): LoginModeModel = LoginModeModel.valueOf(name)

fun JbaServiceConfigurationModel?.fromModel(): JbaServiceConfiguration? = this?.let { c ->
  JbaServiceConfiguration(c.openSource, c.platformName, c.productCode,
                          c.oauthProviders.map { JbaOAuthProvider(it.name, it.displayName, it.kind, it.buttonText) })
}

fun LoginResultModel?.fromModel(): LoginResult? = when (this) {
  null -> null
  is LoginResultModel.Successful -> LoginResult.LoginSuccessful(jbaUser.fromModel())
  is LoginResultModel.Failed -> LoginResult.LoginFailed(errorMessage)
}

fun LicenseListResultModel?.fromModel(): LicenseListResult? = when (this) {
  null -> null
  is LicenseListResultModel.LicenseList -> LicenseListResult.LicenseList(licenses.map {
    JbaLicense(it.licenseId, it.licenseToken, LicenseKind.valueOf(it.kind), LicenseeType.valueOf(it.licenseeType), it.countryCode,
               it.expiresOnMillis?.let(Instant::ofEpochMilli))
  })
  LicenseListResultModel.LoginRequired -> LicenseListResult.LoginRequired()
  is LicenseListResultModel.RequestFailed -> LicenseListResult.RequestFailed(errorMessage)
}

fun AgreementAcceptanceResultModel?.fromModel(): AgreementAcceptanceResult? = when (this) {
  null -> null
  AgreementAcceptanceResultModel.Success -> AgreementAcceptanceResult.Success()
  is AgreementAcceptanceResultModel.Failure -> AgreementAcceptanceResult.Failure(errorMessage)
}
