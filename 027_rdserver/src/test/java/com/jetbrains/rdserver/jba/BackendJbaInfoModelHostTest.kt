package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.ui.JBAccountInfoService.AgreementAcceptanceResult
import com.intellij.ui.JBAccountInfoService.LicenseListResult
import com.intellij.ui.JBAccountInfoService.LoginMode
import com.intellij.ui.JBAccountInfoService.LoginResult
import com.jetbrains.rd.ide.model.JbaAuthDataModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rdserver.core.BackendAppSession
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendJbaInfoModelHostTest {
  @Test
  fun `licences and trials are asked of the client's account, which refuses`(@TempDir dir: Path) = runBlocking {
    Host.start(dir)
    val guest = BackendAppSession.connect("guest", isOwner = false)
    val host = BackendJbaInfoModelHost.getInstance(guest)
    assertSame(host, BackendJbaInfoModelHost.getInstance(guest), "one bridge per client session")

    assertInstanceOf(LicenseListResult.LoginRequired::class.java, host.getAvailableLicenses("XX"))
    assertInstanceOf(LicenseListResult.LoginRequired::class.java, host.issueTrialLicense("XX", listOf("consent")))
    assertInstanceOf(LoginResult.LoginFailed::class.java, host.performLogin(LoginMode.BROWSER, null))
    assertInstanceOf(AgreementAcceptanceResult.Failure::class.java, host.recordAgreementAcceptance("XX", "EULA", Version(1, 0)))
    assertNull(host.getServiceConfiguration())

    assertNull(host.userData.value)
    guest.protocol.jbaInfoModel.jbaAuthData.value = JbaAuthDataModel(JbaUserModel("1", "a@b.c", "A B", "A"), "token")
    assertEquals("a@b.c", host.userData.value?.email)
    assertEquals("token", host.idToken.value)
  }
}
