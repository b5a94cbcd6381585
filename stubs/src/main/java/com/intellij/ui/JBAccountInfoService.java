// Stand-in for the host's account information service: its data types only (account data, licences, service
// configuration, auth-state topic). No account is signed in here.
package com.intellij.ui;

import com.intellij.util.messages.Topic;

import java.time.Instant;
import java.util.List;

public interface JBAccountInfoService {
  record JBAData(String id, String email, String presentableName, String firstName) {
  }

  enum LicenseKind { TRIAL, FREE, STANDARD }

  enum LicenseeType { COMPANY, CLASSROOM, INDIVIDUAL, OPENSOURCE, STUDENT, UNKNOWN }

  record JbaLicense(String licenseId, String licenseToken, LicenseKind licenseKind, LicenseeType licenseeType,
                    String countryCode, Instant expiresOn) {
  }

  interface LicenseListResult {
    record LicenseList(List<JbaLicense> licenses) implements LicenseListResult {
    }

    record LoginRequired() implements LicenseListResult {
    }

    record RequestFailed(String errorMessage) implements LicenseListResult {
    }
  }

  enum LoginMode { AUTO, BROWSER, TOKEN }

  interface LoginResult {
    record LoginSuccessful(JBAData jbaUser) implements LoginResult {
    }

    record LoginFailed(String errorMessage) implements LoginResult {
    }
  }

  interface AgreementAcceptanceResult {
    record Success() implements AgreementAcceptanceResult {
    }

    record Failure(String errorMessage) implements AgreementAcceptanceResult {
    }
  }

  record JbaOAuthProvider(String name, String displayName, String kind, String buttonText) {
  }

  record JbaServiceConfiguration(String openSource, String platformName, String productCode,
                                 List<JbaOAuthProvider> oauthProviders) {
  }

  interface AuthStateListener {
    Topic<AuthStateListener> TOPIC = new Topic<>(AuthStateListener.class);

    void authStateChanged(JBAData data);
  }
}
