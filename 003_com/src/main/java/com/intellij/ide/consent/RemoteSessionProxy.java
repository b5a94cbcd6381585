package com.intellij.ide.consent;

import com.intellij.ide.dialogs.ConnectionStatus;
import com.intellij.ide.licensing.ClientChannel;
import com.intellij.ide.licensing.ClientContext;
import com.intellij.ide.licensing.ClientFactory;
import com.intellij.ide.licensing.Lifecycle;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.crypto.ErrorCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteSessionProxy implements ConsentHost {
  final Collection<Handler> handlers = new ArrayList<>();
  final Collection<ConsentCallback> observers = new ArrayList<>();
  private final ClientFactory context;
  private Channel myChannel;
  private final ClientContext connector;

  public RemoteSessionProxy(ClientFactory factory, ClientContext connector) {
    this.context = factory;
    this.connector = connector;
  }

  // Every member access goes through ReflectionBridge, addressed by an id and the call's key.
  @Override
  @NotNull
  public CompletableFuture invokeAsync(char keyHigh, int keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long callKey = key ^ 0x11d5788e3f37L;
      try {
        Object target = ReflectionBridge.field(7353367226969537140L, key).get(this);
        Object[] callArgs = ReflectionBridge.args(callKey);
        Method method = ReflectionBridge.method(7417593013850788341L, key);
        CompletableFuture future;
        try {
          future = (CompletableFuture) method.invoke(target, callArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return future;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void initialize(char keyHigh, ErrorCallback callback, int keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long closeKey = key ^ 0x4f2d389e6428L;
      int closeHigh = (int) (closeKey >>> 48);
      int closeMid = (int) (closeKey << 16 >>> 32);
      int closeLow = (int) (closeKey << 48 >>> 48);
      long tokenKey = key ^ 0x1da7578cfb17L;
      int tokenHigh = (int) (tokenKey >>> 48);
      int tokenMid = (int) (tokenKey << 16 >>> 32);
      int tokenLow = (int) (tokenKey << 48 >>> 48);
      long connectKey = key ^ 0x461ab4a2253aL;
      int connectHigh = (int) (connectKey >>> 48);
      int connectMid = (int) (connectKey << 16 >>> 32);
      int connectLow = (int) (connectKey << 48 >>> 48);
      long startKey = key ^ 0x28bc33b97eaeL;
      String[] flags = ConsentPage.resolve();
      Object[] closeArgs = ReflectionBridge.args((char) closeHigh, closeMid, closeLow);
      Method closeMethod = ReflectionBridge.method(-8205416002009766253L, key);
      String[] checkedFlags;
      try {
        closeMethod.invoke(this, closeArgs);
        checkedFlags = flags;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String token;
      tokenLookup: {
        ErrorCallback receiver;
        Object[] tokenArgs;
        withArgs: {
          try {
            receiver = callback;
            tokenArgs = checkedFlags;
            if (keyLow < 0) {
              break withArgs;
            }
            if (tokenArgs == null) {
              if (receiver == null) {
                token = null;
                break tokenLookup;
              }
              receiver = callback;
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
          tokenArgs = ReflectionBridge.args((char) tokenHigh, tokenMid, tokenLow);
        }
        Method tokenMethod = ReflectionBridge.method(-8152345019132248079L, key);
        ErrorCallback tokenReceiver = receiver;
        Object[] tokenCallArgs = tokenArgs;
        try {
          token = (String) tokenMethod.invoke(tokenReceiver, tokenCallArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String tokenValue = token;
      Object factory = ReflectionBridge.field(-8204704351840284069L, key).get(this);
      Object clientContext = ReflectionBridge.field(-8204637451937553150L, key).get(this);
      Object[] noArgs = ReflectionBridge.noArgs();
      Method staticMethod = ReflectionBridge.method(-8205305786613478650L, key);
      Object staticResult;
      try {
        staticResult = staticMethod.invoke(null, noArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] connectArgs = ReflectionBridge.args(tokenValue, clientContext, staticResult, (char) connectHigh, connectMid, connectLow);
      Method connectMethod = ReflectionBridge.method(-8233196355116531859L, key);
      ClientChannel clientChannel;
      try {
        clientChannel = (ClientChannel) connectMethod.invoke(factory, connectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SessionChannel channel = new SessionChannel(this, clientChannel);
      ReflectionBridge.field(-8152249958873793555L, key).set(this, channel);
      Object firstChannel = ReflectionBridge.field(-8152249958873793555L, key).get(this);
      Object firstListeners = ReflectionBridge.field(-8204748731971203020L, key).get(firstChannel);
      Object[] firstAddArgs = ReflectionBridge.args(ReflectionBridge.field(-8205443864915274104L,
              key).get(this));
      Method firstAddMethod = ReflectionBridge.method(-8152203900632065918L, key);
      try {
        firstAddMethod.invoke(firstListeners, firstAddArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object secondChannel = ReflectionBridge.field(-8152249958873793555L, key).get(this);
      Object secondListeners = ReflectionBridge.field(-8204787940476593573L, key).get(secondChannel);
      Object[] secondAddArgs = ReflectionBridge.args(ReflectionBridge.field(-8205539849427695135L,
              key).get(this));
      Method secondAddMethod = ReflectionBridge.method(-8152203900632065918L, key);
      try {
        secondAddMethod.invoke(secondListeners, secondAddArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object startedChannel = ReflectionBridge.field(-8152249958873793555L, key).get(this);
      Object[] startArgs = ReflectionBridge.args(startKey);
      Method startMethod = ReflectionBridge.method(-8152135555834942587L, key);
      try {
        startMethod.invoke(startedChannel, startArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void openSessionAsync(long key, @Nullable boolean flag, @Nullable String text) {
    try {
      long closeKey = key ^ 0x175495d983abL;
      Object[] closeArgs = ReflectionBridge.args((char) (int) (closeKey >>> 48), (int) (closeKey << 16 >>> 32),
              (int) (closeKey << 48 >>> 48));
      Method closeMethod = ReflectionBridge.method(7612167382968107280L, key);
      try {
        closeMethod.invoke(this, closeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
      Object[] submitArgs = ReflectionBridge.args((Runnable) () -> {
        try {
          long taskKey = 137083920778204L;
          long connectKey = taskKey ^ 0x4b4b32823854L;
          Object factory = ReflectionBridge.field(117750421406735834L, taskKey).get(this);
          Object clientContext = ReflectionBridge.field(117682978792532611L, taskKey).get(this);
          Object[] noArgs = ReflectionBridge.noArgs();
          Method staticMethod = ReflectionBridge.method(117577800598078599L, taskKey);
          Object staticResult;
          try {
            staticResult = staticMethod.invoke(null, noArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] connectArgs = ReflectionBridge.args(null, clientContext, staticResult, connectKey);
          Method connectMethod = ReflectionBridge.method(117904731464652573L, taskKey);
          ClientChannel clientChannel;
          try {
            clientChannel = (ClientChannel) connectMethod.invoke(factory, connectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          ClientChannel connected = clientChannel;
          Object[] awaitArgs = ReflectionBridge.args(1000L, TimeUnit.MILLISECONDS);
          Method awaitMethod = ReflectionBridge.method(180233432996257603L, taskKey);
          Object awaitResult;
          try {
            awaitResult = awaitMethod.invoke(connected, awaitArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Lifecycle lifecycle = (Lifecycle) awaitResult;
          SwingUtilities.invokeLater(() -> {
            try {
              long uiKey = 33704274134050L;
              long callableKey = uiKey ^ 0x3ebee6ff4671L;
              long startKey = uiKey ^ 0x1708abfb76d1L;
              long showKey = uiKey ^ 0x427f2ab6585eL;
              int showHigh = (int) (showKey >>> 48);
              int showMid = (int) (showKey << 16 >>> 32);
              int showLow = (int) (showKey << 48 >>> 48);
              RemoteCallable callable = new RemoteCallable(this, lifecycle, callableKey, flag, text);
              Object firstListeners = ReflectionBridge.field(-8764603236020185013L, uiKey).get(callable);
              Object[] firstAddArgs = ReflectionBridge.args(ReflectionBridge.field(-8764189644640018697L,
                      uiKey).get(this));
              Method firstAddMethod = ReflectionBridge.method(-8745231770279505667L, uiKey);
              try {
                firstAddMethod.invoke(firstListeners, firstAddArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object secondListeners = ReflectionBridge.field(-8764704841282235868L, uiKey).get(callable);
              Object[] secondAddArgs = ReflectionBridge.args(ReflectionBridge.field(-8764234330054671970L,
                      uiKey).get(this));
              Method secondAddMethod = ReflectionBridge.method(-8745231770279505667L, uiKey);
              try {
                secondAddMethod.invoke(secondListeners, secondAddArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] startArgs = ReflectionBridge.args(startKey);
              Method startMethod = ReflectionBridge.method(-8744915268529231937L, uiKey);
              try {
                startMethod.invoke(callable, startArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] showArgs = ReflectionBridge.args((char) showHigh, showMid, showLow);
              Method showMethod = ReflectionBridge.method(-8745984683803173846L, uiKey);
              try {
                showMethod.invoke(callable, showArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              ReflectionBridge.field(-8745325897787083886L, uiKey).set(this, callable);
            } catch (Throwable undeclared) {
              throw rethrow(undeclared);
            }
          });
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method submitMethod = ReflectionBridge.method(7670480917459922868L, key);
      try {
        submitMethod.invoke(appExecutorService, submitArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private void onSubmit(char keyHigh, int keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long closedKey = key ^ 0x4629be99468fL;
      long closeKey = key ^ 0x19563a93f774L;
      String[] flags = ConsentPage.resolve();
      Channel channel;
      detach: {
        IllegalStateException failure;
        try {
          channel = (Channel) ReflectionBridge.field(-1516256256384557115L, key).get(this);
          if (flags != null) {
            break detach;
          }
          if (channel == null) {
            return;
          }
        } catch (IllegalStateException e) {
          try {
            throw unwrap(e);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw unwrap(failure);
          }
        }
        try {
          Object firstChannel = ReflectionBridge.field(-1516256256384557115L, key).get(this);
          Object firstListeners = ReflectionBridge.field(-1582259549944187876L, key).get(firstChannel);
          Object[] firstRemoveArgs = ReflectionBridge.args(ReflectionBridge.field(-1582971931461717344L,
                  key).get(this));
          Method firstRemoveMethod = ReflectionBridge.method(-1516450245117698948L, key);
          try {
            firstRemoveMethod.invoke(firstListeners, firstRemoveArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object secondChannel = ReflectionBridge.field(-1516256256384557115L, key).get(this);
          Object secondListeners = ReflectionBridge.field(-1582184055428497805L, key).get(secondChannel);
          Object[] secondRemoveArgs = ReflectionBridge.args(ReflectionBridge.field(-1582909894479925815L,
                  key).get(this));
          Method secondRemoveMethod = ReflectionBridge.method(-1516450245117698948L, key);
          try {
            secondRemoveMethod.invoke(secondListeners, secondRemoveArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          channel = (Channel) ReflectionBridge.field(-1516256256384557115L, key).get(this);
          break detach;
        } catch (IllegalStateException e) {
          failure = e;
        }
        throw unwrap(failure);
      }
      Object[] closeArgs;
      close: {
        check: {
          IllegalStateException failure;
          try {
            closeArgs = flags;
            if (keyMid < 0) {
              break close;
            }
            if (closeArgs != null) {
              break check;
            }
            Object[] closedArgs = ReflectionBridge.args(closedKey);
            Method closedMethod = ReflectionBridge.method(-1516530868397306006L, key);
            Channel closedReceiver = channel;
            boolean closed;
            try {
              closed = (Boolean) closedMethod.invoke(closedReceiver, closedArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (closed) {
              return;
            }
          } catch (IllegalStateException e) {
            try {
              throw unwrap(e);
            } catch (IllegalStateException rethrown) {
              failure = rethrown;
              throw unwrap(failure);
            }
          }
          try {
            channel = (Channel) ReflectionBridge.field(-1516256256384557115L, key).get(this);
            break check;
          } catch (IllegalStateException e) {
            failure = e;
          }
          throw unwrap(failure);
        }
        closeArgs = ReflectionBridge.args(closeKey);
      }
      Method closeMethod = ReflectionBridge.method(-1516315066417371199L, key);
      Channel closeReceiver = channel;
      Object[] closeCallArgs = closeArgs;
      try {
        closeMethod.invoke(closeReceiver, closeCallArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void notifyObservers(char keyHigh, int keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long statusKey = key ^ 0x48e0bc6c87e6L;
      Object target = ReflectionBridge.field(-9197107723939455963L, key).get(this);
      Object[] statusArgs = ReflectionBridge.args(statusKey);
      Method method = ReflectionBridge.method(-9197463865026772201L, key);
      try {
        method.invoke(target, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ((Collection) ReflectionBridge.field(-9196860769995450122L, key).get(this))
              .forEach((Consumer<ConsentCallback>) observer -> {
        try {
          long observerKey = 132938955166793L;
          Object[] stateArgs = ReflectionBridge.args(observerKey ^ 0x1d8aca0f484aL);
          Method stateMethod = ReflectionBridge.method(1642631855069233116L, observerKey);
          Object state;
          try {
            state = stateMethod.invoke(this, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] notifyArgs = ReflectionBridge.args(state);
          Method notifyMethod = ReflectionBridge.method(1642437685078259194L, observerKey);
          try {
            notifyMethod.invoke(observer, notifyArgs);
            return;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public ConsentPage getSettings(long key) {
    try {
      long settingsKey = key ^ 0x5dd3f9a99094L;
      try {
        Object[] settingsArgs = ReflectionBridge.args(settingsKey);
        Method method = ReflectionBridge.method(6808445778269536366L, key);
        Object settings;
        try {
          settings = method.invoke(this, settingsArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] noArgs = ReflectionBridge.noArgs();
        Method summaryMethod = ReflectionBridge.method(6742413706632893289L, key);
        String summary;
        try {
          summary = (String) summaryMethod.invoke(settings, noArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (summary == null) {
          return (ConsentPage) ReflectionBridge.field(6779033083628538535L, key).get(null);
        }
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
      return (ConsentPage) ReflectionBridge.field(6778937651608526923L, key).get(null);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  @NotNull
  public ConnectionStatus getState(long key) {
    try {
      long stateKey = key ^ 0x62194637ed5bL;
      try {
        Object target = ReflectionBridge.field(-3537276798135233903L, key).get(this);
        Object[] stateArgs = ReflectionBridge.args(stateKey);
        Method method = ReflectionBridge.method(-3673433507353183133L, key);
        ConnectionStatus status;
        try {
          status = (ConnectionStatus) method.invoke(target, stateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return status;
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void addHandler(long key, Handler handler) {
    try {
      Object target = ReflectionBridge.field(8635442693067583510L, key).get(this);
      Object[] handlerArgs = ReflectionBridge.args(handler);
      Method method = ReflectionBridge.method(8383075179874151447L, key);
      try {
        method.invoke(target, handlerArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void removeHandler(Handler handler, long key) {
    try {
      Object target = ReflectionBridge.field(5078483015665582523L, key).get(this);
      Object[] handlerArgs = ReflectionBridge.args(handler);
      Method method = ReflectionBridge.method(5036084943378922922L, key);
      try {
        method.invoke(target, handlerArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void addObserver(ConsentCallback observer, long key) {
    try {
      Object target = ReflectionBridge.field(-6651469024678757607L, key).get(this);
      Object[] observerArgs = ReflectionBridge.args(observer);
      Method method = ReflectionBridge.method(-6903825264382560143L, key);
      try {
        method.invoke(target, observerArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void removeObserver(long key, ConsentCallback observer) {
    try {
      Object target = ReflectionBridge.field(8368945357019016332L, key).get(this);
      Object[] observerArgs = ReflectionBridge.args(observer);
      Method method = ReflectionBridge.method(8628244040280248308L, key);
      try {
        method.invoke(target, observerArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static IllegalStateException unwrap(IllegalStateException e) {
    return e;
  }

  // Throws a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
