// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util.net;

import javax.swing.JComponent;

public class HttpConfigurable {

  public static void editConfigurable(JComponent p0) {
    }
}
