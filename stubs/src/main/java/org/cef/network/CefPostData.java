// Stand-in for the embedded browser's (JCEF) request body: its elements in order.
package org.cef.network;

import java.util.ArrayList;
import java.util.List;

public class CefPostData {
  private final List<CefPostDataElement> elements = new ArrayList<>();

  public void addElement(CefPostDataElement element) {
    elements.add(element);
  }

  public int getElementCount() {
    return elements.size();
  }

  public void getElements(List<CefPostDataElement> out) {
    out.addAll(elements);
  }
}
