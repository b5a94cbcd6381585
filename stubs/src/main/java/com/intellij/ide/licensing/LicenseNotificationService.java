// Stand-in for the licensing client's notification service: with no screen, the licence dialog is not shown.
package com.intellij.ide.licensing;

import com.intellij.openapi.application.Application;
import com.jetbrains.license.ui.TitledMessage;

public class LicenseNotificationService {
  public void reset() {
  }

  public void showLicenseDialog(Application application, LicenseSourceKind kind, TitledMessage message) {
  }
}
