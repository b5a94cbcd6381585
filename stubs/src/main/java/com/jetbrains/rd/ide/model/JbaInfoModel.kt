// Stand-in for the protocol's account model between host and client: the client's account data and the calls the
// host forwards to the client's account service. Unless the client side sets its own handlers, the client's account
// stand-in answers every call with a refusal (nobody is logged in, no licence is given, no trial is issued).
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.reactive.Property

data class JbaUserModel(val id: String, val email: String, val presentableName: String, val firstName: String?)

data class JbaAuthDataModel(val jbaUser: JbaUserModel?, val idToken: String?)

data class JbaOAuthProviderModel(val name: String, val displayName: String, val kind: String, val buttonText: String)

data class JbaServiceConfigurationModel(val openSource: String?, val platformName: String?, val productCode: String?,
                                        val oauthProviders: List<JbaOAuthProviderModel>)

enum class LoginModeModel { AUTO, BROWSER, TOKEN }

data class LoginParams(val mode: LoginModeModel, val authProviderId: String?)

sealed class LoginResultModel {
  data class Successful(val jbaUser: JbaUserModel) : LoginResultModel()
  data class Failed(val errorMessage: String) : LoginResultModel()
}

data class GetLicensesParams(val productCode: String)

data class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String)

data class JbaLicenseModel(val licenseId: String, val licenseToken: String?, val kind: String, val licenseeType: String,
                           val countryCode: String?, val expiresOnMillis: Long?)

sealed class LicenseListResultModel {
  data class LicenseList(val licenses: List<JbaLicenseModel>) : LicenseListResultModel()
  object LoginRequired : LicenseListResultModel()
  data class RequestFailed(val errorMessage: String) : LicenseListResultModel()
}

data class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersion: String)

sealed class AgreementAcceptanceResultModel {
  object Success : AgreementAcceptanceResultModel()
  data class Failure(val errorMessage: String) : AgreementAcceptanceResultModel()
}

class JbaInfoModel {
  val jbaAuthData = Property<JbaAuthDataModel?>(null)
  val getServiceConfiguration = RdCall<Unit, JbaServiceConfigurationModel?>()
  val performLogin = RdCall<LoginParams, LoginResultModel?>()
  val getAvailableLicenses = RdCall<GetLicensesParams, LicenseListResultModel?>()
  val issueTrialLicense = RdCall<IssueTrialLicenseParams, LicenseListResultModel?>()
  val recordAgreementAcceptance = RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel?>()

  init {
    getServiceConfiguration.set { _, _ -> RdTask.fromResult(null) }
    performLogin.set { _, _ -> RdTask.fromResult(LoginResultModel.Failed("No account service on this client")) }
    getAvailableLicenses.set { _, _ -> RdTask.fromResult(LicenseListResultModel.LoginRequired) }
    issueTrialLicense.set { _, _ -> RdTask.fromResult(LicenseListResultModel.LoginRequired) }
    recordAgreementAcceptance.set { _, _ -> RdTask.fromResult(AgreementAcceptanceResultModel.Failure("No account service on this client")) }
  }
}

val Protocol.jbaInfoModel: JbaInfoModel get() = getOrCreateExtension(JbaInfoModel::class.java) { JbaInfoModel() }
