// Stand-in for the account service model: only the members its callers use; no account is signed in.
package com.intellij.account.model;

public interface Descriptor {
}
