// Stand-in for the licensing client's controller: the base of a licence session (its context, server address and
// notifier, ticket state, notification service, licence source). There is no licence server here: requesting a
// ticket always refuses, and no ticket is ever current.
package com.intellij.ide.licensing;

import java.util.function.Consumer;

public class LicenseController {
  public final TicketState ticketStateFlow = new TicketState();
  public final LicenseNotificationService notificationService = new LicenseNotificationService();
  public final LicenseSource licenseSource = () -> LicenseSourceKind.NONE;
  protected final LicenseContext context;
  protected final String serverAddress;
  protected final LicenseNotifier notifier;

  public LicenseController(LicenseContext context, long key, String serverAddress, LicenseNotifier notifier) {
    this.context = context;
    this.serverAddress = serverAddress;
    this.notifier = notifier;
  }

  public ExtensionEntry requestTicket(String serverUrl) {
    throw new TicketRequestException("no licence server: the ticket request is refused");
  }

  public boolean allowObtainTicketFromCache() {
    return false;
  }

  public void updateLicenseType(ExtensionEntry ticket) {
  }

  public void setCurrentTicket(ExtensionEntry ticket) {
  }

  public void scheduleRenewTicket(long timestamp, long prolongationPeriod) {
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

  protected ExtensionEntry obtainTicket(long key, String serverUrl, Consumer consumer)
    throws LicenseTimeoutException, LicenseErrorException, LicenseExpiredException, LicenseRejectedException {
    throw new LicenseRejectedException("no licence server: the ticket request is refused");
  }
}
