// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

import java.util.function.Consumer;

public class LicenseController {

  public Object ticketStateFlow;

  public ExtensionEntry requestTicket(String p0) {
      return null;
    }

  public boolean allowObtainTicketFromCache() {
      return false;
    }

  public Object updateLicenseType(ExtensionEntry p0) {
      return null;
    }

  public Object notificationService;

  public Object setCurrentTicket(ExtensionEntry p0) {
      return null;
    }

  public Object licenseSource;

  public Object scheduleRenewTicket(Object p0, Object p1) {
      return null;
    }

  protected String getSessionKey(long key) {
      return null;
    }

  protected TicketStatus resolveStatus(ExtensionEntry ticket, char keyChar, int keyMid, int keyLow) {
      return null;
    }

  protected boolean checkResponse(long key, String serverUrl, String ticketId) {
      return false;
    }

  protected ExtensionEntry obtainTicket(long key, String serverUrl, Consumer consumer) throws LicenseTimeoutException, LicenseErrorException, LicenseExpiredException, LicenseRejectedException {
      return null;
    }
}
