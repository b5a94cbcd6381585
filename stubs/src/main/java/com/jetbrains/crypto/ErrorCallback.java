// Stand-in for the licensing client's crypto helpers: the party a login is started for.
package com.jetbrains.crypto;

public interface ErrorCallback {
}
