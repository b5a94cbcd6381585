package com.intellij.ide.u.X;

import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.licensing.M5;
import com.intellij.ide.licensing.uB;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

public final class Q {

  // Encoded string table
  private static final String[] a;
  // Decoded strings, filled lazily by a(int, int, int)
  private static final String[] b;

  static {
    String[] table = new String[21];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    char chunkLength = '\u000b';
    int offset = -1;
    chunks:
    while (true) {
      int xorKey = 93;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int position = 0;
        int limit = chars.length;
        int chunkKey = xorKey;
        int pending;
        if (limit <= 1) {
          pending = 0;
        }
        else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            if (limit <= position) {
              String decoded = new String(chars).intern();
              switch (currentStage) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  a = table;
                  b = new String[21];
                  break chunks;
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue chunks;
                  }
                  // The second packed table has its own chunk length and key
                  packed = "";
                  packedLength = ""
                    .length();
                  chunkLength = '\u0018';
                  offset = -1;
                  break;
              }
              xorKey = 13;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int keyValue = chunkKey;
          char[] target = chars;
          int index = position;
          while (true) {
            char current = target[index];
            int step;
            switch (position % 7) {
              case 0:  step = 16; break;
              case 1:  step = 46; break;
              case 2:  step = 47; break;
              case 3:  step = 85; break;
              case 4:  step = 63; break;
              case 5:  step = 105; break;
              default: step = 67; break;
            }
            target[index] = (char) (current ^ (keyValue ^ step));
            position++;
            if (chunkKey != 0) {
              pending = 1;
              break;
            }
            keyValue = chunkKey;
            target = chars;
            index = chunkKey;
          }
        }
      }
    }
  }

  // Sets the forward (0) and backward (1) focus traversal keys of the text area
  public static void M(JTextArea area, long key) {
    try {
      Object[] forwardArgs = com.jetbrains.codeWithMe.model.o.a(KeyStroke.getKeyStroke(a(1629200100 + 15598,
        -1629200100 - 3494, (int) key)));
      Method toForwardKeys = com.jetbrains.codeWithMe.model.o.d(2223063201352748341L, key);
      Set forwardKeys;
      try {
        forwardKeys = (Set) toForwardKeys.invoke(null, forwardArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      area.setFocusTraversalKeys(0, forwardKeys);
      Object[] backwardArgs = com.jetbrains.codeWithMe.model.o.a(KeyStroke.getKeyStroke(a(1629200100 + 15599,
        -1629200100 - 18266, (int) key)));
      Method toBackwardKeys = com.jetbrains.codeWithMe.model.o.d(2223063201352748341L, key);
      Set backwardKeys;
      try {
        backwardKeys = (Set) toBackwardKeys.invoke(null, backwardArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      area.setFocusTraversalKeys(1, backwardKeys);
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public static void M(@NlsContexts.NotificationTitle String title, @NlsContexts.NotificationContent String content, long key,
                       NotificationType type) {
    try {
      long parseKey = key ^ 0x1ebb96d655f7L;
      long showKey = key ^ 0x76ed83edc54cL;
      long settingsKey = key ^ 0x4d7ff3d19bcL;
      int settingsKeyHigh = (int) (settingsKey >>> 48);
      int settingsKeyMiddle = (int) (settingsKey << 16 >>> 32);
      int settingsKeyLow = (int) (settingsKey << 48 >>> 48);
      long titleKey = key ^ 0xa36905684cfL;
      long contentKey = key ^ 0x37012d36a046L;
      long typeKey = key ^ 0x28af301a4fc7L;
      String marker = f.u();
      Object[] parseArgs = com.jetbrains.codeWithMe.model.o.a(title, content, parseKey);
      Method parse = com.jetbrains.codeWithMe.model.o.d(-6134585785680721716L, key);
      M5 message;
      String currentMarker;
      try {
        message = (M5) parse.invoke(null, parseArgs);
        currentMarker = marker;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object current;
      settingsRead:
      {
        settingsLookup:
        {
          IllegalArgumentException error;
          messagePresent:
          {
            IllegalArgumentException pendingError;
            failed:
            {
              try {
                current = message;
                if (key <= 0L) {
                  break settingsRead;
                }
                if (currentMarker == null) {
                  break settingsLookup;
                }
                if (current != null) {
                  break messagePresent;
                }
              }
              catch (IllegalArgumentException e) {
                try {
                  throw a(e);
                }
                catch (IllegalArgumentException rethrown) {
                  pendingError = rethrown;
                  break failed;
                }
              }
              try {
                try {
                  // The content could not be parsed: show it as it is, without actions
                  Object[] showArgs = com.jetbrains.codeWithMe.model.o.a(showKey, title, content, type,
                    (Function<Notification, Notification>) notification -> notification);
                  Method show = com.jetbrains.codeWithMe.model.o.d(-6175853442236199732L, key);
                  try {
                    show.invoke(null, showArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (currentMarker == null) {
                    break messagePresent;
                  }
                  return;
                }
                catch (IllegalArgumentException e) {
                  pendingError = e;
                }
              }
              catch (IllegalArgumentException e) {
                error = e;
                throw a(error);
              }
            }
            try {
              throw a(pendingError);
            }
            catch (IllegalArgumentException e) {
              error = e;
              throw a(error);
            }
          }
          try {
            current = message;
            break settingsLookup;
          }
          catch (IllegalArgumentException e) {
            error = e;
          }
          throw a(error);
        }
        Object[] settingsArgs = com.jetbrains.codeWithMe.model.o.a((char) settingsKeyHigh, settingsKeyMiddle, settingsKeyLow);
        Method getSettings = com.jetbrains.codeWithMe.model.o.d(-6176026642093590425L, key);
        Object target = current;
        try {
          current = getSettings.invoke(target, settingsArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      uB settings = (uB) current;
      String messageTitle;
      String messageContent;
      NotificationType messageType;
      typeResolved:
      {
        Object typeSource;
        typeRead:
        {
          typeLookup:
          {
            settingsPresent:
            {
              IllegalArgumentException error;
              try {
                Object[] titleArgs = com.jetbrains.codeWithMe.model.o.a(titleKey);
                Method getTitle = com.jetbrains.codeWithMe.model.o.d(-6177266338886312776L, key);
                try {
                  messageTitle = (String) getTitle.invoke(message, titleArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] contentArgs = com.jetbrains.codeWithMe.model.o.a(contentKey);
                Method getContent = com.jetbrains.codeWithMe.model.o.d(-6177375622356708353L, key);
                try {
                  messageContent = (String) getContent.invoke(message, contentArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                typeSource = settings;
                if (key < 0L) {
                  break typeRead;
                }
                if (currentMarker == null) {
                  break typeLookup;
                }
                if (typeSource != null) {
                  break settingsPresent;
                }
              }
              catch (IllegalArgumentException e) {
                try {
                  throw a(e);
                }
                catch (IllegalArgumentException rethrown) {
                  error = rethrown;
                  throw a(error);
                }
              }
              try {
                messageType = type;
                break typeResolved;
              }
              catch (IllegalArgumentException e) {
                error = e;
              }
              throw a(error);
            }
            typeSource = settings;
          }
          Object[] typeArgs = com.jetbrains.codeWithMe.model.o.a(typeKey);
          Method getType = com.jetbrains.codeWithMe.model.o.d(-6176087911695664699L, key);
          Object target = typeSource;
          try {
            typeSource = getType.invoke(target, typeArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        messageType = (NotificationType) typeSource;
      }
      // Adds an action for every link of the parsed message
      Function function = (Function<Notification, Notification>) notification -> {
        try {
          long lambdaKey = 1101985670280L;
          long linksKey = lambdaKey ^ 0x6c5c47f1a68cL;
          long actionKey = lambdaKey ^ 0x3fa123cccfaaL;
          String lambdaMarker = f.u();
          Object[] linksArgs = com.jetbrains.codeWithMe.model.o.a(linksKey);
          Method getLinks = com.jetbrains.codeWithMe.model.o.d(-1880592704156408162L, lambdaKey);
          Object links;
          try {
            links = getLinks.invoke(message, linksArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] iteratorArgs = com.jetbrains.codeWithMe.model.o.d();
          Method iteratorMethod = com.jetbrains.codeWithMe.model.o.d(-1888955486270909181L, lambdaKey);
          Iterator iterator;
          String loopMarker;
          try {
            iterator = (Iterator) iteratorMethod.invoke(links, iteratorArgs);
            loopMarker = lambdaMarker;
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Notification result;
          while (true) {
            Object[] hasNextArgs = com.jetbrains.codeWithMe.model.o.d();
            Method hasNext = com.jetbrains.codeWithMe.model.o.d(-1889057514076216910L, lambdaKey);
            boolean more;
            try {
              more = (Boolean) hasNext.invoke(iterator, hasNextArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!more) {
              break;
            }
            Object[] nextArgs = com.jetbrains.codeWithMe.model.o.d();
            Method next = com.jetbrains.codeWithMe.model.o.d(-1888991109301547236L, lambdaKey);
            Object nextLink;
            try {
              nextLink = next.invoke(iterator, nextArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            com.intellij.ide.u.x.l link = (com.intellij.ide.u.x.l) nextLink;
            try {
              Object[] actionArgs = com.jetbrains.codeWithMe.model.o.a(actionKey);
              Method createAction = com.jetbrains.codeWithMe.model.o.d(-1880477131907970920L, lambdaKey);
              NotificationAction action;
              try {
                action = (NotificationAction) createAction.invoke(link, actionArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              result = notification.addAction(action);
              if (loopMarker == null) {
                return result;
              }
              if (loopMarker != null) {
                continue;
              }
            }
            catch (IllegalArgumentException e) {
              throw a(e);
            }
            break;
          }
          result = notification;
          return result;
        }
        catch (Throwable thrown) {
          throw rethrow$(thrown);
        }
      };
      Object[] showArgs = com.jetbrains.codeWithMe.model.o.a(showKey, messageTitle, messageContent, messageType, function);
      Method show = com.jetbrains.codeWithMe.model.o.d(-6175853442236199732L, key);
      try {
        show.invoke(null, showArgs);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Parses the XML content of a notification; returns null when it cannot be parsed
  private static M5 M(@NlsContexts.NotificationTitle String title, String content, long key) {
    @NlsSafe String marker = f.u();
    try {
      @NlsSafe Element root = JDOMUtil.load(content);
      if (a(-1996589310 - 15558, -1996589310 - 27051, (int) key).equals(root.getName())) {
        Namespace namespace = root.getNamespace();
        String childText = root.getChildText(a(-1996589310 - 15557, -1996589310 - 10978, (int) key),
                                             namespace);
        String text;
        textResolved:
        {
          try {
            text = childText;
            if (marker == null) {
              break textResolved;
            }
            if (text == null) {
              return null;
            }
          }
          catch (Throwable e) {
            throw a(e);
          }
          text = root.getChildText(a(-1996589310 - 15560, 1996589310 + 24985, (int) key), namespace);
        }
        String description = text;
        String kind = root.getChildText(a(-1996589310 - 15559, 1996589310 + 18231, (int) key),
                                        namespace);
        uB settings;
        settingsResolved:
        {
          boolean matches;
          String currentMarker;
          Throwable error;
          firstKindChecked:
          {
            secondKindPending:
            {
              String candidate;
              Throwable candidateError;
              secondKindLoaded:
              {
                firstKindMissed:
                {
                  try {
                    matches = a(-1996589310 - 15562, -1996589310 - 26762, (int) key)
                      .equals(kind);
                    currentMarker = marker;
                    if (key < 0L) {
                      break firstKindChecked;
                    }
                    if (currentMarker == null) {
                      break secondKindPending;
                    }
                    if (!matches) {
                      break firstKindMissed;
                    }
                  }
                  catch (Throwable e) {
                    throw a(e);
                  }
                  settings = (uB) com.jetbrains.codeWithMe.model.o.c(-60134735281805140L, key).get(null);
                  try {
                    candidate = marker;
                    if (key < 0L) {
                      break secondKindLoaded;
                    }
                    if (candidate != null) {
                      break settingsResolved;
                    }
                  }
                  catch (Throwable e) {
                    candidateError = e;
                    throw a(candidateError);
                  }
                }
                try {
                  candidate = a(-1996589310 - 15561, -1996589310 - 13037, (int) key);
                }
                catch (Throwable e) {
                  candidateError = e;
                  throw a(candidateError);
                }
              }
              try {
                matches = candidate.equals(kind);
                break secondKindPending;
              }
              catch (Throwable e) {
                candidateError = e;
              }
              throw a(candidateError);
            }
            try {
              currentMarker = marker;
            }
            catch (Throwable e) {
              error = e;
              throw a(error);
            }
          }
          thirdKindPending:
          {
            String candidate;
            Throwable candidateError;
            thirdKindLoaded:
            {
              secondKindMissed:
              {
                try {
                  if (currentMarker == null) {
                    break thirdKindPending;
                  }
                  if (!matches) {
                    break secondKindMissed;
                  }
                }
                catch (Throwable e) {
                  error = e;
                  throw a(error);
                }
                settings = (uB) com.jetbrains.codeWithMe.model.o.c(-59811705016168435L, key).get(null);
                try {
                  candidate = marker;
                  if (key <= 0L) {
                    break thirdKindLoaded;
                  }
                  if (candidate != null) {
                    break settingsResolved;
                  }
                }
                catch (Throwable e) {
                  candidateError = e;
                  throw a(candidateError);
                }
              }
              try {
                candidate = a(-1996589310 - 15564, 1996589310 + 9166, (int) key);
              }
              catch (Throwable e) {
                candidateError = e;
                throw a(candidateError);
              }
            }
            try {
              matches = candidate.equals(kind);
              break thirdKindPending;
            }
            catch (Throwable e) {
              candidateError = e;
            }
            throw a(candidateError);
          }
          if (matches) {
            settings = (uB) com.jetbrains.codeWithMe.model.o.c(-59709661589079351L, key).get(null);
            if (marker != null) {
              break settingsResolved;
            }
          }
          settings = null;
        }
        Element linksElement = root.getChild(a(-1996589310 - 15563, 1996589310 + 9952, (int) key), namespace);
        Object current = linksElement;
        List links;
        linksResolved:
        {
          emptyLinks:
          {
            if (key > 0L) {
              if (current != null) {
                links = new ArrayList<>();
                List linkElements = linksElement.getChildren(a(-1996589310 - 15566, -1996589310 - 26757, (int) key),
                                                             namespace);
                Object[] iteratorArgs = com.jetbrains.codeWithMe.model.o.d();
                Method iteratorMethod = com.jetbrains.codeWithMe.model.o.d(-35061786688553944L, key);
                Iterator iterator;
                try {
                  iterator = (Iterator) iteratorMethod.invoke(linkElements, iteratorArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                scan:
                while (true) {
                  Object[] hasNextArgs = com.jetbrains.codeWithMe.model.o.d();
                  Method hasNext = com.jetbrains.codeWithMe.model.o.d(-34372455812072449L, key);
                  boolean more;
                  try {
                    more = (Boolean) hasNext.invoke(iterator, hasNextArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  int state;
                  if (more) {
                    Object[] nextArgs = com.jetbrains.codeWithMe.model.o.d();
                    Method next = com.jetbrains.codeWithMe.model.o.d(-34429257543133871L, key);
                    try {
                      current = next.invoke(iterator, nextArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    state = 0;
                  }
                  else {
                    state = 1;
                  }
                  while (true) {
                    if (state == 0) {
                      Element linkElement = (Element) current;
                      String linkText = linkElement.getChildText(a(-1996589310 - 15565,
                                                                   -1996589310 - 17428, (int) key), namespace);
                      Throwable failure;
                      failed:
                      {
                        Throwable pending;
                        pendingFailure:
                        {
                          String value;
                          markerReload:
                          {
                            linkSkipped:
                            {
                              try {
                                value = marker;
                                if (key >= 0L) {
                                  if (value == null) {
                                    break linksResolved;
                                  }
                                  try {
                                    value = linkText;
                                  }
                                  catch (Throwable e) {
                                    pending = e;
                                    break pendingFailure;
                                  }
                                }
                                try {
                                  if (marker != null) {
                                    try {
                                      if (key <= 0L) {
                                        break markerReload;
                                      }
                                      if (value == null) {
                                        break linkSkipped;
                                      }
                                      value = linkElement.getChildText(a(-1996589310 - 15568,
                                                                         -1996589310 - 2944, (int) key),
                                                                       namespace);
                                    }
                                    catch (Throwable e) {
                                      failure = e;
                                      break failed;
                                    }
                                  }
                                }
                                catch (Throwable e) {
                                  pending = e;
                                  break pendingFailure;
                                }
                              }
                              catch (Throwable e) {
                                try {
                                  throw a(e);
                                }
                                catch (Throwable rethrown) {
                                  pending = rethrown;
                                  break pendingFailure;
                                }
                              }
                              String linkTarget = value;
                              try {
                                value = linkTarget;
                                if (key < 0L) {
                                  break markerReload;
                                }
                                if (value != null) {
                                  List targetList = links;
                                  Object[] addArgs = com.jetbrains.codeWithMe.model.o.a(new h(linkText,
                                                                                              linkTarget));
                                  Method add = com.jetbrains.codeWithMe.model.o.d(-26774463681510376L,
                                                                                  key);
                                  try {
                                    add.invoke(targetList, addArgs);
                                  }
                                  catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                  }
                                }
                              }
                              catch (Throwable e) {
                                throw a(e);
                              }
                            }
                            value = marker;
                          }
                          if (value == null) {
                            state = 1;
                            continue;
                          }
                          break;
                        }
                        try {
                          throw a(pending);
                        }
                        catch (Throwable e) {
                          failure = e;
                        }
                      }
                      throw a(failure);
                    }
                    current = marker;
                    if (key >= 0L) {
                      if (key >= 0L) {
                        if (current == null) {
                          break scan;
                        }
                        break linksResolved;
                      }
                      break emptyLinks;
                    }
                    state = 0;
                  }
                }
              }
              Object[] fallbackArgs = com.jetbrains.codeWithMe.model.o.d();
              Method fallback = com.jetbrains.codeWithMe.model.o.d(-26115384250585092L, key);
              try {
                current = fallback.invoke(null, fallbackArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          }
          links = (List) current;
        }
        return new O(settings, description, title, childText, links);
      }
      return null;
    }
    catch (Throwable e) {
      return null;
    }
  }

  public static void M(@NlsContexts.NotificationTitle long key,
                       @NlsContexts.NotificationTitle @NlsContexts.NotificationContent String title,
                       @NlsContexts.NotificationContent String content, NotificationType type, Function function) {
    try {
      Object[] args = com.jetbrains.codeWithMe.model.o.a(key ^ 0x53d4054c17f5L, (C) application -> {
        try {
          long lambdaKey = 135518811319042L;
          long expireKey = lambdaKey ^ 0x1cfae0c8fd8dL;
          long notificationKey = lambdaKey ^ 0x1a44fa8cff4fL;
          // Expires earlier notifications with the same type, title and content
          Object[] expireArgs = com.jetbrains.codeWithMe.model.o.a(expireKey, (Predicate<Notification>) notification -> {
            try {
              long predicateKey = 50306560363022L;
              String marker = f.u();
              boolean matches;
              rejected:
              {
                titleChecked:
                {
                  IllegalArgumentException error;
                  try {
                    Object[] typeArgs = com.jetbrains.codeWithMe.model.o.a(type, notification.getType());
                    Method equalsMethod = com.jetbrains.codeWithMe.model.o.d(833259031709228403L, predicateKey);
                    try {
                      matches = (Boolean) equalsMethod.invoke(null, typeArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (marker == null) {
                      break titleChecked;
                    }
                    if (!matches) {
                      break rejected;
                    }
                  }
                  catch (IllegalArgumentException e) {
                    try {
                      throw a(e);
                    }
                    catch (IllegalArgumentException rethrown) {
                      error = rethrown;
                      throw a(error);
                    }
                  }
                  try {
                    Object[] titleArgs = com.jetbrains.codeWithMe.model.o.a(title, notification.getTitle());
                    Method equalsMethod = com.jetbrains.codeWithMe.model.o.d(833259031709228403L, predicateKey);
                    try {
                      matches = (Boolean) equalsMethod.invoke(null, titleArgs);
                      break titleChecked;
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  catch (IllegalArgumentException e) {
                    error = e;
                  }
                  throw a(error);
                }
                contentChecked:
                {
                  IllegalArgumentException error;
                  try {
                    if (marker == null) {
                      break contentChecked;
                    }
                    if (!matches) {
                      break rejected;
                    }
                  }
                  catch (IllegalArgumentException e) {
                    try {
                      throw a(e);
                    }
                    catch (IllegalArgumentException rethrown) {
                      error = rethrown;
                      throw a(error);
                    }
                  }
                  try {
                    Object[] contentArgs = com.jetbrains.codeWithMe.model.o.a(content, notification.getContent());
                    Method equalsMethod = com.jetbrains.codeWithMe.model.o.d(833259031709228403L, predicateKey);
                    try {
                      matches = (Boolean) equalsMethod.invoke(null, contentArgs);
                      break contentChecked;
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  catch (IllegalArgumentException e) {
                    error = e;
                  }
                  throw a(error);
                }
                try {
                  if (marker == null) {
                    return matches;
                  }
                  if (matches) {
                    return true;
                  }
                }
                catch (IllegalArgumentException e) {
                  throw a(e);
                }
              }
              matches = false;
              return matches;
            }
            catch (Throwable thrown) {
              throw rethrow$(thrown);
            }
          });
          Method expire = com.jetbrains.codeWithMe.model.o.d(-1518341345331369409L, lambdaKey);
          try {
            expire.invoke(null, expireArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] applyArgs = com.jetbrains.codeWithMe.model.o.a(new MJ(title, notificationKey, content, type));
          Method apply = com.jetbrains.codeWithMe.model.o.d(-1540584434304172050L, lambdaKey);
          Object prepared;
          try {
            prepared = apply.invoke(function, applyArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Notifications.Bus.notify((Notification) prepared);
        }
        catch (Throwable thrown) {
          throw rethrow$(thrown);
        }
      });
      Method dispatch = com.jetbrains.codeWithMe.model.o.d(8069271090851757815L, key);
      try {
        dispatch.invoke(null, args);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Expires all MJ notifications accepted by the predicate
  public static void M(long key, Predicate predicate) {
    try {
      String marker = f.u();
      MJ[] notificationsOfType = NotificationsManager.getNotificationsManager()
        .getNotificationsOfType(MJ.class, null);
      int length = notificationsOfType.length;
      int index = 0;
      String loopMarker = marker;
      while (index < length) {
        MJ notification = notificationsOfType[index];
        String currentMarker;
        stepDone:
        {
          advanced:
          {
            checked:
            {
              IllegalArgumentException error;
              try {
                currentMarker = loopMarker;
                if (key < 0L) {
                  break stepDone;
                }
                if (currentMarker == null) {
                  break advanced;
                }
                Object[] testArgs = com.jetbrains.codeWithMe.model.o.a(notification);
                Method test = com.jetbrains.codeWithMe.model.o.d(1663325390441307705L, key);
                boolean matches;
                try {
                  matches = (Boolean) test.invoke(predicate, testArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (!matches) {
                  break checked;
                }
              }
              catch (IllegalArgumentException e) {
                try {
                  throw a(e);
                }
                catch (IllegalArgumentException rethrown) {
                  error = rethrown;
                  throw a(error);
                }
              }
              try {
                notification.expire();
                break checked;
              }
              catch (IllegalArgumentException e) {
                error = e;
              }
              throw a(error);
            }
            index++;
          }
          currentMarker = loopMarker;
        }
        if (currentMarker == null) {
          break;
        }
      }
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public static void M(Consumer consumer, long key, Runnable runnable) {
    try {
      Object[] args = com.jetbrains.codeWithMe.model.o.a(key ^ 0x2cd5d830f38bL, new Md(consumer, runnable));
      Method dispatch = com.jetbrains.codeWithMe.model.o.d(-8393108489065407863L, key);
      try {
        dispatch.invoke(null, args);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public static void x(@NotNull long key, @NotNull C callback) {
    try {
      String marker = f.u();
      C target;
      resolved:
      {
        checked:
        {
          IllegalArgumentException error;
          try {
            if (key <= 0L) {
              return;
            }
            target = callback;
            if (marker == null) {
              break resolved;
            }
            if (target != null) {
              break checked;
            }
          }
          catch (IllegalArgumentException e) {
            try {
              throw a(e);
            }
            catch (IllegalArgumentException rethrown) {
              error = rethrown;
              throw a(error);
            }
          }
          try {
            Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(0);
            Method reportNull = com.jetbrains.codeWithMe.model.o.d(8675074738056660896L, key);
            try {
              reportNull.invoke(null, reportArgs);
              break checked;
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          catch (IllegalArgumentException e) {
            error = e;
          }
          throw a(error);
        }
        target = callback;
      }
      final C finalCallback = target;
      SwingUtilities.invokeLater(() -> {
        try {
          long lambdaKey = 100613211807437L;
          long scheduleKey = lambdaKey ^ 0x6d3cccc753a1L;
          long disposedKey = lambdaKey ^ 0x75b87e83b31dL;
          String lambdaMarker = f.u();
          Application application = ApplicationManager.getApplication();
          String currentMarker = lambdaMarker;
          boolean occurred;
          stateKnown:
          {
            IllegalArgumentException failure;
            disposedCheck:
            {
              Application current;
              scheduleRetry:
              {
                notReady:
                {
                  IllegalArgumentException pending;
                  IllegalArgumentException error;
                  failed:
                  {
                    try {
                      current = application;
                      if (currentMarker == null) {
                        break scheduleRetry;
                      }
                      if (current == null) {
                        break notReady;
                      }
                    }
                    catch (IllegalArgumentException e) {
                      try {
                        throw a(e);
                      }
                      catch (IllegalArgumentException rethrown) {
                        pending = rethrown;
                        break failed;
                      }
                    }
                    try {
                      try {
                        occurred = LoadingState.APP_READY.isOccurred();
                        if (currentMarker == null) {
                          break stateKnown;
                        }
                      }
                      catch (IllegalArgumentException e) {
                        pending = e;
                        break failed;
                      }
                      if (!occurred) {
                        break notReady;
                      }
                      break disposedCheck;
                    }
                    catch (IllegalArgumentException e) {
                      error = e;
                      throw a(error);
                    }
                  }
                  try {
                    throw a(pending);
                  }
                  catch (IllegalArgumentException e) {
                    error = e;
                  }
                  throw a(error);
                }
                current = application;
              }
              try {
                // Not ready yet: try again later, sooner once the application exists
                Object[] scheduleArgs = com.jetbrains.codeWithMe.model.o.a(current == null ? 3000L : 100L,
                                                                           scheduleKey, (Runnable) () -> {
                    try {
                      long retryKey = 122476317990365L;
                      Object[] retryArgs = com.jetbrains.codeWithMe.model.o.a(retryKey ^ 0xfbb5a1b2456L, finalCallback);
                      Method retry = com.jetbrains.codeWithMe.model.o.d(6654230226796219732L, retryKey);
                      try {
                        retry.invoke(null, retryArgs);
                        return;
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    catch (Throwable thrown) {
                      throw rethrow$(thrown);
                    }
                  });
                Method schedule = com.jetbrains.codeWithMe.model.o.d(-2360631526434480857L, lambdaKey);
                try {
                  schedule.invoke(null, scheduleArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (currentMarker != null) {
                  return;
                }
              }
              catch (IllegalArgumentException e) {
                failure = e;
                throw a(failure);
              }
            }
            try {
              occurred = application.isDisposed();
              break stateKnown;
            }
            catch (IllegalArgumentException e) {
              failure = e;
            }
            throw a(failure);
          }
          IllegalArgumentException error;
          try {
            if (occurred) {
              Object[] disposedArgs = com.jetbrains.codeWithMe.model.o.a(disposedKey);
              Method handleDisposed = com.jetbrains.codeWithMe.model.o.d(-2360730398080170384L, lambdaKey);
              try {
                handleDisposed.invoke(finalCallback, disposedArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (currentMarker != null) {
                return;
              }
            }
          }
          catch (IllegalArgumentException e) {
            try {
              throw a(e);
            }
            catch (IllegalArgumentException rethrown) {
              error = rethrown;
              throw a(error);
            }
          }
          try {
            Object[] applicationArgs = com.jetbrains.codeWithMe.model.o.a(application);
            Method handleApplication = com.jetbrains.codeWithMe.model.o.d(-2344122890398766816L, lambdaKey);
            try {
              handleApplication.invoke(finalCallback, applicationArgs);
              return;
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          catch (IllegalArgumentException e) {
            error = e;
          }
          throw a(error);
        }
        catch (Throwable thrown) {
          throw rethrow$(thrown);
        }
      });
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public static void M(@NotNull char keyHigh, int keyMiddle, int keyLow, @NotNull Runnable runnable) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      String marker = f.u();
      try {
        if (runnable == null) {
          Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(1);
          Method reportNull = com.jetbrains.codeWithMe.model.o.d(-7195512205464247328L, key);
          try {
            reportNull.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw a(e);
      }
      IllegalArgumentException error;
      runNow:
      {
        IllegalArgumentException pending;
        failed:
        {
          retried:
          {
            try {
              LoadingState state = LoadingState.APP_READY;
              if (keyLow <= 0) {
                break retried;
              }
              if (state.isOccurred()) {
                Application application = ApplicationManager.getApplication();
                if (keyMiddle <= 0) {
                  return;
                }
                if (application != null) {
                  break runNow;
                }
              }
            }
            catch (IllegalArgumentException e) {
              try {
                throw a(e);
              }
              catch (IllegalArgumentException rethrown) {
                pending = rethrown;
                break failed;
              }
            }
            try {
              try {
                // The application is not ready yet: try again in three seconds
                ScheduledExecutorService appScheduledExecutorService = AppExecutorUtil.getAppScheduledExecutorService();
                Object[] scheduleArgs = com.jetbrains.codeWithMe.model.o.a((Runnable) () -> {
                  try {
                    long retryKey = 102583118219870L;
                    long callKey = retryKey ^ 0x54d5d0a1d795L;
                    Object[] retryArgs = com.jetbrains.codeWithMe.model.o.a((char) (int) (callKey >>> 48),
                                                                            (int) (callKey << 16 >>> 32),
                                                                            (int) (callKey << 48 >>> 48), runnable);
                    Method retry = com.jetbrains.codeWithMe.model.o.d(5453453965053748626L, retryKey);
                    try {
                      retry.invoke(null, retryArgs);
                      return;
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  catch (Throwable thrown) {
                    throw rethrow$(thrown);
                  }
                }, 3000L, TimeUnit.MILLISECONDS);
                Method schedule = com.jetbrains.codeWithMe.model.o.d(-7165063850654210506L, key);
                try {
                  schedule.invoke(appScheduledExecutorService, scheduleArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              catch (IllegalArgumentException e) {
                pending = e;
                break failed;
              }
            }
            catch (IllegalArgumentException e) {
              error = e;
              throw a(error);
            }
          }
          try {
            try {
              if (marker == null) {
                break runNow;
              }
              return;
            }
            catch (IllegalArgumentException e) {
              pending = e;
            }
          }
          catch (IllegalArgumentException e) {
            error = e;
            throw a(error);
          }
        }
        try {
          throw a(pending);
        }
        catch (IllegalArgumentException e) {
          error = e;
          throw a(error);
        }
      }
      try {
        ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
        Object[] executeArgs = com.jetbrains.codeWithMe.model.o.a(runnable);
        Method execute = com.jetbrains.codeWithMe.model.o.d(-7176920094849394271L, key);
        try {
          execute.invoke(appExecutorService, executeArgs);
          return;
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (IllegalArgumentException e) {
        error = e;
      }
      throw a(error);
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public static void q(@NotNull long key, @NotNull Runnable runnable) {
    try {
      long retryKey = key ^ 0x35f967a61959L;
      try {
        if (runnable == null) {
          Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(2);
          Method reportNull = com.jetbrains.codeWithMe.model.o.d(-7648681066827486690L, key);
          try {
            reportNull.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw a(e);
      }
      IllegalArgumentException error;
      finished:
      {
        notReady:
        {
          Application application;
          resolved:
          {
            try {
              LoadingState state = LoadingState.APP_READY;
              if (key <= 0L) {
                break finished;
              }
              if (!state.isOccurred()) {
                break notReady;
              }
              application = ApplicationManager.getApplication();
              if (key <= 0L) {
                break resolved;
              }
              if (application == null) {
                break notReady;
              }
            }
            catch (IllegalArgumentException e) {
              try {
                throw a(e);
              }
              catch (IllegalArgumentException rethrown) {
                error = rethrown;
                throw a(error);
              }
            }
            application = ApplicationManager.getApplication();
          }
          Application readyApplication = application;
          Application target;
          try {
            target = readyApplication;
            if (key > 0L) {
              if (target.isDisposed()) {
                runnable.run();
                return;
              }
              target = readyApplication;
            }
          }
          catch (IllegalArgumentException e) {
            throw a(e);
          }
          target.getMessageBus().simpleConnect().subscribe(AppLifecycleListener.TOPIC, new c(runnable));
          return;
        }
        try {
          // The application is not ready yet: try again in three seconds
          Object[] scheduleArgs = com.jetbrains.codeWithMe.model.o.a(3000L, retryKey, (Runnable) () -> {
            try {
              long lambdaKey = 78935787835822L;
              Object[] retryArgs = com.jetbrains.codeWithMe.model.o.a(lambdaKey ^ 0x448ed646859bL, runnable);
              Method retry = com.jetbrains.codeWithMe.model.o.d(1211413825496562159L, lambdaKey);
              try {
                retry.invoke(null, retryArgs);
                return;
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            catch (Throwable thrown) {
              throw rethrow$(thrown);
            }
          });
          Method schedule = com.jetbrains.codeWithMe.model.o.d(-7654708796489885729L, key);
          try {
            schedule.invoke(null, scheduleArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (IllegalArgumentException e) {
          error = e;
          throw a(error);
        }
      }
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public static boolean M(long key, Runnable runnable) {
    try {
      long invokeKey = key ^ 0x339d82727411L;
      Object[] args = com.jetbrains.codeWithMe.model.o.a((char) (int) (invokeKey >>> 48), runnable,
                                                         (int) (invokeKey << 16 >>> 32), (int) (invokeKey << 48 >>> 48), ModalityState.nonModal());
      Method target = com.jetbrains.codeWithMe.model.o.d(-1147610089684916666L, key);
      try {
        return (Boolean) target.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Runs the task on the EDT; returns false when the current modality dominates the given state and the task was skipped
  public static boolean M(char keyHigh, @NotNull Runnable runnable, int keyMiddle, int keyLow, @NotNull ModalityState state) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long flagKey = key ^ 0x4c5030779d08L;
      long readKey = key ^ 0x5e2754546343L;
      try {
        if (state == null) {
          Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(3);
          Method reportNull = com.jetbrains.codeWithMe.model.o.d(-8910254508507464804L, key);
          try {
            reportNull.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw a(e);
      }
      com.jetbrains.M.M.I result = new com.jetbrains.M.M.I<>(flagKey, Boolean.TRUE);
      EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
        try {
          long lambdaKey = 81400754471559L;
          long setKey = lambdaKey ^ 0x2f20c50e5038L;
          String marker = f.u();
          Application application = ApplicationManager.getApplication();
          String currentMarker = marker;
          IllegalArgumentException error;
          runTask:
          {
            try {
              try {
                if (application == null || !ModalityState.current().dominates(state)) {
                  break runTask;
                }
              }
              catch (IllegalArgumentException e) {
                throw a(e);
              }
              Object[] setArgs = com.jetbrains.codeWithMe.model.o.a(Boolean.FALSE, setKey);
              Method set = com.jetbrains.codeWithMe.model.o.d(227814551108086443L, lambdaKey);
              try {
                set.invoke(result, setArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (currentMarker != null) {
                return;
              }
            }
            catch (IllegalArgumentException e) {
              try {
                throw a(e);
              }
              catch (IllegalArgumentException rethrown) {
                error = rethrown;
                throw a(error);
              }
            }
          }
          try {
            runnable.run();
            return;
          }
          catch (IllegalArgumentException e) {
            error = e;
          }
          throw a(error);
        }
        catch (Throwable thrown) {
          throw rethrow$(thrown);
        }
      });
      Object[] readArgs = com.jetbrains.codeWithMe.model.o.a(readKey);
      Method get = com.jetbrains.codeWithMe.model.o.d(-8934844102961179331L, key);
      Object value;
      try {
        value = get.invoke(result, readArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) value;
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Throws the IllegalArgumentException for a null argument of the given check
  private static void M(int index) {
    try {
      long key = 82861737458416L;
      String format;
      Object[] args;
      kindChosen:
      {
        try {
          format = a(1066647660 - (char) -15770, 1066647660 - (char) -799, (int) key);
          args = new Object[3];
          switch (index) {
            case 3:
              break;
            default:
              args[0] = a(1066647660 - (char) -15769, 1066516590 + (char) -5185, (int) key);
              break kindChosen;
          }
        }
        catch (IllegalArgumentException e) {
          throw a(e);
        }
        args[0] = a(1066647660 - (char) -15768, -1066516590 + -(char) -9237, (int) key);
      }
      reasonChosen:
      {
        caseOne:
        {
          caseTwo:
          {
            try {
              args[1] = a(1066647660 - (char) -15791, 1066516590 + (char) -3560, (int) key);
              switch (index) {
                case 1:
                  break caseOne;
                case 2:
                  break caseTwo;
                case 3:
                  break;
                default:
                  args[2] = a(1066647660 - (char) -15790, 1066516590 + (char) -15112, (int) key);
                  break reasonChosen;
              }
            }
            catch (IllegalArgumentException e) {
              throw a(e);
            }
            args[2] = a(1066647660 - (char) -15795, 1066647660 - (char) -10484, (int) key);
            break reasonChosen;
          }
          args[2] = a(1066647660 - (char) -15788, 1066647660 - (char) -13157, (int) key);
          break reasonChosen;
        }
        args[2] = a(1066647660 - (char) -15789, 1066516590 + (char) -1749, (int) key);
      }
      String message = String.format(format, args);
      throw new IllegalArgumentException(message);
    }
    catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private static Throwable a(Throwable e) {
    return e;
  }

  /**
   * Returns clear string from encoded representation.
   *
   * @param index   encoded index of the string inside {@link #a}
   * @param eSalt   encoding value
   * @param eKey    secondary key value
   * @return        clear string for the given encoded input
   */
  private static String a(int index, int eSalt, int eKey) {
    index = (index ^ eKey ^ 0xFFFFC4FB) & 0xffff;
    if (b[index] == null) {
      final char[] chars = a[index].toCharArray();
      int seed;
      switch(chars[0] & 0xFF) {
        case 0:    seed = 30; break;
        case 1:    seed = 10; break;
        case 2:    seed = 208; break;
        case 3:    seed = 222; break;
        case 4:    seed = 165; break;
        case 5:    seed = 48; break;
        case 6:    seed = 3; break;
        case 7:    seed = 136; break;
        case 8:    seed = 149; break;
        case 9:    seed = 111; break;
        case 10:   seed = 142; break;
        case 11:   seed = 216; break;
        case 12:   seed = 120; break;
        case 13:   seed = 76; break;
        case 14:   seed = 134; break;
        case 15:   seed = 72; break;
        case 16:   seed = 50; break;
        case 17:   seed = 84; break;
        case 18:   seed = 200; break;
        case 19:   seed = 107; break;
        case 20:   seed = 133; break;
        case 21:   seed = 244; break;
        case 22:   seed = 166; break;
        case 23:   seed = 7; break;
        case 24:   seed = 40; break;
        case 25:   seed = 121; break;
        case 26:   seed = 248; break;
        case 27:   seed = 99; break;
        case 28:   seed = 41; break;
        case 29:   seed = 25; break;
        case 30:   seed = 78; break;
        case 31:   seed = 32; break;
        case 32:   seed = 239; break;
        case 33:   seed = 175; break;
        case 34:   seed = 186; break;
        case 35:   seed = 237; break;
        case 36:   seed = 132; break;
        case 37:   seed = 157; break;
        case 38:   seed = 73; break;
        case 39:   seed = 67; break;
        case 40:   seed = 54; break;
        case 41:   seed = 211; break;
        case 42:   seed = 210; break;
        case 43:   seed = 171; break;
        case 44:   seed = 26; break;
        case 45:   seed = 106; break;
        case 46:   seed = 241; break;
        case 47:   seed = 185; break;
        case 48:   seed = 118; break;
        case 49:   seed = 163; break;
        case 50:   seed = 47; break;
        case 51:   seed = 228; break;
        case 52:   seed = 164; break;
        case 53:   seed = 75; break;
        case 54:   seed = 15; break;
        case 55:   seed = 198; break;
        case 56:   seed = 249; break;
        case 57:   seed = 173; break;
        case 58:   seed = 61; break;
        case 59:   seed = 150; break;
        case 60:   seed = 251; break;
        case 61:   seed = 131; break;
        case 62:   seed = 162; break;
        case 63:   seed = 104; break;
        case 64:   seed = 28; break;
        case 65:   seed = 191; break;
        case 66:   seed = 255; break;
        case 67:   seed = 193; break;
        case 68:   seed = 170; break;
        case 69:   seed = 167; break;
        case 70:   seed = 113; break;
        case 71:   seed = 145; break;
        case 72:   seed = 143; break;
        case 73:   seed = 112; break;
        case 74:   seed = 52; break;
        case 75:   seed = 219; break;
        case 76:   seed = 236; break;
        case 77:   seed = 243; break;
        case 78:   seed = 238; break;
        case 79:   seed = 223; break;
        case 80:   seed = 0; break;
        case 81:   seed = 146; break;
        case 82:   seed = 33; break;
        case 83:   seed = 19; break;
        case 84:   seed = 226; break;
        case 85:   seed = 38; break;
        case 86:   seed = 176; break;
        case 87:   seed = 37; break;
        case 88:   seed = 161; break;
        case 89:   seed = 36; break;
        case 90:   seed = 124; break;
        case 91:   seed = 225; break;
        case 92:   seed = 29; break;
        case 93:   seed = 247; break;
        case 94:   seed = 179; break;
        case 95:   seed = 221; break;
        case 96:   seed = 138; break;
        case 97:   seed = 64; break;
        case 98:   seed = 74; break;
        case 99:   seed = 103; break;
        case 100:  seed = 156; break;
        case 101:  seed = 235; break;
        case 102:  seed = 31; break;
        case 103:  seed = 42; break;
        case 104:  seed = 178; break;
        case 105:  seed = 53; break;
        case 106:  seed = 214; break;
        case 107:  seed = 85; break;
        case 108:  seed = 81; break;
        case 109:  seed = 180; break;
        case 110:  seed = 98; break;
        case 111:  seed = 209; break;
        case 112:  seed = 87; break;
        case 113:  seed = 96; break;
        case 114:  seed = 240; break;
        case 115:  seed = 119; break;
        case 116:  seed = 127; break;
        case 117:  seed = 140; break;
        case 118:  seed = 71; break;
        case 119:  seed = 205; break;
        case 120:  seed = 242; break;
        case 121:  seed = 1; break;
        case 122:  seed = 192; break;
        case 123:  seed = 129; break;
        case 124:  seed = 20; break;
        case 125:  seed = 68; break;
        case 126:  seed = 82; break;
        case 127:  seed = 141; break;
        case 128:  seed = 252; break;
        case 129:  seed = 189; break;
        case 130:  seed = 174; break;
        case 131:  seed = 108; break;
        case 132:  seed = 27; break;
        case 133:  seed = 122; break;
        case 134:  seed = 60; break;
        case 135:  seed = 22; break;
        case 136:  seed = 8; break;
        case 137:  seed = 125; break;
        case 138:  seed = 14; break;
        case 139:  seed = 117; break;
        case 140:  seed = 184; break;
        case 141:  seed = 102; break;
        case 142:  seed = 182; break;
        case 143:  seed = 58; break;
        case 144:  seed = 169; break;
        case 145:  seed = 51; break;
        case 146:  seed = 110; break;
        case 147:  seed = 77; break;
        case 148:  seed = 115; break;
        case 149:  seed = 196; break;
        case 150:  seed = 137; break;
        case 151:  seed = 177; break;
        case 152:  seed = 35; break;
        case 153:  seed = 227; break;
        case 154:  seed = 154; break;
        case 155:  seed = 9; break;
        case 156:  seed = 213; break;
        case 157:  seed = 95; break;
        case 158:  seed = 23; break;
        case 159:  seed = 6; break;
        case 160:  seed = 232; break;
        case 161:  seed = 105; break;
        case 162:  seed = 148; break;
        case 163:  seed = 217; break;
        case 164:  seed = 197; break;
        case 165:  seed = 151; break;
        case 166:  seed = 55; break;
        case 167:  seed = 187; break;
        case 168:  seed = 172; break;
        case 169:  seed = 160; break;
        case 170:  seed = 80; break;
        case 171:  seed = 135; break;
        case 172:  seed = 147; break;
        case 173:  seed = 199; break;
        case 174:  seed = 254; break;
        case 175:  seed = 86; break;
        case 176:  seed = 202; break;
        case 177:  seed = 43; break;
        case 178:  seed = 70; break;
        case 179:  seed = 245; break;
        case 180:  seed = 62; break;
        case 181:  seed = 126; break;
        case 182:  seed = 97; break;
        case 183:  seed = 234; break;
        case 184:  seed = 183; break;
        case 185:  seed = 16; break;
        case 186:  seed = 144; break;
        case 187:  seed = 90; break;
        case 188:  seed = 46; break;
        case 189:  seed = 215; break;
        case 190:  seed = 195; break;
        case 191:  seed = 246; break;
        case 192:  seed = 88; break;
        case 193:  seed = 57; break;
        case 194:  seed = 65; break;
        case 195:  seed = 231; break;
        case 196:  seed = 5; break;
        case 197:  seed = 159; break;
        case 198:  seed = 128; break;
        case 199:  seed = 153; break;
        case 200:  seed = 203; break;
        case 201:  seed = 230; break;
        case 202:  seed = 181; break;
        case 203:  seed = 229; break;
        case 204:  seed = 152; break;
        case 205:  seed = 233; break;
        case 206:  seed = 18; break;
        case 207:  seed = 13; break;
        case 208:  seed = 91; break;
        case 209:  seed = 139; break;
        case 210:  seed = 100; break;
        case 211:  seed = 17; break;
        case 212:  seed = 79; break;
        case 213:  seed = 188; break;
        case 214:  seed = 94; break;
        case 215:  seed = 2; break;
        case 216:  seed = 190; break;
        case 217:  seed = 66; break;
        case 218:  seed = 44; break;
        case 219:  seed = 109; break;
        case 220:  seed = 63; break;
        case 221:  seed = 21; break;
        case 222:  seed = 4; break;
        case 223:  seed = 204; break;
        case 224:  seed = 56; break;
        case 225:  seed = 24; break;
        case 226:  seed = 93; break;
        case 227:  seed = 212; break;
        case 228:  seed = 220; break;
        case 229:  seed = 69; break;
        case 230:  seed = 92; break;
        case 231:  seed = 253; break;
        case 232:  seed = 34; break;
        case 233:  seed = 39; break;
        case 234:  seed = 45; break;
        case 235:  seed = 11; break;
        case 236:  seed = 218; break;
        case 237:  seed = 201; break;
        case 238:  seed = 194; break;
        case 239:  seed = 123; break;
        case 240:  seed = 155; break;
        case 241:  seed = 168; break;
        case 242:  seed = 59; break;
        case 243:  seed = 207; break;
        case 244:  seed = 101; break;
        case 245:  seed = 130; break;
        case 246:  seed = 116; break;
        case 247:  seed = 12; break;
        case 248:  seed = 206; break;
        case 249:  seed = 158; break;
        case 250:  seed = 89; break;
        case 251:  seed = 49; break;
        case 252:  seed = 114; break;
        case 253:  seed = 250; break;
        case 254:  seed = 224; break;
        default:   seed = 83; break;
      }
      int keyLoByte = (eSalt ^ eKey) & 0xFF;
      keyLoByte   -= seed;  if (keyLoByte < 0) keyLoByte += 0x100;
      int keyHiByte = ((eSalt ^ eKey) & 0xFFFF) >>> 8;
      keyHiByte   -= seed;  if (keyHiByte < 0) keyHiByte += 0x100;
      // Even positions use the low key byte, odd positions the high one
      for(int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] ^= keyLoByte;
          keyLoByte = ((keyLoByte >>> 3 | keyLoByte << 5) ^ chars[i]) & 0xFF; // Bit rotation mixed with the decoded char
        } else {
          chars[i] ^= keyHiByte;
          keyHiByte = ((keyHiByte >>> 3 | keyHiByte << 5) ^ chars[i]) & 0xFF; // Bit rotation mixed with the decoded char
        }
      }
      b[index] = new String(chars).intern();
    }
    return b[index];
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
