// Stand-in for the licensing client's remote dialog and session framework: only the members its callers use.
package com.intellij.ide.remote.session;

import com.intellij.account.data.AccountData;
import com.intellij.ide.licensing.model.AccountProvider;
import com.intellij.ide.licensing.model.ProviderResult;
import com.intellij.ide.licensing.model.StandaloneProvider;

public class ModuleEntry {

  public ModuleEntry(StandaloneProvider p0, ProviderResult p1) {
    }

  public ModuleEntry(AccountProvider p0, AccountData p1) {
    }
}
