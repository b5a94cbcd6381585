package com.jetbrains.rdserver.unattendedHost;

import com.intellij.openapi.application.ApplicationManager;
import com.jetbrains.rdserver.net.FixedPort;
import com.jetbrains.rdserver.unattendedHost.customization.controlCenter.GatewayAdditionalInfo;
import host.Host;
import java.net.InetAddress;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class UnattendedHostManagerTest {
  @Test
  void initUnattendedModeFillsTheHostnameInfoForClients(@TempDir Path dir) throws Exception {
    Host.start(dir);
    UnattendedHostManager manager = ApplicationManager.getApplication().getService(UnattendedHostManager.class);
    manager.initUnattendedMode(InetAddress.getLoopbackAddress(), new FixedPort(0));

    assertTrue(manager.isUnattendedMode());
    GatewayAdditionalInfo info = ApplicationManager.getApplication().getService(GatewayAdditionalInfo.class);
    InetAddress local = InetAddress.getLocalHost();
    assertEquals(local.getCanonicalHostName(), info.getHostnameLong().getValue());
    String shortName = info.getHostnameShort().getValue();
    assertEquals(local.getHostName().split("\\.")[0], shortName);
    assertFalse(shortName.contains("."));
    assertEquals(63, info.getHostnameShortMaxLength().getValue());
  }
}
