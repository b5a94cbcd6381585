package com.intellij.ide.consent;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.account.ui.FooterLink;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.account.provider.AuthProvider;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentPanel extends JPanel implements Disposable {
  private static final Logger LOG;
  private final @NotNull ConsentHost owner;
  private RemoteCallable state;
  private LoginFlow flow;
  private final String title;
  private final @NotNull Runnable onComplete;
  private final @Nullable ConsentHandler consent;
  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  // Builds the encoded string table that decodeString reads from.
  static {
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\r';
    int offset = -1;
    int xorKey = 110;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 69;
            break;
          case 1:
            salt = 26;
            break;
          case 2:
            salt = 85;
            break;
          case 3:
            salt = 91;
            break;
          case 4:
            salt = 82;
            break;
          case 5:
            salt = 24;
            break;
          default:
            salt = 10;
            break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ salt));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0006';
      offset = -1;
      xorKey = 4;
      lastPart = true;
    }
    ENCODED_STRINGS = decoded;
    DECODED_STRINGS = new String[38];
    LOG = Logger.getInstance(ConsentPanel.class);
  }

  // Long keys are passed along to callees; some are split into a char and two int parts.
  public ConsentPanel(@NotNull ConsentHost owner,
                      @NotNull Runnable onComplete,
                      long key,
                      @NotNull @NlsSafe ConsentMode mode,
                      @NotNull @NlsSafe String title) {
    long consentKey = key ^ 0x56e148294708L;
    long handlerKey = key ^ 0x429c87187d8aL;
    long listenerKey = key ^ 0x599b3b5b53ebL;
    long contentKey = key ^ 0x6bde6a43b479L;
    this.title = title;
    this.owner = owner;
    this.onComplete = onComplete;
    Consent loadedConsent = mode == ConsentMode.WITHOUT_CONSENT ? null : ConsentHandler.loadConsent(consentKey);
    consent = loadedConsent != null ? new ConsentHandler(handlerKey, loadedConsent) : null;
    this.owner.addHandler(listenerKey, new ConsentListener(this));
    buildContent(contentKey, mode);
    setBackground(JBColor.background());
    owner.addHandler(listenerKey, new BackgroundInitializer(this));
  }

  @Override
  public void dispose() {
    long key = 25653840686377L;
    long checkKey = key ^ 0x6958748a1c3eL;
    long cancelKey = key ^ 0x603df909b228L;
    if (isConfirmed(flow, checkKey)) {
      flow.cancel(cancelKey);
    }
    if (!isConfirmed(state, checkKey)) {
      return;
    }
    state.doDispose(cancelKey);
  }

  private void buildContent(long key, ConsentMode mode) {
    long linkKey = key ^ 0x643ab704271bL;
    long titleKey = key ^ 0x3f1ecefe736aL;
    long pageListenerKey = key ^ 0x37b0b9ce33f4L;
    long headerKey = key ^ 0x5dad7049f400L;
    long buttonPanelKey = key ^ 0x2a6c05f9b502L;
    long inputPanelKey = key ^ 0x68eda5ed98deL;
    long pageKey = key ^ 0xa4cabc45bddL;
    long cardListenerKey = key ^ 0x32455118e792L;
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.weightx = 1.0D;
    constraints.insets = JBInsets.emptyInsets();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    JComponent linkPanel = createLinkPanel(linkKey);
    add(linkPanel, constraints);
    constraints.fill = GridBagConstraints.NONE;
    Icon productIcon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
    Icon successIcon = AllIcons.General.SuccessLogin;
    JLabel iconLabel = new JLabel();
    if (productIcon != null) {
      constraints.gridy += 1;
      constraints.insets = JBUI.insetsBottom(24);
      iconLabel.setIcon(productIcon);
      add(iconLabel, constraints);
    }
    constraints.gridy += 1;
    constraints.insets = JBInsets.emptyInsets();
    String titleTemplate = mode.getTitle((char) (titleKey >>> 48), (int) (titleKey << 16 >>> 32), this.title,
                                         (int) (titleKey << 48 >>> 48));
    JLabel title = new JLabel(titleTemplate);
    title.setFont(JBFont.h1());
    add(title, constraints);
    owner.addObserver((ConsentCallback) page -> {
      long lambdaKey = 103393016750293L;
      iconLabel.setIcon(page == ConsentPage.SUCCESS ? successIcon : productIcon);
      title.setText(page == ConsentPage.SUCCESS
                    ? IdeBundle.message(decodeString(-269086710 - -(char) -7217, 269086710 - (char) -6510, (int) lambdaKey),
                                        new Object[]{this.title})
                    : titleTemplate);
    }, pageListenerKey);
    JComponent headerPanel = createHeaderPanel((char) (headerKey >>> 48), (int) (headerKey << 16 >>> 32),
                                               (int) (headerKey << 48 >>> 48));
    JComponent buttonPanel = createButtonPanel(buttonPanelKey);
    JComponent inputPanel = createInputPanel(inputPanelKey);
    CardLayout layout = new CardLayout();
    JPanel panel = new JPanel(layout);
    panel.setOpaque(false);
    panel.add(ConsentPage.LOGIN.name(), headerPanel);
    panel.add(ConsentPage.SUCCESS.name(), buttonPanel);
    panel.add(decodeString(2011793430 - 18154, -2011793430 - -26646, (int) key), inputPanel);
    layout.show(panel, mode.getPageName(pageKey, owner));
    if (mode == ConsentMode.FIXED) {
      owner.addHandler(cardListenerKey, new CardRefresher(this));
    }
    else {
      CardSwitcher switcher = new CardSwitcher(this, layout, panel);
      owner.addHandler(cardListenerKey, switcher);
      owner.addObserver(switcher, pageListenerKey);
    }
    constraints.gridy += 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weighty = 1.0D;
    add(panel, constraints);
  }

  private JComponent createLinkPanel(long key) {
    long listenerKey = key ^ 0x567fe61cc089L;
    Box linkPanel = Box.createHorizontalBox();
    linkPanel.setMinimumSize(new Dimension(0, 75));
    linkPanel.setPreferredSize(new Dimension(0, 75));
    linkPanel.setOpaque(false);
    ActionLink link = new ActionLink(IdeBundle.message(decodeString(-1058128110 + -(char) -10020,
                                                                    1058259180 - (char) -15188, (int) key),
                                                       new Object[0]), e -> {
      long lambdaKey = 98302534016337L;
      if (!isConfirmed(state, lambdaKey ^ 0x276aa31b6c46L)) {
        return;
      }
      state.doFinish(lambdaKey ^ 0x2e0f2e98c250L);
    });
    link.setVisible(false);
    link.setBorder(JBUI.Borders.empty(12));
    link.setAlignmentX(0.0F);
    link.setAlignmentY(0.0F);
    owner.addHandler(listenerKey, new LinkVisibilityUpdater(this, link));
    linkPanel.add(link);
    return linkPanel;
  }

  private JComponent createButtonPanel(long key) {
    long buttonKey = key ^ 0x72615859b395L;
    long footerKey = key ^ 0x32c006377a5eL;
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.weightx = 1.0D;
    constraints.insets = JBUI.insetsTop(22);
    if (consent != null) {
      panel.add(consent, constraints);
    }
    else {
      panel.add(Box.createVerticalStrut(40), constraints);
    }
    constraints.gridy += 1;
    constraints.insets = JBUI.insetsTop(26);
    String title = IdeBundle.message(decodeString(1913753070 - (char) -26174, 1913622000 + (char) -3252, (int) key),
                                     new Object[0]);
    JButton button = PanelUtil.createButton(title, buttonKey, (ActionListener) e -> {
      long lambdaKey = 104495532944295L;
      finish(lambdaKey ^ 0x7d193b3d8e36L);
    });
    button.setPreferredSize(new JBDimension(121, 38));
    button.setMinimumSize(new JBDimension(121, 38));
    panel.add(button, constraints);
    constraints.gridy += 1;
    constraints.weighty = 1.0D;
    constraints.insets = JBInsets.emptyInsets();
    panel.add(Box.createGlue(), constraints);
    constraints.gridy += 1;
    constraints.weighty = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = JBUI.insets(0, 20, 20, 0);
    FooterLink outdatedLink = new FooterLink((char) (footerKey >>> 48), owner, (int) (footerKey << 16 >>> 32),
                                             (int) (footerKey << 48 >>> 48));
    outdatedLink.setOpaque(false);
    panel.add(outdatedLink, constraints);
    return panel;
  }

  void finish(long key) {
    if (consent != null) {
      consent.containsAllAndSet(key ^ 0x6fb67d143b73L);
    }
    onComplete.run();
  }

  private JComponent createInputPanel(long key) {
    long buttonKey = key ^ 0x30e0f84d9e49L;
    long listenerKey = key ^ 0x5aa8f4f57f4cL;
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBag bag = new GridBag().setDefaultAnchor(GridBagConstraints.CENTER).setDefaultFill(GridBagConstraints.BOTH).setDefaultWeightX(1.0D).setDefaultInsets(JBInsets.emptyInsets());
    JEditorPane textPanel = new JEditorPane();
    textPanel.setEditable(false);
    textPanel.setContentType(decodeString(-771478020 - -(char) -21515, -771478020 - -30700, (int) key));
    textPanel.setOpaque(false);
    textPanel.addHyperlinkListener(new HyperlinkHandler(this, textPanel));
    textPanel.setAlignmentX(0.5F);
    JBTextField choice = new JBTextField();
    PanelUtil.setupTextField(choice);
    choice.setAlignmentX(0.5F);
    String emptyText = IdeBundle.message(decodeString(-771478020 - -(char) -21510, -771478020 - -(char) -18426, (int) key),
                                         new Object[0]);
    choice.getEmptyText().setText(emptyText);
    choice.setOpaque(false);
    choice.addKeyListener(new FieldKeyListener(this, choice));
    choice.getDocument().addDocumentListener(new FieldDocumentListener(this, choice));
    JButton submit = PanelUtil.createButton(IdeBundle.message(decodeString(-771478020 - -(char) -21509,
                                                                           771478020 - (char) -30314, (int) key),
                                                              new Object[0]), buttonKey, (ActionListener) e -> {
      long lambdaKey = 2799400353104L;
      long submitKey = lambdaKey ^ 0x533ad750206cL;
      submitText((char) (int) (submitKey >>> 48), (int) (submitKey << 16 >>> 32), choice, (int) (submitKey << 48 >>> 48));
    });
    submit.setPreferredSize(new JBDimension(121, 38));
    submit.setMinimumSize(new JBDimension(121, 38));
    owner.addHandler(listenerKey, new FieldButtonUpdater(this, textPanel, choice, submit));
    owner.addHandler(listenerKey, new FieldUpdater(this, choice));
    panel.add(textPanel, bag.nextLine().next().insets(20, 120, 0, 120));
    panel.add(choice, bag.nextLine().next().insets(22, 150, 0, 150));
    panel.add(submit, bag.nextLine().next().insetTop(25).fillCellNone().weightx(0));
    panel.add(Box.createVerticalGlue(), bag.nextLine().next().weighty(1.0D));
    return panel;
  }

  private void submitText(char keyHigh, int keyMid, JTextComponent field, int keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long checkKey = key ^ 0x2fbc6a96ec2bL;
    long helpKey = key ^ 0x6f978b52a0beL;
    long sendKey = key ^ 0x2e6947efd7L;
    long serviceKey = key ^ 0x784ca3d12a74L;
    long refreshKey = key ^ 0x6d0a41b445eeL;
    if (!isConfirmed(state, checkKey)) {
      setHelpText(field, IdeBundle.message(decodeString(-504619500 - -28698, 504619500 - (char) -24047, (int) key),
                                           new Object[0]), helpKey);
      return;
    }
    state.sendRequest(field.getText().trim(), (char) (sendKey >>> 48), (int) (sendKey << 16 >>> 32), (int) (sendKey << 48 >>> 48));
    AccountService.getInstance((char) (serviceKey >>> 48), (int) (serviceKey << 16 >>> 32), (int) (serviceKey << 48 >>> 48))
      .refresh(refreshKey);
  }

  private static void setHelpText(JComponent component, @Nls @Nullable String text, long key) {
    component.putClientProperty(decodeString(1790809410 + (char) -26289, 1790809410 + (char) -21301, (int) key),
                                (text != null) ? decodeString(1790809410 + (char) -26276, 1790809410 + (char) -8371, (int) key) : null);
    component.putClientProperty(decodeString(1790809410 + (char) -26275, 1790809410 + (char) -13652, (int) key), text);
  }

  private JComponent createHeaderPanel(char keyHigh, int keyMid, int keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long providersKey = key ^ 0x7e8aad2ee818L;
    long listenerKey = key ^ 0x6fe821511392L;
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    GridBag bag = new GridBag()
            .setDefaultAnchor(GridBagConstraints.CENTER)
            .setDefaultFill(GridBagConstraints.NONE)
            .setDefaultWeightX(0, 1.0D)
            .setDefaultWeightX(1, 0.0D)
            .setDefaultWeightX(2, 1.0D)
            .setDefaultWeightY(0.0D);
    JComponent providersPanel = createConsentPanel(providersKey);
    JLabel title = new JLabel(IdeBundle.message(decodeString(127924320 + (char) -17210, -127924320 + -(char) -24668, (int) key), new Object[0]));
    title.setForeground(PanelUtil.SECONDARY_FOREGROUND);
    ActionLink bailLink = new ActionLink(IdeBundle.message(decodeString(127924320 + (char) -17209, 127924320 + (char) -8421, (int) key), new Object[0]), e -> {
      AppExecutorUtil.getAppExecutorService().execute(() -> {
        long innerKey = 59388861206638L;
        try {
          BrowserUtil.browse(AccountUrls.buildUrl(innerKey ^ 0x7d564ef04cbaL));
        }
        catch (IOException e1) {
          LOG.error(decodeString(1946520570 + 30579, 1946520570 + (char) -22702, (int) innerKey), e1);
        }
      });
    });
    ActionLink footerLink = new ActionLink(IdeBundle.message(decodeString(127924320 + (char) -17216, -127924320 + -(char) -15571, (int) key), new Object[0]),
                                           e -> BrowserUtil.browse(decodeString(-638573040 - -1948, 638573040 - 3688, (int) 38032573988526L)));
    JLabel insightLabel = new JLabel(IdeBundle.message(decodeString(127924320 + (char) -17215, -127924320 + -(char) -10124, (int) key), new Object[0]),
                                     AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
    ActionLink informationLink = new ActionLink(IdeBundle.message(decodeString(127924320 + (char) -17214, 127924320 + (char) -20276, (int) key), new Object[0]), e -> {
      long lambdaKey = 113279206205910L;
      long serviceKey = lambdaKey ^ 0x4efb631ade9eL;
      long stopKey = lambdaKey ^ 0x72de855744efL;
      if (isConfirmed(flow, lambdaKey ^ 0x190baa5d18c1L)) {
        flow.cancel(lambdaKey ^ 0x106e27deb6d7L);
      }
      AccountService.getInstance((char) (serviceKey >>> 48), (int) (serviceKey << 16 >>> 32), (int) (serviceKey << 48 >>> 48))
        .stopWaiting((char) (stopKey >>> 48), (int) (stopKey << 16 >>> 32), (int) (stopKey << 48 >>> 48));
      owner.openSessionAsync(lambdaKey ^ 0x1e6c8894c208L, true, null);
    });
    Box postForm = Box.createHorizontalBox();
    postForm.add(insightLabel);
    postForm.add(Box.createHorizontalStrut(5));
    postForm.add(informationLink);
    postForm.setVisible(false);
    owner.addHandler(listenerKey, new BoxVisibilityUpdater(this, postForm));
    Box center = Box.createHorizontalBox();
    center.add(title);
    center.add(Box.createHorizontalStrut(5));
    center.add(bailLink);
    center.setBorder(JBUI.Borders.empty());
    panel.add(Box.createHorizontalGlue(), bag.nextLine().next());
    panel.add(providersPanel, bag.next().insets(JBUI.insetsTop(32)));
    panel.add(Box.createHorizontalGlue(), bag.next());
    panel.add(center, bag.nextLine().next().coverLine(3).insetTop(22));
    panel.add(postForm, bag.nextLine().next().coverLine(3).insetTop(25));
    panel.add(Box.createVerticalGlue(), bag.nextLine().next().coverLine(3).weighty(1.0D));
    panel.add(footerLink, bag.nextLine().next().coverLine(3).insetBottom(16));
    return panel;
  }

  private static boolean isConfirmed(Channel channel, long key) {
    return channel != null && !channel.isDisconnected(key ^ 0x561a09891fedL);
  }

  private @NotNull JComponent createConsentPanel(long key) {
    long buttonKey = key ^ 0x7b2a80c71a8fL;
    long loadKey = key ^ 0x72b5e8730333L;
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    panel.setBorder(JBUI.Borders.empty());
    GridBag bag = new GridBag().setDefaultWeightX(1.0D).setDefaultFill(GridBagConstraints.HORIZONTAL).setDefaultPaddingX(0).setDefaultInsets(JBUI.emptyInsets());
    JButton acceptButton = PanelUtil.createButton(IdeBundle.message(decodeString(-1433512590 - -1993, -1433512590 - 14174, (int) key), new Object[0]), buttonKey, (ActionListener) e -> {
      long lambdaKey = 128117873859323L;
      long clickKey = lambdaKey ^ 0x4fdab1f9c7ecL;
      onItemAction(null, (char) (int) (clickKey >>> 48), (int) (clickKey << 16 >>> 32), (int) (clickKey << 48 >>> 48), e);
    });
    acceptButton.setPreferredSize(new JBDimension(230, 38));
    acceptButton.setMinimumSize(new JBDimension(230, 38));
    panel.add(acceptButton, bag.nextLine().next());
    loadAsync(loadKey, (Consumer<List<Pair<AuthProvider, Image>>>) list -> {
      long lambdaKey = 119049708472516L;
      if (!list.isEmpty()) {
        panel.add(createSeparator(lambdaKey ^ 0x75d8c536080fL), bag.nextLine().next().insets(5, 0, 5, 0));
        Box optionsPanel = Box.createHorizontalBox();
        list.forEach(pair -> {
          long itemKey = 3009008604973L;
          long iconKey = itemKey ^ 0x1932bc88fddeL;
          if (optionsPanel.getComponentCount() > 0) {
            optionsPanel.add(Box.createHorizontalGlue());
          }
          JComponent icon = createIconButton(pair.first, (char) (iconKey >>> 48), pair.second, (int) (iconKey << 16 >>> 32),
                                             (int) (iconKey << 48 >>> 48));
          optionsPanel.add(icon);
        });
        panel.add(optionsPanel, bag.nextLine().next());
        revalidate();
      }
    });
    return panel;
  }

  private JComponent createIconButton(AuthProvider provider, char keyHigh, Image image, int keyMid, int keyLow) {
    JButton button = new JButton();
    Icon buttonIcon;
    if (image != null) {
      buttonIcon = new ImageIcon(image);
    }
    else {
      buttonIcon = AllIcons.General.NotificationWarning;
    }
    button.setIcon(buttonIcon);
    button.setOpaque(false);
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    button.setContentAreaFilled(false);
    button.setBorderPainted(false);
    button.addActionListener(e -> {
      long lambdaKey = 61112845838158L;
      long clickKey = lambdaKey ^ 0xccb84d23a59L;
      onItemAction(provider, (char) (int) (clickKey >>> 48), (int) (clickKey << 16 >>> 32), (int) (clickKey << 48 >>> 48), e);
    });
    Dimension buttonSize = button.getPreferredSize();
    buttonSize.width = 30;
    button.setPreferredSize(buttonSize);
    return button;
  }

  private void loadAsync(long key, Consumer<List<Pair<AuthProvider, Image>>> callback) {
    long providersKey = key ^ 0x5218f9f8e961L;
    owner.invokeAsync((char) (providersKey >>> 48), (int) (providersKey << 16 >>> 32), (int) (providersKey << 48 >>> 48))
      .orTimeout(5000L, TimeUnit.MILLISECONDS)
      .exceptionally(e -> ContainerUtil.emptyList())
      .thenApplyAsync(list -> ContainerUtil.map(list, ConsentPanel::createPair), AppExecutorUtil.getAppExecutorService())
      .thenAcceptAsync(callback, EdtExecutorService.getInstance());
  }

  private static Image loadIcon(AuthProvider provider, long key) {
    String url = UIUtil.isUnderDarcula() ? provider.getDarkIconUrl(key ^ 0x583020392be0L) : provider.getIconUrl(key ^ 0xfe05d06c1eL);
    try {
      if (url.equals(decodeString(-657578190 - -(char) -9426, 657578190 - (char) -495, (int) key))) {
        String svg = decodeString(-657578190 - -(char) -9425, 657447120 + (char) -6748, (int) key);
        return SVGLoader.load(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), 1.0F);
      }
      return SVGLoader.load(new URL(url), 1.0F);
    }
    catch (IOException e) {
      LOG.warn(decodeString(-657578190 - -(char) -9424, 657447120 + (char) -9962, (int) key) + url, e);
    }
    catch (Exception e) {
      LOG.error(decodeString(-657578190 - -(char) -9423, 657447120 + (char) -12323, (int) key), e);
    }
    return null;
  }

  private void onItemAction(AuthProvider provider, char keyHigh, int keyMid, int keyLow, ActionEvent e) {
    long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long loginKey = key ^ 0x1a4c8eae114aL;
    long idKey = key ^ 0x7ebd922ea5dL;
    long statisticsKey = key ^ 0x12a2c867ea5fL;
    long logKey = key ^ 0x4e682af87c13L;
    owner.initialize((char) (loginKey >>> 48), provider, (int) (loginKey << 16 >>> 32), (int) (loginKey << 48 >>> 48));
    String id;
    if (provider != null) {
      id = provider.getId((char) (idKey >>> 48), (int) (idKey << 16 >>> 32), (int) (idKey << 48 >>> 48));
    }
    else {
      id = decodeString(-1973783130 - 10127, -1973783130 - 130, (int) key);
    }
    AccountStatistics.getInstance((char) (statisticsKey >>> 48), (int) (statisticsKey << 16 >>> 32), (int) (statisticsKey << 48 >>> 48))
      .logEvent(AccountStatistics.PROVIDER_CLICKED, AccountStatistics.PROVIDER_FIELD, logKey, id, FusInputEvent.from(e));
  }

  private static Pair<AuthProvider, Image> createPair(AuthProvider provider) {
    long key = 11894353092630L;
    Image image = loadIcon(provider, key ^ 0x4bfd79803172L);
    return new Pair<>(provider, image);
  }

  private static @NotNull JComponent createSeparator(long key) {
    SeparatorWithText separator = new SeparatorWithText();
    separator.setCaption(IdeBundle.message(decodeString(1364962980 + (char) -23258, -1364962980 - 22191, (int) key), new Object[0]));
    separator.setCaptionCentered(true);
    separator.setFont(JBFont.regular());
    return separator;
  }

  private void showPopup(char keyHigh, @NotNull @Nls String message, int keyMid, @NotNull JComponent source, int keyLow) {
    JPanel panel = new JPanel();
    panel.add(new JLabel(message));
    panel.setBackground(JBColor.background());
    panel.setBorder(JBUI.Borders.customLine(JBColor.gray));
    Popup popup = createPopup(source, panel);
    popup.show();
    Alarm alarm = new Alarm(this);
    alarm.addRequest(() -> popup.hide(), 3000);
  }

  private static Popup createPopup(JComponent source, JComponent content) {
    Dimension labelSize = content.getPreferredSize();
    Dimension viewportSize = source.getSize();
    int x = viewportSize.width / 2 - labelSize.width / 2;
    int y = -labelSize.height - 5;
    Point point = new Point(x, y);
    SwingUtilities.convertPointToScreen(point, source);
    return PopupFactory.getSharedInstance().getPopup(source, content, point.x, point.y);
  }

  // Decodes an entry of the string table and caches the result.
  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0xffffd314) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 250; break;
        case 1: shift = 192; break;
        case 2: shift = 195; break;
        case 3: shift = 116; break;
        case 4: shift = 154; break;
        case 5: shift = 161; break;
        case 6: shift = 138; break;
        case 7: shift = 94; break;
        case 8: shift = 38; break;
        case 9: shift = 172; break;
        case 10: shift = 72; break;
        case 11: shift = 204; break;
        case 12: shift = 16; break;
        case 13: shift = 22; break;
        case 14: shift = 142; break;
        case 15: shift = 185; break;
        case 16: shift = 219; break;
        case 17: shift = 203; break;
        case 18: shift = 234; break;
        case 19: shift = 233; break;
        case 20: shift = 46; break;
        case 21: shift = 180; break;
        case 22: shift = 30; break;
        case 23: shift = 61; break;
        case 24: shift = 68; break;
        case 25: shift = 31; break;
        case 26: shift = 62; break;
        case 27: shift = 253; break;
        case 28: shift = 59; break;
        case 29: shift = 226; break;
        case 30: shift = 209; break;
        case 31: shift = 217; break;
        case 32: shift = 51; break;
        case 33: shift = 139; break;
        case 34: shift = 147; break;
        case 35: shift = 99; break;
        case 36: shift = 178; break;
        case 37: shift = 145; break;
        case 38: shift = 223; break;
        case 39: shift = 205; break;
        case 40: shift = 89; break;
        case 41: shift = 163; break;
        case 42: shift = 247; break;
        case 43: shift = 156; break;
        case 44: shift = 34; break;
        case 45: shift = 129; break;
        case 46: shift = 182; break;
        case 47: shift = 241; break;
        case 48: shift = 29; break;
        case 49: shift = 35; break;
        case 50: shift = 140; break;
        case 51: shift = 45; break;
        case 52: shift = 118; break;
        case 53: shift = 100; break;
        case 54: shift = 218; break;
        case 55: shift = 103; break;
        case 56: shift = 91; break;
        case 57: shift = 173; break;
        case 58: shift = 5; break;
        case 59: shift = 175; break;
        case 60: shift = 183; break;
        case 61: shift = 238; break;
        case 62: shift = 2; break;
        case 63: shift = 254; break;
        case 64: shift = 160; break;
        case 65: shift = 41; break;
        case 66: shift = 150; break;
        case 67: shift = 186; break;
        case 68: shift = 187; break;
        case 69: shift = 42; break;
        case 70: shift = 202; break;
        case 71: shift = 74; break;
        case 72: shift = 53; break;
        case 73: shift = 120; break;
        case 74: shift = 114; break;
        case 75: shift = 105; break;
        case 76: shift = 67; break;
        case 77: shift = 131; break;
        case 78: shift = 212; break;
        case 79: shift = 92; break;
        case 80: shift = 136; break;
        case 81: shift = 108; break;
        case 82: shift = 77; break;
        case 83: shift = 216; break;
        case 84: shift = 76; break;
        case 85: shift = 3; break;
        case 86: shift = 170; break;
        case 87: shift = 10; break;
        case 88: shift = 87; break;
        case 89: shift = 83; break;
        case 90: shift = 214; break;
        case 91: shift = 123; break;
        case 92: shift = 24; break;
        case 93: shift = 124; break;
        case 94: shift = 52; break;
        case 95: shift = 27; break;
        case 96: shift = 135; break;
        case 97: shift = 174; break;
        case 98: shift = 166; break;
        case 99: shift = 132; break;
        case 100: shift = 71; break;
        case 101: shift = 189; break;
        case 102: shift = 127; break;
        case 103: shift = 12; break;
        case 104: shift = 188; break;
        case 105: shift = 28; break;
        case 106: shift = 70; break;
        case 107: shift = 248; break;
        case 108: shift = 47; break;
        case 109: shift = 75; break;
        case 110: shift = 215; break;
        case 111: shift = 168; break;
        case 112: shift = 18; break;
        case 113: shift = 232; break;
        case 114: shift = 43; break;
        case 115: shift = 146; break;
        case 116: shift = 49; break;
        case 117: shift = 40; break;
        case 118: shift = 93; break;
        case 119: shift = 201; break;
        case 120: shift = 162; break;
        case 121: shift = 113; break;
        case 122: shift = 60; break;
        case 123: shift = 126; break;
        case 124: shift = 246; break;
        case 125: shift = 190; break;
        case 126: shift = 80; break;
        case 127: shift = 32; break;
        case 128: shift = 251; break;
        case 129: shift = 159; break;
        case 130: shift = 176; break;
        case 131: shift = 158; break;
        case 132: shift = 155; break;
        case 133: shift = 167; break;
        case 134: shift = 26; break;
        case 135: shift = 111; break;
        case 136: shift = 55; break;
        case 137: shift = 19; break;
        case 138: shift = 21; break;
        case 139: shift = 181; break;
        case 140: shift = 249; break;
        case 141: shift = 121; break;
        case 142: shift = 82; break;
        case 143: shift = 151; break;
        case 144: shift = 25; break;
        case 145: shift = 0; break;
        case 146: shift = 14; break;
        case 147: shift = 235; break;
        case 148: shift = 224; break;
        case 149: shift = 239; break;
        case 150: shift = 144; break;
        case 151: shift = 79; break;
        case 152: shift = 194; break;
        case 153: shift = 54; break;
        case 154: shift = 252; break;
        case 155: shift = 84; break;
        case 156: shift = 122; break;
        case 157: shift = 86; break;
        case 158: shift = 191; break;
        case 159: shift = 106; break;
        case 160: shift = 7; break;
        case 161: shift = 104; break;
        case 162: shift = 130; break;
        case 163: shift = 157; break;
        case 164: shift = 133; break;
        case 165: shift = 85; break;
        case 166: shift = 210; break;
        case 167: shift = 48; break;
        case 168: shift = 244; break;
        case 169: shift = 236; break;
        case 170: shift = 230; break;
        case 171: shift = 57; break;
        case 172: shift = 1; break;
        case 173: shift = 225; break;
        case 174: shift = 211; break;
        case 175: shift = 56; break;
        case 176: shift = 207; break;
        case 177: shift = 58; break;
        case 178: shift = 255; break;
        case 179: shift = 20; break;
        case 180: shift = 171; break;
        case 181: shift = 115; break;
        case 182: shift = 220; break;
        case 183: shift = 78; break;
        case 184: shift = 4; break;
        case 185: shift = 37; break;
        case 186: shift = 206; break;
        case 187: shift = 193; break;
        case 188: shift = 199; break;
        case 189: shift = 64; break;
        case 190: shift = 95; break;
        case 191: shift = 208; break;
        case 192: shift = 6; break;
        case 193: shift = 200; break;
        case 194: shift = 152; break;
        case 195: shift = 50; break;
        case 196: shift = 227; break;
        case 197: shift = 119; break;
        case 198: shift = 36; break;
        case 199: shift = 237; break;
        case 200: shift = 107; break;
        case 201: shift = 13; break;
        case 202: shift = 231; break;
        case 203: shift = 88; break;
        case 204: shift = 69; break;
        case 205: shift = 102; break;
        case 206: shift = 128; break;
        case 207: shift = 90; break;
        case 208: shift = 229; break;
        case 209: shift = 141; break;
        case 210: shift = 179; break;
        case 211: shift = 73; break;
        case 212: shift = 110; break;
        case 213: shift = 240; break;
        case 214: shift = 15; break;
        case 215: shift = 242; break;
        case 216: shift = 96; break;
        case 217: shift = 66; break;
        case 218: shift = 8; break;
        case 219: shift = 9; break;
        case 220: shift = 17; break;
        case 221: shift = 33; break;
        case 222: shift = 101; break;
        case 223: shift = 245; break;
        case 224: shift = 109; break;
        case 225: shift = 81; break;
        case 226: shift = 134; break;
        case 227: shift = 213; break;
        case 228: shift = 243; break;
        case 229: shift = 198; break;
        case 230: shift = 149; break;
        case 231: shift = 221; break;
        case 232: shift = 11; break;
        case 233: shift = 153; break;
        case 234: shift = 184; break;
        case 235: shift = 125; break;
        case 236: shift = 228; break;
        case 237: shift = 44; break;
        case 238: shift = 63; break;
        case 239: shift = 65; break;
        case 240: shift = 137; break;
        case 241: shift = 112; break;
        case 242: shift = 165; break;
        case 243: shift = 97; break;
        case 244: shift = 196; break;
        case 245: shift = 197; break;
        case 246: shift = 169; break;
        case 247: shift = 39; break;
        case 248: shift = 148; break;
        case 249: shift = 117; break;
        case 250: shift = 143; break;
        case 251: shift = 164; break;
        case 252: shift = 98; break;
        case 253: shift = 23; break;
        case 254: shift = 177; break;
        default: shift = 222; break;
      }
      int mixed;
      int evenKey = ((mixed = seed ^ key) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        char current = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }
}
