// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

import com.intellij.status.events.StatusEvent;

public interface LicenseSession extends Handle {

  void releaseSession(long key);

  void closeSession(long key);

  void submit(StatusEvent event, char keyChar, int keyMid, int keyLow) throws LicenseCheckException;
}
