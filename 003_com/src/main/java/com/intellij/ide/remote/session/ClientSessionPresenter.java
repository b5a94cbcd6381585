package com.intellij.ide.remote.session;

import com.intellij.account.host.HostDescriptor;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.remote.AssetRoot;
import com.intellij.ide.remote.Descriptor;
import com.intellij.ide.consent.ConsentHost;
import com.intellij.ide.dialogs.ActionInvoker;
import com.intellij.ide.dialogs.DialogOwner;
import com.intellij.ide.dialogs.ExecutionContext;
import com.intellij.ide.licensing.dialogs.RemoteSessionImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

// Fields and methods are reached through ReflectionBridge lookups keyed by numeric ids.
public class ClientSessionPresenter extends ReflectiveChannelProxy implements ListModel {
  private static final Logger LOG;
  private final Map<AssetRoot, RemoteSessionImpl> itemMap;
  private final DialogOwner context;
  private final ConsentHost model;
  private final Executor executor = AppExecutorUtil.getAppExecutorService();
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  ClientSessionPresenter(@NotNull char keyHigh, @NotNull ConsentHost model, @NotNull int keyMid, @NotNull DialogOwner context,
                         int keyLow, @NotNull Map itemMap) throws IllegalAccessException {
    super(((long)keyHigh << 48 | (long)keyMid << 32 >>> 16 | (long)keyLow << 48 >>> 48) ^ 0x3a431c2cb689L,
          (ActionInvoker)ReflectionBridge.field(-8658261455886954299L,
                                                (long)keyHigh << 48 | (long)keyMid << 32 >>> 16 | (long)keyLow << 48 >>> 48)
            .get(null));
    long key = (long)keyHigh << 48 | (long)keyMid << 32 >>> 16 | (long)keyLow << 48 >>> 48;
    long refreshKey = key ^ 0x210d40bd0f8eL;
    int refreshHigh = (int)(refreshKey >>> 48);
    int refreshMid = (int)(refreshKey << 16 >>> 32);
    int refreshLow = (int)(refreshKey << 48 >>> 48);
    long reloadKey = key ^ 0x3bde1fb83c90L;
    try {
      this.itemMap = itemMap;
      this.context = context;
      this.model = model;
      Object[] refreshArgs = ReflectionBridge.args((char)refreshHigh, refreshMid, refreshLow);
      Method refreshMethod = ReflectionBridge.method(-8650662663052287374L, key);
      try {
        refreshMethod.invoke(this, refreshArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] reloadArgs = ReflectionBridge.args(reloadKey);
      Method reloadMethod = ReflectionBridge.method(-8651036240988913826L, key);
      try {
        reloadMethod.invoke(this, reloadArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void updateModel(long key) {
    try {
      long derived = key ^ 0x5ed4c570e9f0L;
      int high = (int)(derived >>> 48);
      int mid = (int)(derived << 16 >>> 32);
      int low = (int)(derived << 48 >>> 48);
      Object target = ReflectionBridge.field(7478095865871493224L, key).get(this);
      Object[] arguments = ReflectionBridge.args((char)high, null, mid, low);
      Method method = ReflectionBridge.method(7461747394882894425L, key);
      try {
        method.invoke(target, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void startSession(long key) {
    try {
      Object[] arguments = ReflectionBridge.args(ReflectionBridge.field(-5193240494842267582L, key).get(this), true, null,
                                                 key ^ 0x44c971943655L);
      Method method = ReflectionBridge.method(-5213248736309374587L, key);
      try {
        method.invoke(null, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void stopSession(long key) {
    try {
      long derived = key ^ 0xe973b9fe65eL;
      int high = (int)(derived >>> 48);
      int mid = (int)(derived << 16 >>> 32);
      int low = (int)(derived << 48 >>> 48);
      Object target = ReflectionBridge.field(7356523674152364472L, key).get(this);
      Object[] arguments = ReflectionBridge.args((char)high, mid, low);
      Method method = ReflectionBridge.method(7377532686851373393L, key);
      try {
        method.invoke(target, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void openBrowserPage(long key) {
    try {
      Object target = ReflectionBridge.field(-2212344408675587010L, key).get(this);
      Object[] arguments = ReflectionBridge.args((Runnable)() -> {
        try {
          long innerKey = 8777060181006L;
          long urlKey = innerKey ^ 0x4cae548478daL;
          try {
            Object[] urlArgs = ReflectionBridge.args(urlKey);
            Method urlMethod = ReflectionBridge.method(-1860664609792016139L, innerKey);
            String url;
            try {
              url = (String)urlMethod.invoke(null, urlArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            BrowserUtil.browse(url);
          }
          catch (Exception e) {
            ((Logger)ReflectionBridge.field(-1845526219658352935L, innerKey).get(null)).error(e);
          }
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method method = ReflectionBridge.method(-2205305629023286358L, key);
      try {
        method.invoke(target, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void refreshItem(char keyHigh, int keyMid, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMid << 32 >>> 16 | (long)keyLow << 48 >>> 48;
      long selectedKey = key ^ 0x77fed78c1bdbL;
      String mode = ViewProperty.mode();
      if (mode == null) {
        Object validator = ReflectionBridge.field(-8612486768592240710L, key).get(this);
        Object[] stateArgs = ReflectionBridge.emptyArgs();
        Method stateMethod = ReflectionBridge.method(-8406728792555716265L, key);
        boolean invalid;
        try {
          invalid = (Boolean)stateMethod.invoke(validator, stateArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (invalid) {
          throw new IllegalStateException(decryptString(428336760 - (char)-15402, 428336760 - (char)-22668, (int)key));
        }
      }
      Object selectionSource = ReflectionBridge.field(-8612513816356482052L, key).get(this);
      Object[] selectedArgs = ReflectionBridge.args(selectedKey);
      Method selectedMethod = ReflectionBridge.method(-8361599179683846371L, key);
      AssetRoot item;
      try {
        item = (AssetRoot)selectedMethod.invoke(selectionSource, selectedArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object result = item;
      if (keyMid >= 0) {
        if (result == null) {
          return;
        }
        Object validator = ReflectionBridge.field(-8612486768592240710L, key).get(this);
        Object[] itemArgs = ReflectionBridge.args(item);
        Method itemMethod = ReflectionBridge.method(-8400979369103930809L, key);
        try {
          result = itemMethod.invoke(validator, itemArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if ((Boolean)result) {
        return;
      }
      throw new IllegalStateException(decryptString(428336760 - (char)-15403, 428336760 - (char)-19358, (int)key));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void reloadModel(long key) {
    try {
      long firstQueryKey = key ^ 0x31c13041e50cL;
      long setterKey = key ^ 0x4bdc561ffa50L;
      int setterHigh = (int)(setterKey >>> 48);
      int setterMid = (int)(setterKey << 16 >>> 32);
      int setterLow = (int)(setterKey << 48 >>> 48);
      long secondQueryKey = key ^ 0x6c12c9e87598L;
      long registerKey = key ^ 0x7172123023a4L;
      long selectedKey = key ^ 0x6d2d888928c5L;
      long listenKey = key ^ 0x3bdef4ee1befL;
      int listenHigh = (int)(listenKey >>> 48);
      int listenMid = (int)(listenKey << 16 >>> 32);
      int listenLow = (int)(listenKey << 48 >>> 48);
      long currentKey = key ^ 0x69161fffed6cL;
      long statusKey = key ^ 0x37ab43001e70L;
      long sessionKey = key ^ 0x77c691acb2dbL;
      long statusSetterKey = key ^ 0x4bdc561ffa50L;
      int statusSetterHigh = (int)(statusSetterKey >>> 48);
      int statusSetterMid = (int)(statusSetterKey << 16 >>> 32);
      int statusSetterLow = (int)(statusSetterKey << 48 >>> 48);
      long bindKey = key ^ 0x1cd967b47e47L;
      String mode = ViewProperty.mode();

      Object firstProperty = ReflectionBridge.field(-4951221305018729694L, key).get(null);
      Object firstSource = ReflectionBridge.field(-4943364742123047734L, key).get(this);
      Object[] firstArgs = ReflectionBridge.args(firstQueryKey);
      Method firstMethod = ReflectionBridge.method(-4966163833063675421L, key);
      Object firstRaw;
      try {
        firstRaw = firstMethod.invoke(firstSource, firstArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstConvertArgs = ReflectionBridge.args(firstRaw);
      Method firstConvertMethod = ReflectionBridge.method(-4957099441199349974L, key);
      Object firstValue;
      try {
        firstValue = firstConvertMethod.invoke(null, firstConvertArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstSetArgs = ReflectionBridge.args((char)setterHigh, setterMid, firstProperty, setterLow, firstValue);
      Method firstSetMethod = ReflectionBridge.method(-5119404840561914105L, key);
      try {
        firstSetMethod.invoke(this, firstSetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object secondProperty = ReflectionBridge.field(-4957229407844417759L, key).get(null);
      Object secondSource = ReflectionBridge.field(-4943364742123047734L, key).get(this);
      Object[] secondArgs = ReflectionBridge.args(secondQueryKey);
      Method secondMethod = ReflectionBridge.method(-5118961720564690607L, key);
      Object secondRaw;
      try {
        secondRaw = secondMethod.invoke(secondSource, secondArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondConvertArgs = ReflectionBridge.args(secondRaw);
      Method secondConvertMethod = ReflectionBridge.method(-4957099441199349974L, key);
      Object secondValue;
      try {
        secondValue = secondConvertMethod.invoke(null, secondConvertArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondSetArgs = ReflectionBridge.args((char)setterHigh, setterMid, secondProperty, setterLow, secondValue);
      Method secondSetMethod = ReflectionBridge.method(-5119404840561914105L, key);
      try {
        secondSetMethod.invoke(this, secondSetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] registerArgs = ReflectionBridge.args(
        ReflectionBridge.field(-4943558138945049910L, key).get(null),
        ReflectionBridge.field(-4943654313345375149L, key).get(null),
        (Function<AssetRoot, RemoteSessionImpl>)root -> {
          try {
            long factoryKey = 47306384154729L;
            long initKey = factoryKey ^ 0x7a9031aabe99L;
            Object factory = ReflectionBridge.field(2450566900238718402L, factoryKey).get(this);
            Object[] createArgs = ReflectionBridge.args(root);
            Method createMethod = ReflectionBridge.method(2388615794716230267L, factoryKey);
            Object created;
            try {
              created = createMethod.invoke(factory, createArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            RemoteSessionImpl createdSession = (RemoteSessionImpl)created;
            Object[] initArgs = ReflectionBridge.args(initKey);
            Method initMethod = ReflectionBridge.method(2451624751574132664L, factoryKey);
            try {
              initMethod.invoke(createdSession, initArgs);
              return createdSession;
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          catch (Throwable t) {
            throw sneakyThrow(t);
          }
        }, registerKey);
      Method registerMethod = ReflectionBridge.method(-4944956673580853200L, key);
      try {
        registerMethod.invoke(this, registerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object selectionSource = ReflectionBridge.field(-4943775346611150622L, key).get(this);
      Object[] selectedArgs = ReflectionBridge.args(selectedKey);
      Method selectedMethod = ReflectionBridge.method(-5121794498040818685L, key);
      AssetRoot selected;
      try {
        selected = (AssetRoot)selectedMethod.invoke(selectionSource, selectedArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object itemSource;
      fetch:
      {
        boolean markLoading;
        if (mode != null || selected != null) {
          Object found = selected;
          if (mode == null) {
            Object sessions = ReflectionBridge.field(-4943731686349501276L, key).get(this);
            Object[] lookupArgs = ReflectionBridge.args(selected);
            Method lookupMethod = ReflectionBridge.method(-5170010544572835043L, key);
            try {
              found = lookupMethod.invoke(sessions, lookupArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          RemoteSessionImpl selectedSession = (RemoteSessionImpl)found;
          Object[] listenArgs = ReflectionBridge.args(
            ReflectionBridge.field(-4956778192236257731L, key).get(null), (char)listenHigh, listenMid,
            ReflectionBridge.field(-4950564733364579418L, key).get(null), listenLow,
            (Consumer<Pair>)pair -> {
              try {
                long accessKey = 76836530223725L;
                long flagKey = accessKey ^ 0x1ab6b9d8daebL;
                long valueKey = accessKey ^ 0x6399ac2cf1fcL;
                int valueHigh = (int)(valueKey >>> 48);
                int valueMid = (int)(valueKey << 16 >>> 32);
                int valueLow = (int)(valueKey << 48 >>> 48);
                long availableKey = accessKey ^ 0x5a9e0974b932L;
                int availableHigh = (int)(availableKey >>> 48);
                int availableMid = (int)(availableKey << 16 >>> 32);
                int availableLow = (int)(availableKey << 48 >>> 48);
                String accessMode = ViewProperty.mode();
                AccountState account = (AccountState)pair.first;
                HostDescriptor descriptor = (HostDescriptor)pair.second;
                ViewProperty property = (ViewProperty)ReflectionBridge.field(-550242740454158159L, accessKey).get(null);
                Object value = account;
                boolean checkValue = true;
                if (accessMode == null) {
                  Object[] flagArgs = ReflectionBridge.args(flagKey);
                  Method flagMethod = ReflectionBridge.method(-552070333488172828L, accessKey);
                  boolean flagged;
                  try {
                    flagged = (Boolean)flagMethod.invoke(value, flagArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (flagged) {
                    checkValue = false;
                  }
                  else {
                    Object[] valueArgs = ReflectionBridge.args((char)valueHigh, valueMid, valueLow);
                    Method valueMethod = ReflectionBridge.method(-551830542110557288L, accessKey);
                    try {
                      value = valueMethod.invoke(account, valueArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                }
                boolean available = checkValue && value != null || descriptor != null;
                Object[] availableArgs =
                  ReflectionBridge.args((char)availableHigh, availableMid, property, availableLow, Boolean.valueOf(available));
                Method availableMethod = ReflectionBridge.method(-318021465338344347L, accessKey);
                try {
                  availableMethod.invoke(this, availableArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              catch (Throwable t) {
                throw sneakyThrow(t);
              }
            });
          Method listenMethod = ReflectionBridge.method(-4945549761113543677L, key);
          try {
            listenMethod.invoke(selectedSession, listenArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          itemSource = mode;
          if (key < 0L) {
            break fetch;
          }
          markLoading = itemSource != null;
        }
        else {
          markLoading = true;
        }
        if (markLoading) {
          Object[] loadingArgs = ReflectionBridge.args((char)setterHigh, setterMid,
                                                       ReflectionBridge.field(-4954183448943832109L, key).get(null), setterLow,
                                                       Boolean.valueOf(true));
          Method loadingMethod = ReflectionBridge.method(-5119404840561914105L, key);
          try {
            loadingMethod.invoke(this, loadingArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object sessions = ReflectionBridge.field(-4943731686349501276L, key).get(this);
        Object[] keysArgs = ReflectionBridge.emptyArgs();
        Method keysMethod = ReflectionBridge.method(-5145732865533165322L, key);
        try {
          itemSource = keysMethod.invoke(sessions, keysArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] listArgs = ReflectionBridge.args(itemSource);
      Method listMethod = ReflectionBridge.method(-4943972329917632782L, key);
      List items;
      try {
        items = (List)listMethod.invoke(null, listArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] itemsSetArgs = ReflectionBridge.args((char)setterHigh, setterMid,
                                                    ReflectionBridge.field(-4944047341486771817L, key).get(null), setterLow, items);
      Method itemsSetMethod = ReflectionBridge.method(-5119404840561914105L, key);
      try {
        itemsSetMethod.invoke(this, itemsSetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object currentSource = ReflectionBridge.field(-4943775346611150622L, key).get(this);
      Object[] currentArgs = ReflectionBridge.args(currentKey);
      Method currentMethod = ReflectionBridge.method(-5123185394143190760L, key);
      AssetRoot current;
      try {
        current = (AssetRoot)currentMethod.invoke(currentSource, currentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key > 0L && mode == null && current == null) {
        current = selected;
      }
      if (mode == null && current == null) {
        Object[] firstItemArgs = ReflectionBridge.args(0);
        Method firstItemMethod = ReflectionBridge.method(-5116589980371599891L, key);
        Object firstItem;
        try {
          firstItem = firstItemMethod.invoke(items, firstItemArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        current = (AssetRoot)firstItem;
      }
      Object[] currentSetArgs = ReflectionBridge.args((char)setterHigh, setterMid,
                                                      ReflectionBridge.field(-4943654313345375149L, key).get(null), setterLow, current);
      Method currentSetMethod = ReflectionBridge.method(-5119404840561914105L, key);
      try {
        currentSetMethod.invoke(this, currentSetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object statusSource = ReflectionBridge.field(-4943775346611150622L, key).get(this);
      Object[] statusArgs = ReflectionBridge.args(statusKey);
      Method statusMethod = ReflectionBridge.method(-4943835816125566026L, key);
      ExecutionContext status;
      try {
        status = (ExecutionContext)statusMethod.invoke(statusSource, statusArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionArgs = ReflectionBridge.args(sessionKey, ReflectionBridge.field(-4943558138945049910L, key).get(null));
      Method sessionMethod = ReflectionBridge.method(-4966226163951409306L, key);
      Object sessionValue;
      try {
        sessionValue = sessionMethod.invoke(this, sessionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      RemoteSessionImpl session = (RemoteSessionImpl)sessionValue;
      Object[] statusSetArgs = ReflectionBridge.args((char)statusSetterHigh, statusSetterMid,
                                                     ReflectionBridge.field(-4943274027641294226L, key).get(null), statusSetterLow,
                                                     status);
      Method statusSetMethod = ReflectionBridge.method(-4955255324980357393L, key);
      try {
        statusSetMethod.invoke(session, statusSetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] bindArgs = ReflectionBridge.args(bindKey, this, ReflectionBridge.field(-4943364742123047734L, key).get(this));
      Method bindMethod = ReflectionBridge.method(-4943494019888934253L, key);
      try {
        bindMethod.invoke(null, bindArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void showHelp(char keyHigh, int keyMid, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMid << 32 >>> 16 | (long)keyLow << 48 >>> 48;
      long accountKey = key ^ 0x4ab4f46a8227L;
      long descriptorKey = key ^ 0x3757096c3744L;
      long itemKey = key ^ 0x298c90f018a9L;
      long sameKey = key ^ 0x7a94f3e12eb6L;
      int sameHigh = (int)(sameKey >>> 48);
      int sameMid = (int)(sameKey << 16 >>> 32);
      int sameLow = (int)(sameKey << 48 >>> 48);
      long urlKey = key ^ 0x4105bbefcae1L;
      String mode = ViewProperty.mode();
      Object[] accountArgs = ReflectionBridge.args(accountKey);
      Method accountMethod = ReflectionBridge.method(1305396644914906604L, key);
      Object account;
      try {
        account = accountMethod.invoke(null, accountArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptorArgs = ReflectionBridge.args(descriptorKey);
      Method descriptorMethod = ReflectionBridge.method(1299892993154368170L, key);
      Descriptor descriptor;
      try {
        descriptor = (Descriptor)descriptorMethod.invoke(account, descriptorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] itemArgs = ReflectionBridge.args(itemKey, ReflectionBridge.field(1231385756302577185L, key).get(null));
      Method itemMethod = ReflectionBridge.method(1253748746860121364L, key);
      Object itemValue;
      try {
        itemValue = itemMethod.invoke(this, itemArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      AssetRoot item = (AssetRoot)itemValue;
      Object[] sameArgs = ReflectionBridge.args((char)sameHigh, item, sameMid, sameLow);
      Method sameMethod = ReflectionBridge.method(1229538960413524076L, key);
      boolean same;
      try {
        same = (Boolean)sameMethod.invoke(this, sameArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (mode == null) {
        same = !same;
      }
      Object[] urlArgs = ReflectionBridge.args(item, urlKey, same);
      Method urlMethod = ReflectionBridge.method(1299184658899643088L, key);
      String url;
      try {
        url = (String)urlMethod.invoke(descriptor, urlArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      BrowserUtil.browse(url);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private boolean isSameItem(@NotNull char keyHigh, @NotNull AssetRoot item, int keyMid, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMid << 32 >>> 16 | (long)keyLow << 48 >>> 48;
      long selectedKey = key ^ 0x49f37a34ac01L;
      Object selectionSource = ReflectionBridge.field(4584675815300867110L, key).get(this);
      Object[] selectedArgs = ReflectionBridge.args(selectedKey);
      Method selectedMethod = ReflectionBridge.method(4336860701898805447L, key);
      AssetRoot selected;
      try {
        selected = (AssetRoot)selectedMethod.invoke(selectionSource, selectedArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return item.equals(selected);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decrypts an entry of the string table once and caches it.
  private static String decryptString(int id, int salt, int key) {

    int index = ((0Xffffa8b3) ^ (id ^ key)) & 0xffff;
    if (ClientSessionPresenter.decodedStrings[index] == null) {
      char[] result = ClientSessionPresenter.encodedStrings[index].toCharArray();

      int methodIndex;
      switch (result[0] & 0xff) {
        case (0): {
          methodIndex = 38;
          break;
        }
        case (1): {
          methodIndex = 33;
          break;
        }
        case (2): {
          methodIndex = 60;
          break;
        }
        case (3): {
          methodIndex = 81;
          break;
        }
        case (4): {
          methodIndex = 55;
          break;
        }
        case (5): {
          methodIndex = 57;
          break;
        }
        case (6): {
          methodIndex = 106;
          break;
        }
        case (7): {
          methodIndex = 195;
          break;
        }
        case (8): {
          methodIndex = 119;
          break;
        }
        case (9): {
          methodIndex = 250;
          break;
        }
        case (10): {
          methodIndex = 17;
          break;
        }
        case (11): {
          methodIndex = 89;
          break;
        }
        case (12): {
          methodIndex = 174;
          break;
        }
        case (13): {
          methodIndex = 112;
          break;
        }
        case (14): {
          methodIndex = 214;
          break;
        }
        case (15): {
          methodIndex = 204;
          break;
        }
        case (16): {
          methodIndex = 242;
          break;
        }
        case (17): {
          methodIndex = 58;
          break;
        }
        case (18): {
          methodIndex = 161;
          break;
        }
        case (19): {
          methodIndex = 148;
          break;
        }
        case (20): {
          methodIndex = 247;
          break;
        }
        case (21): {
          methodIndex = 221;
          break;
        }
        case (22): {
          methodIndex = 153;
          break;
        }
        case (23): {
          methodIndex = 233;
          break;
        }
        case (24): {
          methodIndex = 219;
          break;
        }
        case (25): {
          methodIndex = 190;
          break;
        }
        case (26): {
          methodIndex = 66;
          break;
        }
        case (27): {
          methodIndex = 240;
          break;
        }
        case (28): {
          methodIndex = 54;
          break;
        }
        case (29): {
          methodIndex = 151;
          break;
        }
        case (30): {
          methodIndex = 30;
          break;
        }
        case (31): {
          methodIndex = 114;
          break;
        }
        case (32): {
          methodIndex = 172;
          break;
        }
        case (33): {
          methodIndex = 105;
          break;
        }
        case (34): {
          methodIndex = 8;
          break;
        }
        case (35): {
          methodIndex = 183;
          break;
        }
        case (36): {
          methodIndex = 28;
          break;
        }
        case (37): {
          methodIndex = 159;
          break;
        }
        case (38): {
          methodIndex = 198;
          break;
        }
        case (39): {
          methodIndex = 141;
          break;
        }
        case (40): {
          methodIndex = 10;
          break;
        }
        case (41): {
          methodIndex = 203;
          break;
        }
        case (42): {
          methodIndex = 93;
          break;
        }
        case (43): {
          methodIndex = 181;
          break;
        }
        case (44): {
          methodIndex = 41;
          break;
        }
        case (45): {
          methodIndex = 224;
          break;
        }
        case (46): {
          methodIndex = 169;
          break;
        }
        case (47): {
          methodIndex = 7;
          break;
        }
        case (48): {
          methodIndex = 61;
          break;
        }
        case (49): {
          methodIndex = 26;
          break;
        }
        case (50): {
          methodIndex = 78;
          break;
        }
        case (51): {
          methodIndex = 171;
          break;
        }
        case (52): {
          methodIndex = 90;
          break;
        }
        case (53): {
          methodIndex = 42;
          break;
        }
        case (54): {
          methodIndex = 62;
          break;
        }
        case (55): {
          methodIndex = 155;
          break;
        }
        case (56): {
          methodIndex = 216;
          break;
        }
        case (57): {
          methodIndex = 14;
          break;
        }
        case (58): {
          methodIndex = 189;
          break;
        }
        case (59): {
          methodIndex = 51;
          break;
        }
        case (60): {
          methodIndex = 212;
          break;
        }
        case (61): {
          methodIndex = 49;
          break;
        }
        case (62): {
          methodIndex = 127;
          break;
        }
        case (63): {
          methodIndex = 27;
          break;
        }
        case (64): {
          methodIndex = 103;
          break;
        }
        case (65): {
          methodIndex = 142;
          break;
        }
        case (66): {
          methodIndex = 43;
          break;
        }
        case (67): {
          methodIndex = 162;
          break;
        }
        case (68): {
          methodIndex = 86;
          break;
        }
        case (69): {
          methodIndex = 96;
          break;
        }
        case (70): {
          methodIndex = 34;
          break;
        }
        case (71): {
          methodIndex = 210;
          break;
        }
        case (72): {
          methodIndex = 65;
          break;
        }
        case (73): {
          methodIndex = 187;
          break;
        }
        case (74): {
          methodIndex = 251;
          break;
        }
        case (75): {
          methodIndex = 202;
          break;
        }
        case (76): {
          methodIndex = 139;
          break;
        }
        case (77): {
          methodIndex = 188;
          break;
        }
        case (78): {
          methodIndex = 246;
          break;
        }
        case (79): {
          methodIndex = 113;
          break;
        }
        case (80): {
          methodIndex = 167;
          break;
        }
        case (81): {
          methodIndex = 5;
          break;
        }
        case (82): {
          methodIndex = 71;
          break;
        }
        case (83): {
          methodIndex = 254;
          break;
        }
        case (84): {
          methodIndex = 128;
          break;
        }
        case (85): {
          methodIndex = 88;
          break;
        }
        case (86): {
          methodIndex = 211;
          break;
        }
        case (87): {
          methodIndex = 73;
          break;
        }
        case (88): {
          methodIndex = 176;
          break;
        }
        case (89): {
          methodIndex = 134;
          break;
        }
        case (90): {
          methodIndex = 85;
          break;
        }
        case (91): {
          methodIndex = 18;
          break;
        }
        case (92): {
          methodIndex = 166;
          break;
        }
        case (93): {
          methodIndex = 237;
          break;
        }
        case (94): {
          methodIndex = 235;
          break;
        }
        case (95): {
          methodIndex = 182;
          break;
        }
        case (96): {
          methodIndex = 255;
          break;
        }
        case (97): {
          methodIndex = 218;
          break;
        }
        case (98): {
          methodIndex = 19;
          break;
        }
        case (99): {
          methodIndex = 72;
          break;
        }
        case (100): {
          methodIndex = 136;
          break;
        }
        case (101): {
          methodIndex = 225;
          break;
        }
        case (102): {
          methodIndex = 21;
          break;
        }
        case (103): {
          methodIndex = 2;
          break;
        }
        case (104): {
          methodIndex = 253;
          break;
        }
        case (105): {
          methodIndex = 168;
          break;
        }
        case (106): {
          methodIndex = 6;
          break;
        }
        case (107): {
          methodIndex = 31;
          break;
        }
        case (108): {
          methodIndex = 83;
          break;
        }
        case (109): {
          methodIndex = 140;
          break;
        }
        case (110): {
          methodIndex = 117;
          break;
        }
        case (111): {
          methodIndex = 98;
          break;
        }
        case (112): {
          methodIndex = 95;
          break;
        }
        case (113): {
          methodIndex = 178;
          break;
        }
        case (114): {
          methodIndex = 252;
          break;
        }
        case (115): {
          methodIndex = 109;
          break;
        }
        case (116): {
          methodIndex = 249;
          break;
        }
        case (117): {
          methodIndex = 239;
          break;
        }
        case (118): {
          methodIndex = 35;
          break;
        }
        case (119): {
          methodIndex = 59;
          break;
        }
        case (120): {
          methodIndex = 116;
          break;
        }
        case (121): {
          methodIndex = 222;
          break;
        }
        case (122): {
          methodIndex = 220;
          break;
        }
        case (123): {
          methodIndex = 160;
          break;
        }
        case (124): {
          methodIndex = 63;
          break;
        }
        case (125): {
          methodIndex = 56;
          break;
        }
        case (126): {
          methodIndex = 44;
          break;
        }
        case (127): {
          methodIndex = 15;
          break;
        }
        case (128): {
          methodIndex = 40;
          break;
        }
        case (129): {
          methodIndex = 68;
          break;
        }
        case (130): {
          methodIndex = 46;
          break;
        }
        case (131): {
          methodIndex = 70;
          break;
        }
        case (132): {
          methodIndex = 75;
          break;
        }
        case (133): {
          methodIndex = 194;
          break;
        }
        case (134): {
          methodIndex = 186;
          break;
        }
        case (135): {
          methodIndex = 234;
          break;
        }
        case (136): {
          methodIndex = 145;
          break;
        }
        case (137): {
          methodIndex = 97;
          break;
        }
        case (138): {
          methodIndex = 76;
          break;
        }
        case (139): {
          methodIndex = 138;
          break;
        }
        case (140): {
          methodIndex = 205;
          break;
        }
        case (141): {
          methodIndex = 165;
          break;
        }
        case (142): {
          methodIndex = 100;
          break;
        }
        case (143): {
          methodIndex = 206;
          break;
        }
        case (144): {
          methodIndex = 184;
          break;
        }
        case (145): {
          methodIndex = 92;
          break;
        }
        case (146): {
          methodIndex = 229;
          break;
        }
        case (147): {
          methodIndex = 13;
          break;
        }
        case (148): {
          methodIndex = 164;
          break;
        }
        case (149): {
          methodIndex = 241;
          break;
        }
        case (150): {
          methodIndex = 0;
          break;
        }
        case (151): {
          methodIndex = 207;
          break;
        }
        case (152): {
          methodIndex = 23;
          break;
        }
        case (153): {
          methodIndex = 156;
          break;
        }
        case (154): {
          methodIndex = 177;
          break;
        }
        case (155): {
          methodIndex = 147;
          break;
        }
        case (156): {
          methodIndex = 129;
          break;
        }
        case (157): {
          methodIndex = 74;
          break;
        }
        case (158): {
          methodIndex = 67;
          break;
        }
        case (159): {
          methodIndex = 9;
          break;
        }
        case (160): {
          methodIndex = 122;
          break;
        }
        case (161): {
          methodIndex = 157;
          break;
        }
        case (162): {
          methodIndex = 243;
          break;
        }
        case (163): {
          methodIndex = 143;
          break;
        }
        case (164): {
          methodIndex = 47;
          break;
        }
        case (165): {
          methodIndex = 197;
          break;
        }
        case (166): {
          methodIndex = 79;
          break;
        }
        case (167): {
          methodIndex = 208;
          break;
        }
        case (168): {
          methodIndex = 180;
          break;
        }
        case (169): {
          methodIndex = 201;
          break;
        }
        case (170): {
          methodIndex = 121;
          break;
        }
        case (171): {
          methodIndex = 52;
          break;
        }
        case (172): {
          methodIndex = 80;
          break;
        }
        case (173): {
          methodIndex = 123;
          break;
        }
        case (174): {
          methodIndex = 4;
          break;
        }
        case (175): {
          methodIndex = 22;
          break;
        }
        case (176): {
          methodIndex = 53;
          break;
        }
        case (177): {
          methodIndex = 12;
          break;
        }
        case (178): {
          methodIndex = 69;
          break;
        }
        case (179): {
          methodIndex = 94;
          break;
        }
        case (180): {
          methodIndex = 230;
          break;
        }
        case (181): {
          methodIndex = 108;
          break;
        }
        case (182): {
          methodIndex = 232;
          break;
        }
        case (183): {
          methodIndex = 227;
          break;
        }
        case (184): {
          methodIndex = 118;
          break;
        }
        case (185): {
          methodIndex = 120;
          break;
        }
        case (186): {
          methodIndex = 132;
          break;
        }
        case (187): {
          methodIndex = 48;
          break;
        }
        case (188): {
          methodIndex = 149;
          break;
        }
        case (189): {
          methodIndex = 173;
          break;
        }
        case (190): {
          methodIndex = 101;
          break;
        }
        case (191): {
          methodIndex = 24;
          break;
        }
        case (192): {
          methodIndex = 37;
          break;
        }
        case (193): {
          methodIndex = 125;
          break;
        }
        case (194): {
          methodIndex = 84;
          break;
        }
        case (195): {
          methodIndex = 248;
          break;
        }
        case (196): {
          methodIndex = 20;
          break;
        }
        case (197): {
          methodIndex = 144;
          break;
        }
        case (198): {
          methodIndex = 64;
          break;
        }
        case (199): {
          methodIndex = 236;
          break;
        }
        case (200): {
          methodIndex = 213;
          break;
        }
        case (201): {
          methodIndex = 196;
          break;
        }
        case (202): {
          methodIndex = 179;
          break;
        }
        case (203): {
          methodIndex = 32;
          break;
        }
        case (204): {
          methodIndex = 163;
          break;
        }
        case (205): {
          methodIndex = 131;
          break;
        }
        case (206): {
          methodIndex = 228;
          break;
        }
        case (207): {
          methodIndex = 150;
          break;
        }
        case (208): {
          methodIndex = 111;
          break;
        }
        case (209): {
          methodIndex = 133;
          break;
        }
        case (210): {
          methodIndex = 107;
          break;
        }
        case (211): {
          methodIndex = 146;
          break;
        }
        case (212): {
          methodIndex = 87;
          break;
        }
        case (213): {
          methodIndex = 199;
          break;
        }
        case (214): {
          methodIndex = 11;
          break;
        }
        case (215): {
          methodIndex = 226;
          break;
        }
        case (216): {
          methodIndex = 82;
          break;
        }
        case (217): {
          methodIndex = 223;
          break;
        }
        case (218): {
          methodIndex = 231;
          break;
        }
        case (219): {
          methodIndex = 91;
          break;
        }
        case (220): {
          methodIndex = 124;
          break;
        }
        case (221): {
          methodIndex = 50;
          break;
        }
        case (222): {
          methodIndex = 175;
          break;
        }
        case (223): {
          methodIndex = 215;
          break;
        }
        case (224): {
          methodIndex = 238;
          break;
        }
        case (225): {
          methodIndex = 200;
          break;
        }
        case (226): {
          methodIndex = 135;
          break;
        }
        case (227): {
          methodIndex = 102;
          break;
        }
        case (228): {
          methodIndex = 137;
          break;
        }
        case (229): {
          methodIndex = 77;
          break;
        }
        case (230): {
          methodIndex = 152;
          break;
        }
        case (231): {
          methodIndex = 193;
          break;
        }
        case (232): {
          methodIndex = 126;
          break;
        }
        case (233): {
          methodIndex = 244;
          break;
        }
        case (234): {
          methodIndex = 170;
          break;
        }
        case (235): {
          methodIndex = 39;
          break;
        }
        case (236): {
          methodIndex = 25;
          break;
        }
        case (237): {
          methodIndex = 154;
          break;
        }
        case (238): {
          methodIndex = 110;
          break;
        }
        case (239): {
          methodIndex = 36;
          break;
        }
        case (240): {
          methodIndex = 185;
          break;
        }
        case (241): {
          methodIndex = 191;
          break;
        }
        case (242): {
          methodIndex = 16;
          break;
        }
        case (243): {
          methodIndex = 3;
          break;
        }
        case (244): {
          methodIndex = 209;
          break;
        }
        case (245): {
          methodIndex = 192;
          break;
        }
        case (246): {
          methodIndex = 217;
          break;
        }
        case (247): {
          methodIndex = 158;
          break;
        }
        case (248): {
          methodIndex = 1;
          break;
        }
        case (249): {
          methodIndex = 99;
          break;
        }
        case (250): {
          methodIndex = 245;
          break;
        }
        case (251): {
          methodIndex = 130;
          break;
        }
        case (252): {
          methodIndex = 104;
          break;
        }
        case (253): {
          methodIndex = 45;
          break;
        }
        case (254): {
          methodIndex = 115;
          break;
        }
        default:
          methodIndex = 29;
      }
      int seed = methodIndex;
      int mixed = salt ^ key;
      int sj = (mixed & 0xff) - seed;
      if (sj < 0) {
        sj += 256;
      }
      int tj = ((mixed & 0xffff) >>> 8) - seed;
      if (tj < 0) {
        tj += 256;
      }
      for (int i = 0; i < result.length; i++) {
        if (i % 2 == 0) {
          result[i] = (char)(result[i] ^ (sj));
          sj = 0xff & ((sj >>> 3 | sj << 5) ^ result[i]);
        }
        else {
          result[i] = (char)(result[i] ^ (tj));
          tj = 0xff & ((tj >>> 3 | tj << 5) ^ result[i]);
        }
      }
      ClientSessionPresenter.decodedStrings[index] = new String(result).intern();
    }
    return ClientSessionPresenter.decodedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  // Unpacks the two packed string tables into the encrypted entries.
  static {
    String[] strings = new String[10];
    int i = 0;
    String base = "";
    int rollingOffset = "".length();
    char rollingChar = '\u001d';
    int j = -1;
    int rollingLimit = 0x44;
    int method = -1;
    while (true) {
      j += 1;
      char[] coded = base.substring(j, j + rollingChar).toCharArray();
      int offset = 0;
      do {
        int mask;
        switch (offset % 7) {
          case 0:
            mask = 105;
            break;
          case 1:
            mask = 2;
            break;
          case 2:
            mask = 124;
            break;
          case 3:
            mask = 53;
            break;
          case 4:
            mask = 40;
            break;
          case 5:
            mask = 120;
            break;
          default:
            mask = 52;
            break;
        }
        coded[offset] = (char)(coded[offset] ^ (rollingLimit ^ mask));
        offset++;
      }
      while (offset < coded.length);
      strings[i++] = new String(coded).intern();
      if ((j += rollingChar) < rollingOffset) {
        rollingChar = base.charAt(j);
        continue;
      }
      if (method == 0) {
        break;
      }
      rollingLimit = 0x2d;
      base = "";
      rollingOffset = "".length();
      rollingChar = '\u0006';
      j = -1;
      method = 0;
    }
    encodedStrings = strings;
    decodedStrings = new String[10];
    LOG = Logger.getInstance(ClientSessionPresenter.class);
  }
}
