// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;


public class ConsentHostDialog {

  public ConsentHostDialog(ConsentHost p0, ConsentMode p1, long p2, String p3, String p4) {
    }
}
