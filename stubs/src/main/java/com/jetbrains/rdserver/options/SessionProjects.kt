// Stand-in for the split backend's session helpers used by the settings host.
package com.jetbrains.rdserver.options

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession

/** The client's project sessions (the property form the settings host uses). */
internal val ClientAppSession.projectSessions: List<ClientProjectSession> get() = getProjectSessions()
