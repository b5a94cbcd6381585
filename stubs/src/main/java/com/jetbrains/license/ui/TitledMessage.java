// Stand-in for the licensing client's missing class, with only the members its callers use.
package com.jetbrains.license.ui;

public class TitledMessage {
}
