package com.intellij.ide.dialogs;

import com.intellij.jbaccount.Descriptor;
import com.intellij.icons.AllIcons;
import com.intellij.ide.licensing.AssetRoot;
import com.intellij.ide.licensing.ComponentHolder;
import com.intellij.ide.licensing.ObjectStore;
import com.intellij.ide.licensing.AssetBundle;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class PluginListCellRenderer implements ListCellRenderer {
  private final Map<String, Icon> iconCache = new HashMap<>();
  private final DialogOwner model;
  private boolean highlighted = true;

  private static void collectPlugins(Consumer consumer, long key) {
    try {
      String flag = Labels.current();
      if (key <= 0L) {
        return;
      }
      if (flag != null && PluginManagerCore.arePluginsInitialized()) {
        Object plugins = ReflectionBridge.findMethod(6838911882104159817L, key)
          .invoke(null, ReflectionBridge.args(PluginManagerCore.getPlugins()));
        consumer.accept(plugins);
        return;
      }
      CompletableFuture enabledPluginRawList = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
      enabledPluginRawList.thenAcceptAsync(consumer, (Executor) runnable -> SwingUtilities.invokeLater(runnable));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public PluginListCellRenderer(DialogOwner model, long key) {
    long loadKey = key ^ 0x5a540e4df616L;
    collectPlugins((Consumer<List>) list -> {
      try {
        long cacheKey = 90443763891593L;
        String flag = Labels.current();
        Iterator iterator = list.iterator();
        do {
          if (!iterator.hasNext()) {
            return;
          }
          IdeaPluginDescriptor descriptor = (IdeaPluginDescriptor) iterator.next();
          if (flag != null && descriptor.getProductCode() == null) {
            continue;
          }
          Icon icon = PluginLogoApi.getIcon(descriptor, 40, 40, null);
          Object cache = ReflectionBridge.findField(4592982099325027336L, cacheKey).get(this);
          ReflectionBridge.findMethod(4381752950283532991L, cacheKey)
            .invoke(cache, ReflectionBridge.args(descriptor.getProductCode(), icon));
        }
        while (flag != null);
      }
      catch (InvocationTargetException e) {
        throw rethrow(e.getTargetException());
      }
      catch (Throwable t) {
        throw rethrow(t);
      }
    }, loadKey);
    this.model = model;
  }

  public void setHighlighted(long key, boolean highlighted) {
    this.highlighted = highlighted;
  }

  public Component renderPluginCell(JList list,
                                    char keyHigh,
                                    AssetRoot pluginId,
                                    int index,
                                    int keyMid,
                                    boolean isSelected,
                                    int keyLow,
                                    final boolean cellHasFocus) {
    try {
      // the call key arrives split into a char and two ints
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long holderKey = key ^ 0x67a1e3521749L;
      int holderHigh = (int) (holderKey >>> 48);
      int holderMid = (int) (holderKey << 16 >>> 32);
      int holderLow = (int) (holderKey << 48 >>> 48);
      long descriptorKey = key ^ 0x32b7eee99aacL;
      long expiredKey = key ^ 0x519fad52d881L;
      int expiredHigh = (int) (expiredKey >>> 48);
      int expiredMid = (int) (expiredKey << 16 >>> 32);
      int expiredLow = (int) (expiredKey << 48 >>> 48);
      long iconKey = key ^ 0x464f4c63e38cL;
      int iconHigh = (int) (iconKey >>> 48);
      int iconMid = (int) (iconKey << 16 >>> 32);
      int iconLow = (int) (iconKey << 48 >>> 48);
      long nameKey = key ^ 0x292d736aef08L;
      long descriptionKey = key ^ 0x6fa6d2763f63L;
      long errorColorKey = key ^ 0x3b852acee451L;
      long sameItemKey = key ^ 0x34bc4897653fL;
      int sameHigh = (int) (sameItemKey >>> 48);
      int sameMid = (int) (sameItemKey << 16 >>> 32);
      int sameLow = (int) (sameItemKey << 48 >>> 48);
      long titleMessageKey = key ^ 0x5fd9dd39f8acL;
      long groupKey = key ^ 0x7e4db2740e73L;

      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(false);
      String flag = Labels.current();

      Object owner = ReflectionBridge.findField(2676128065724987174L, key).get(this);
      ComponentHolder holder = (ComponentHolder) ReflectionBridge.findMethod(2805810699079994114L, key)
        .invoke(owner, ReflectionBridge.args((char) holderHigh, holderMid, pluginId, holderLow));
      Descriptor descriptor;
      if (keyLow < 0) {
        descriptor = (Descriptor) (Object) holder;
      }
      else if (flag != null && holder == null) {
        descriptor = null;
      }
      else {
        descriptor = (Descriptor) ReflectionBridge.findMethod(2766620748776817803L, key)
          .invoke(holder, ReflectionBridge.args(descriptorKey));
      }

      boolean expired;
      if (keyLow < 0) {
        expired = (Boolean) (Object) descriptor;
      }
      else if (flag != null && descriptor == null) {
        expired = true;
      }
      else {
        expired = (Boolean) ReflectionBridge.findMethod(2766846654071707472L, key)
          .invoke(descriptor, ReflectionBridge.args((char) expiredHigh, expiredMid, expiredLow));
      }

      final JLabel iconLabel = new JLabel(getPluginIcon(pluginId, (char) iconHigh, iconMid, iconLow, expired));
      iconLabel.setBorder(JBUI.Borders.empty(6, 10));
      panel.add(iconLabel, decodeString(16252680 - (char) -15142, 16252680 - (char) -28292, (int) key));

      Box nameAndDescription = new JBBox(BoxLayout.Y_AXIS);
      nameAndDescription.add(Box.createVerticalGlue());
      nameAndDescription.setBorder(JBUI.Borders.emptyRight(10));

      Object nameOwner = ReflectionBridge.findField(2676128065724987174L, key).get(this);
      final JLabel nameLabel = new JLabel((String) ReflectionBridge.findMethod(2803817554651736248L, key)
        .invoke(nameOwner, ReflectionBridge.args(nameKey, pluginId)));
      nameLabel.setFont(nameLabel.getFont().deriveFont(13f).deriveFont(Font.BOLD));
      final Color fg =
        UIUtil.getListForeground(isSelected, true);
      nameLabel.setForeground(fg);

      nameAndDescription.add(nameLabel);
      nameAndDescription.add(Box.createVerticalStrut(JBUI.scale(3)));

      final JLabel descriptionLabel = new JLabel(getDescription(descriptionKey, pluginId));
      Color descriptionColor;
      if (keyLow >= 0 && flag != null && descriptor == null) {
        descriptionColor = fg;
      }
      else {
        boolean descriptionExpired = keyLow < 0
                                     ? (Boolean) (Object) descriptor
                                     : (Boolean) ReflectionBridge.findMethod(2766846654071707472L, key)
                                       .invoke(descriptor, ReflectionBridge.args((char) expiredHigh, expiredMid, expiredLow));
        if (flag != null && !descriptionExpired) {
          descriptionColor = fg;
        }
        else if (flag != null ? isSelected : descriptionExpired) {
          descriptionColor = getPlaceholderColor();
        }
        else {
          descriptionColor = getErrorColor(errorColorKey);
        }
      }
      descriptionLabel.setForeground(descriptionColor);
      if (flag != null) {
        if (!SystemInfo.isWindows) {
          final Font font = descriptionLabel.getFont();
          descriptionLabel.setFont(font.deriveFont(font.getSize() - 1f));
        }
        nameAndDescription.add(descriptionLabel);
        nameAndDescription.add(Box.createVerticalGlue());

        panel.add(nameAndDescription, decodeString(16252680 - (char) -15143, -16252680 - -(char) -20004, (int) key));
      }

      final SelectablePanel wrappedPanel = SelectablePanel.wrap(panel);
      int topInset = highlighted ? 1 : 0;
      if (flag != null) {
        if (!highlighted) {
          wrappedPanel.setOpaque(false);
        }
        if (isSelected) {
          wrappedPanel.setSelectionColor(UIUtil.getListBackground(isSelected, true));
        }
        wrappedPanel.setBackground(UIUtil.getListBackground());
        wrappedPanel.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());
        topInset = 0;
      }

      JBInsets selectionInsets = JBUI.insets(topInset, JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get());
      wrappedPanel.setSelectionInsets(selectionInsets);
      wrappedPanel.setBorder(JBUI.Borders.empty(selectionInsets));
      Component toReturn = wrappedPanel;

      boolean isSameItem = isSameItem((char) sameHigh, sameMid, sameLow, pluginId);
      if (flag == null) {
        if (!isSameItem) {
          ((JPanel) toReturn).setOpaque(false);
        }
      }
      else {
        // null: no group header above this row
        Boolean hideLine = null;
        if (!isSameItem) {
          isSameItem = isSameItem((char) sameHigh, sameMid, sameLow, pluginId);
        }
        else if (keyMid < 0) {
          isSameItem = index != 0;
        }
        else if (index == 0 ||
                 (keyMid > 0 && !isSameItem((char) sameHigh, sameMid, sameLow,
                                            (AssetRoot) list.getModel().getElementAt(index - 1)))) {
          hideLine = false;
        }
        else {
          isSameItem = isSameItem((char) sameHigh, sameMid, sameLow, pluginId);
        }
        if (hideLine == null && !isSameItem && index == 0) {
          hideLine = true;
        }
        if (hideLine != null) {
          String titleId = hideLine
                           ? decodeString(16252680 - (char) -15141, 16252680 - (char) -26731, (int) key)
                           : decodeString(16252680 - (char) -15140, -16252680 - -(char) -20807, (int) key);
          String title = (String) ReflectionBridge.findMethod(2758137026460976259L, key)
            .invoke(null, ReflectionBridge.args(titleId, titleMessageKey, new Object[0]));
          JPanel pluginsGroupPanel = createGroupPanel(groupKey, list, wrappedPanel, title, hideLine);
          toReturn = pluginsGroupPanel;
        }
        if (keyMid >= 0) {
          ((JPanel) toReturn).getAccessibleContext().setAccessibleName(
            AccessibleContextUtil.combineAccessibleStrings(nameLabel.getText(),
                                                           decodeString(16252680 - (char) -15138, -16252680 - -(char) -20474, (int) key),
                                                           descriptionLabel.getText()));
          if (!highlighted) {
            ((JPanel) toReturn).setOpaque(false);
          }
        }
      }

      if (keyLow >= 0 && ObjectStore.get() != null) {
        Labels.setCurrent("");
      }
      return toReturn;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private JPanel createGroupPanel(long key, JList list, @Nls SelectablePanel wrappedPanel, @Nls String title, boolean hideLine) {
    Box titlePanel = new JBBox(BoxLayout.X_AXIS);
    titlePanel.setOpaque(highlighted);

    titlePanel.setBackground(list.getBackground());
    GroupHeaderSeparator separator = new GroupHeaderSeparator(new JBInsets(0, 20, 8, 0));
    separator.setCaption(title);
    separator.setHideLine(hideLine);
    separator.setCaptionCentered(false);
    titlePanel.add(separator);

    JPanel pluginsGroupPanel = new GroupPanel(this, new BorderLayout());
    pluginsGroupPanel.add(wrappedPanel, decodeString(-1300083330 - -(char) -6438, -1300083330 - -(char) -6301, (int) key));
    pluginsGroupPanel.add(titlePanel, decodeString(-1300083330 - -(char) -6435, 1299952260 + (char) -3180, (int) key));
    return pluginsGroupPanel;
  }

  private boolean isSameItem(char keyHigh, int keyMid, int keyLow, AssetRoot pluginId) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long itemKey = key ^ 0x37a27994d3e3L;
      String flag = Labels.current();
      Object owner = ReflectionBridge.findField(4619761863728222745L, key).get(this);
      final AssetRoot item = (AssetRoot) ReflectionBridge.findMethod(4885809134976888613L, key)
        .invoke(owner, ReflectionBridge.args(itemKey));

      boolean equals = pluginId.equals(item);
      if (flag != null) {
        equals = !equals;
      }
      return equals;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NlsContexts.Label
  private String getDescription(long key, AssetRoot root) {
    try {
      long holderKey = key ^ 0x8073124282aL;
      int holderHigh = (int) (holderKey >>> 48);
      int holderMid = (int) (holderKey << 16 >>> 32);
      int holderLow = (int) (holderKey << 48 >>> 48);
      long descriptorKey = key ^ 0x5d113c9fa5cfL;
      long sameItemKey = key ^ 0x5b1a9ae15a5cL;
      int sameHigh = (int) (sameItemKey >>> 48);
      int sameMid = (int) (sameItemKey << 16 >>> 32);
      int sameLow = (int) (sameItemKey << 48 >>> 48);
      long messageKey = key ^ 0x307f0f4fc7cfL;
      long expiredKey = key ^ 0x3e397f24e7e2L;
      int expiredHigh = (int) (expiredKey >>> 48);
      int expiredMid = (int) (expiredKey << 16 >>> 32);
      int expiredLow = (int) (expiredKey << 48 >>> 48);
      long dateKey = key ^ 0x739012186ec6L;
      String flag = Labels.current();

      if (root == (AssetRoot) ReflectionBridge.findField(1842739924212132933L, key).get(null)) {
        return " ";
      }

      Object owner = ReflectionBridge.findField(1891771237383505989L, key).get(this);
      ComponentHolder holder = (ComponentHolder) ReflectionBridge.findMethod(1842907184058430561L, key)
        .invoke(owner, ReflectionBridge.args((char) holderHigh, holderMid, root, holderLow));
      Descriptor descriptor;
      if (key <= 0L) {
        descriptor = (Descriptor) (Object) holder;
      }
      else if (flag != null && holder == null) {
        descriptor = null;
      }
      else {
        descriptor = (Descriptor) ReflectionBridge.findMethod(1803248888982240232L, key)
          .invoke(holder, ReflectionBridge.args(descriptorKey));
      }

      if (key > 0L && flag != null && descriptor == null) {
        if (isSameItem((char) sameHigh, sameMid, sameLow, root)) {
          return (String) ReflectionBridge.findMethod(1812048652004834272L, key)
            .invoke(null, ReflectionBridge.args(decodeString(-763351680 - -(char) -10294, 763351680 - (char) -10624, (int) key),
                                                messageKey, new Object[0]));
        }
        return (String) ReflectionBridge.findMethod(1812048652004834272L, key)
          .invoke(null, ReflectionBridge.args(decodeString(-763351680 - -(char) -10299, -763220610 + -(char) -4118, (int) key),
                                              messageKey, new Object[0]));
      }

      if (flag != null && (Boolean) ReflectionBridge.findMethod(1803339779284805683L, key)
        .invoke(descriptor, ReflectionBridge.args((char) expiredHigh, expiredMid, expiredLow))) {
        return (String) ReflectionBridge.findMethod(1812048652004834272L, key)
          .invoke(null, ReflectionBridge.args(decodeString(-763351680 - -(char) -10300, 763351680 - (char) -4948, (int) key),
                                              messageKey, new Object[0]));
      }

      Date date = (Date) ReflectionBridge.findMethod(1849870541952277170L, key)
        .invoke(descriptor, ReflectionBridge.args(dateKey));
      if (key <= 0L) {
        return (String) (Object) date;
      }
      if (date == null || descriptor instanceof AssetBundle) {
        return (String) ReflectionBridge.findMethod(1812048652004834272L, key)
          .invoke(null, ReflectionBridge.args(decodeString(-763351680 - -(char) -10297, -763220610 + -(char) -19772, (int) key),
                                              messageKey, new Object[0]));
      }
      return (String) ReflectionBridge.findMethod(1812048652004834272L, key)
        .invoke(null, ReflectionBridge.args(decodeString(-763351680 - -(char) -10298, 763220610 + (char) -8675, (int) key),
                                            messageKey, new Object[]{}));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private Icon getPluginIcon(AssetRoot root, char keyHigh, int keyMid, int keyLow, boolean expired) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long sameItemKey = key ^ 0x72f304f486b3L;
      int sameHigh = (int) (sameItemKey >>> 48);
      int sameMid = (int) (sameItemKey << 16 >>> 32);
      int sameLow = (int) (sameItemKey << 48 >>> 48);
      long codeKey = key ^ 0x576665926a04L;
      String flag = Labels.current();

      Icon icon;
      if (flag == null) {
        icon = (Icon) (Object) this;
      }
      else if (isSameItem((char) sameHigh, sameMid, sameLow, root)) {
        Object cache = ReflectionBridge.findField(-4130185141353906917L, key).get(this);
        Object code = ReflectionBridge.findMethod(-4180892271222681759L, key)
          .invoke(root, ReflectionBridge.args(codeKey));
        icon = (Icon) ReflectionBridge.findMethod(-4191366148947761528L, key)
          .invoke(cache, ReflectionBridge.args(code));
      }
      else {
        icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);
      }

      if (keyMid > 0 && root == (AssetRoot) ReflectionBridge.findField(-4216051106367803222L, key).get(null)) {
        icon = AllIcons.Plugins.PluginLogo;
      }
      if (icon == null) {
        return null;
      }

      if (expired) {
        LayeredIcon icon1 = new LayeredIcon(2);

        icon1.setIcon(icon, 0, 0);
        icon1.setIcon(AllIcons.Plugins.Disabled, 1, 6);
        icon = icon1;
      }
      return icon;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static @NotNull JBColor getErrorColor(long key) {
    final JBColor color = JBColor.namedColor(decodeString(708433350 + 2221, -708433350 - -116, (int) key),
                                             new JBColor(new Color(0xc7222d), DarculaColors.RED));
    return color;
  }

  private static JBColor getPlaceholderColor() {
    return JBColor.PINK;
  }

  @Override
  public Component getListCellRendererComponent(JList list,
                                                Object pluginId,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {
    long key = 45034349877120L;
    long renderKey = key ^ 0x1265609a7096L;
    return renderPluginCell(list, (char) (int) (renderKey >>> 48), (AssetRoot) pluginId, index,
                            (int) (renderKey << 16 >>> 32), isSelected, (int) (renderKey << 48 >>> 48), cellHasFocus);
  }

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    String[] results = new String[17];
    int index = 0;
    String packed = "";
    int len = packed.length();
    // each chunk is preceded by its length; the first chunk length is fixed
    char chunkLength = '\u0004';
    int pos = -1;
    int key = 37;
    boolean lastPart = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mix;
        switch (i % 7) {
          case 0:
            mix = 23;
            break;
          case 1:
            mix = 30;
            break;
          case 2:
            mix = 126;
            break;
          case 3:
            mix = 85;
            break;
          case 4:
            mix = 42;
            break;
          case 5:
            mix = 57;
            break;
          default:
            mix = 2;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mix));
        i++;
      }
      while (i < chars.length);
      results[index++] = new String(chars).intern();
      if ((pos += chunkLength) < len) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      len = packed.length();
      chunkLength = '\u0011';
      pos = -1;
      key = 60;
      lastPart = true;
    }
    encodedStrings = results;
    decodedStrings = new String[17];
  }

  private static String decodeString(int hash, int len, int pos) {
    hash = ((hash ^ pos) ^ 0x1d38) & 0xFFFF;
    if (decodedStrings[hash] == null) {
      char[] chars = encodedStrings[hash].toCharArray();
      int mask1, mask2;
      int shift = 0;
      switch (chars[0] & 0xFF) {
        case 0: {
          shift = 50;
          break;
        }
        case 1: {
          shift = 123;
          break;
        }
        case 2: {
          shift = 47;
          break;
        }
        case 3: {
          shift = 121;
          break;
        }
        case 4: {
          shift = 225;
          break;
        }
        case 5: {
          shift = 168;
          break;
        }
        case 6: {
          shift = 11;
          break;
        }
        case 7: {
          shift = 57;
          break;
        }
        case 8: {
          shift = 238;
          break;
        }
        case 9: {
          shift = 24;
          break;
        }
        case 10: {
          shift = 7;
          break;
        }
        case 11: {
          shift = 170;
          break;
        }
        case 12: {
          shift = 41;
          break;
        }
        case 13: {
          shift = 218;
          break;
        }
        case 14: {
          shift = 72;
          break;
        }
        case 15: {
          shift = 99;
          break;
        }
        case 16: {
          shift = 194;
          break;
        }
        case 17: {
          shift = 214;
          break;
        }
        case 18: {
          shift = 177;
          break;
        }
        case 19: {
          shift = 65;
          break;
        }
        case 20: {
          shift = 223;
          break;
        }
        case 21: {
          shift = 9;
          break;
        }
        case 22: {
          shift = 230;
          break;
        }
        case 23: {
          shift = 81;
          break;
        }
        case 24: {
          shift = 155;
          break;
        }
        case 25: {
          shift = 90;
          break;
        }
        case 26: {
          shift = 124;
          break;
        }
        case 27: {
          shift = 242;
          break;
        }
        case 28: {
          shift = 208;
          break;
        }
        case 29: {
          shift = 12;
          break;
        }
        case 30: {
          shift = 69;
          break;
        }
        case 31: {
          shift = 181;
          break;
        }
        case 32: {
          shift = 21;
          break;
        }
        case 33: {
          shift = 190;
          break;
        }
        case 34: {
          shift = 78;
          break;
        }
        case 35: {
          shift = 169;
          break;
        }
        case 36: {
          shift = 173;
          break;
        }
        case 37: {
          shift = 31;
          break;
        }
        case 38: {
          shift = 76;
          break;
        }
        case 39: {
          shift = 3;
          break;
        }
        case 40: {
          shift = 14;
          break;
        }
        case 41: {
          shift = 91;
          break;
        }
        case 42: {
          shift = 2;
          break;
        }
        case 43: {
          shift = 37;
          break;
        }
        case 44: {
          shift = 232;
          break;
        }
        case 45: {
          shift = 198;
          break;
        }
        case 46: {
          shift = 125;
          break;
        }
        case 47: {
          shift = 167;
          break;
        }
        case 48: {
          shift = 184;
          break;
        }
        case 49: {
          shift = 82;
          break;
        }
        case 50: {
          shift = 55;
          break;
        }
        case 51: {
          shift = 219;
          break;
        }
        case 52: {
          shift = 75;
          break;
        }
        case 53: {
          shift = 60;
          break;
        }
        case 54: {
          shift = 56;
          break;
        }
        case 55: {
          shift = 250;
          break;
        }
        case 56: {
          shift = 18;
          break;
        }
        case 57: {
          shift = 87;
          break;
        }
        case 58: {
          shift = 187;
          break;
        }
        case 59: {
          shift = 95;
          break;
        }
        case 60: {
          shift = 52;
          break;
        }
        case 61: {
          shift = 150;
          break;
        }
        case 62: {
          shift = 171;
          break;
        }
        case 63: {
          shift = 118;
          break;
        }
        case 64: {
          shift = 27;
          break;
        }
        case 65: {
          shift = 117;
          break;
        }
        case 66: {
          shift = 19;
          break;
        }
        case 67: {
          shift = 231;
          break;
        }
        case 68: {
          shift = 149;
          break;
        }
        case 69: {
          shift = 46;
          break;
        }
        case 70: {
          shift = 207;
          break;
        }
        case 71: {
          shift = 122;
          break;
        }
        case 72: {
          shift = 176;
          break;
        }
        case 73: {
          shift = 131;
          break;
        }
        case 74: {
          shift = 222;
          break;
        }
        case 75: {
          shift = 54;
          break;
        }
        case 76: {
          shift = 83;
          break;
        }
        case 77: {
          shift = 86;
          break;
        }
        case 78: {
          shift = 128;
          break;
        }
        case 79: {
          shift = 43;
          break;
        }
        case 80: {
          shift = 98;
          break;
        }
        case 81: {
          shift = 115;
          break;
        }
        case 82: {
          shift = 108;
          break;
        }
        case 83: {
          shift = 80;
          break;
        }
        case 84: {
          shift = 32;
          break;
        }
        case 85: {
          shift = 145;
          break;
        }
        case 86: {
          shift = 85;
          break;
        }
        case 87: {
          shift = 162;
          break;
        }
        case 88: {
          shift = 109;
          break;
        }
        case 89: {
          shift = 172;
          break;
        }
        case 90: {
          shift = 129;
          break;
        }
        case 91: {
          shift = 61;
          break;
        }
        case 92: {
          shift = 42;
          break;
        }
        case 93: {
          shift = 246;
          break;
        }
        case 94: {
          shift = 132;
          break;
        }
        case 95: {
          shift = 23;
          break;
        }
        case 96: {
          shift = 13;
          break;
        }
        case 97: {
          shift = 206;
          break;
        }
        case 98: {
          shift = 247;
          break;
        }
        case 99: {
          shift = 77;
          break;
        }
        case 100: {
          shift = 51;
          break;
        }
        case 101: {
          shift = 209;
          break;
        }
        case 102: {
          shift = 73;
          break;
        }
        case 103: {
          shift = 180;
          break;
        }
        case 104: {
          shift = 221;
          break;
        }
        case 105: {
          shift = 226;
          break;
        }
        case 106: {
          shift = 252;
          break;
        }
        case 107: {
          shift = 15;
          break;
        }
        case 108: {
          shift = 143;
          break;
        }
        case 109: {
          shift = 228;
          break;
        }
        case 110: {
          shift = 140;
          break;
        }
        case 111: {
          shift = 185;
          break;
        }
        case 112: {
          shift = 38;
          break;
        }
        case 113: {
          shift = 59;
          break;
        }
        case 114: {
          shift = 161;
          break;
        }
        case 115: {
          shift = 148;
          break;
        }
        case 116: {
          shift = 151;
          break;
        }
        case 117: {
          shift = 104;
          break;
        }
        case 118: {
          shift = 141;
          break;
        }
        case 119: {
          shift = 253;
          break;
        }
        case 120: {
          shift = 101;
          break;
        }
        case 121: {
          shift = 243;
          break;
        }
        case 122: {
          shift = 165;
          break;
        }
        case 123: {
          shift = 139;
          break;
        }
        case 124: {
          shift = 193;
          break;
        }
        case 125: {
          shift = 53;
          break;
        }
        case 126: {
          shift = 70;
          break;
        }
        case 127: {
          shift = 114;
          break;
        }
        case 128: {
          shift = 192;
          break;
        }
        case 129: {
          shift = 196;
          break;
        }
        case 130: {
          shift = 195;
          break;
        }
        case 131: {
          shift = 249;
          break;
        }
        case 132: {
          shift = 159;
          break;
        }
        case 133: {
          shift = 164;
          break;
        }
        case 134: {
          shift = 0;
          break;
        }
        case 135: {
          shift = 239;
          break;
        }
        case 136: {
          shift = 178;
          break;
        }
        case 137: {
          shift = 17;
          break;
        }
        case 138: {
          shift = 66;
          break;
        }
        case 139: {
          shift = 26;
          break;
        }
        case 140: {
          shift = 79;
          break;
        }
        case 141: {
          shift = 111;
          break;
        }
        case 142: {
          shift = 199;
          break;
        }
        case 143: {
          shift = 146;
          break;
        }
        case 144: {
          shift = 67;
          break;
        }
        case 145: {
          shift = 254;
          break;
        }
        case 146: {
          shift = 157;
          break;
        }
        case 147: {
          shift = 113;
          break;
        }
        case 148: {
          shift = 33;
          break;
        }
        case 149: {
          shift = 74;
          break;
        }
        case 150: {
          shift = 189;
          break;
        }
        case 151: {
          shift = 88;
          break;
        }
        case 152: {
          shift = 4;
          break;
        }
        case 153: {
          shift = 94;
          break;
        }
        case 154: {
          shift = 6;
          break;
        }
        case 155: {
          shift = 153;
          break;
        }
        case 156: {
          shift = 213;
          break;
        }
        case 157: {
          shift = 229;
          break;
        }
        case 158: {
          shift = 8;
          break;
        }
        case 159: {
          shift = 179;
          break;
        }
        case 160: {
          shift = 20;
          break;
        }
        case 161: {
          shift = 127;
          break;
        }
        case 162: {
          shift = 227;
          break;
        }
        case 163: {
          shift = 248;
          break;
        }
        case 164: {
          shift = 92;
          break;
        }
        case 165: {
          shift = 163;
          break;
        }
        case 166: {
          shift = 93;
          break;
        }
        case 167: {
          shift = 97;
          break;
        }
        case 168: {
          shift = 203;
          break;
        }
        case 169: {
          shift = 211;
          break;
        }
        case 170: {
          shift = 49;
          break;
        }
        case 171: {
          shift = 152;
          break;
        }
        case 172: {
          shift = 224;
          break;
        }
        case 173: {
          shift = 63;
          break;
        }
        case 174: {
          shift = 158;
          break;
        }
        case 175: {
          shift = 236;
          break;
        }
        case 176: {
          shift = 156;
          break;
        }
        case 177: {
          shift = 126;
          break;
        }
        case 178: {
          shift = 204;
          break;
        }
        case 179: {
          shift = 205;
          break;
        }
        case 180: {
          shift = 116;
          break;
        }
        case 181: {
          shift = 103;
          break;
        }
        case 182: {
          shift = 58;
          break;
        }
        case 183: {
          shift = 64;
          break;
        }
        case 184: {
          shift = 36;
          break;
        }
        case 185: {
          shift = 138;
          break;
        }
        case 186: {
          shift = 235;
          break;
        }
        case 187: {
          shift = 200;
          break;
        }
        case 188: {
          shift = 22;
          break;
        }
        case 189: {
          shift = 134;
          break;
        }
        case 190: {
          shift = 39;
          break;
        }
        case 191: {
          shift = 215;
          break;
        }
        case 192: {
          shift = 45;
          break;
        }
        case 193: {
          shift = 201;
          break;
        }
        case 194: {
          shift = 44;
          break;
        }
        case 195: {
          shift = 1;
          break;
        }
        case 196: {
          shift = 130;
          break;
        }
        case 197: {
          shift = 160;
          break;
        }
        case 198: {
          shift = 216;
          break;
        }
        case 199: {
          shift = 96;
          break;
        }
        case 200: {
          shift = 251;
          break;
        }
        case 201: {
          shift = 25;
          break;
        }
        case 202: {
          shift = 30;
          break;
        }
        case 203: {
          shift = 100;
          break;
        }
        case 204: {
          shift = 237;
          break;
        }
        case 205: {
          shift = 5;
          break;
        }
        case 206: {
          shift = 202;
          break;
        }
        case 207: {
          shift = 142;
          break;
        }
        case 208: {
          shift = 106;
          break;
        }
        case 209: {
          shift = 174;
          break;
        }
        case 210: {
          shift = 175;
          break;
        }
        case 211: {
          shift = 197;
          break;
        }
        case 212: {
          shift = 191;
          break;
        }
        case 213: {
          shift = 48;
          break;
        }
        case 214: {
          shift = 29;
          break;
        }
        case 215: {
          shift = 240;
          break;
        }
        case 216: {
          shift = 62;
          break;
        }
        case 217: {
          shift = 89;
          break;
        }
        case 218: {
          shift = 137;
          break;
        }
        case 219: {
          shift = 107;
          break;
        }
        case 220: {
          shift = 133;
          break;
        }
        case 221: {
          shift = 136;
          break;
        }
        case 222: {
          shift = 28;
          break;
        }
        case 223: {
          shift = 255;
          break;
        }
        case 224: {
          shift = 135;
          break;
        }
        case 225: {
          shift = 144;
          break;
        }
        case 226: {
          shift = 119;
          break;
        }
        case 227: {
          shift = 147;
          break;
        }
        case 228: {
          shift = 16;
          break;
        }
        case 229: {
          shift = 210;
          break;
        }
        case 230: {
          shift = 182;
          break;
        }
        case 231: {
          shift = 71;
          break;
        }
        case 232: {
          shift = 84;
          break;
        }
        case 233: {
          shift = 10;
          break;
        }
        case 234: {
          shift = 35;
          break;
        }
        case 235: {
          shift = 112;
          break;
        }
        case 236: {
          shift = 183;
          break;
        }
        case 237: {
          shift = 102;
          break;
        }
        case 238: {
          shift = 220;
          break;
        }
        case 239: {
          shift = 245;
          break;
        }
        case 240: {
          shift = 233;
          break;
        }
        case 241: {
          shift = 34;
          break;
        }
        case 242: {
          shift = 241;
          break;
        }
        case 243: {
          shift = 68;
          break;
        }
        case 244: {
          shift = 120;
          break;
        }
        case 245: {
          shift = 166;
          break;
        }
        case 246: {
          shift = 188;
          break;
        }
        case 247: {
          shift = 40;
          break;
        }
        case 248: {
          shift = 217;
          break;
        }
        case 249: {
          shift = 154;
          break;
        }
        case 250: {
          shift = 186;
          break;
        }
        case 251: {
          shift = 110;
          break;
        }
        case 252: {
          shift = 105;
          break;
        }
        case 253: {
          shift = 244;
          break;
        }
        case 254: {
          shift = 234;
          break;
        }
        default: {
          shift = 212;
          break;
        }
      }
      mask1 = (pos ^ len) & 0xFF;
      mask1 -= shift;
      if (mask1 < 0) {
        mask1 += 256;
      }
      mask2 = ((pos ^ len) & 0xFFFF) >>> 8;
      mask2 -= shift;
      if (mask2 < 0) {
        mask2 += 256;
      }
      for (int i = 0; i < chars.length; ++i) {
        boolean isEven = i % 2 == 0; //mask switcher
        if (isEven) {
          chars[i] ^= mask1;
          mask1 = ((mask1 >>> 3 | mask1 << 5) ^ chars[i]) & 0xFF; //mask change each iteration for part of string
        } else {
          chars[i] ^= mask2;
          mask2 = ((mask2 >>> 3 | mask2 << 5) ^ chars[i]) & 0xFF;//mask change each iteration for part of string
        }
      }
      decodedStrings[hash] = new String(chars).intern();
    }
    return decodedStrings[hash];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
