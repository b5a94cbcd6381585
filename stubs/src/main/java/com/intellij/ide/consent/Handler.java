// Stand-in for the account login and consent framework: a listener the consent host keeps and tells of changes.
package com.intellij.ide.consent;

public interface Handler {
}
