// Stand-in for the licensing client's remote dialog and session framework: only the members its callers use.
package com.intellij.ide.remote.session;

import com.intellij.ide.dialogs.ActionInvoker;

public class ReflectiveChannelProxy {

  public ReflectiveChannelProxy(long p0, ActionInvoker p1) {
    }
}
