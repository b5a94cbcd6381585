// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

import com.intellij.openapi.application.Application;

public interface ApplicationCallback {

  void execute(Application application);

  void scheduleRetry(long delayMs);
}
