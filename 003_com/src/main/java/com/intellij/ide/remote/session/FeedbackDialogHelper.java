package com.intellij.ide.remote.session;

import com.intellij.account.data.AccountData;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.licensing.AssetNotFoundException;
import com.intellij.ide.licensing.ConsentState;
import com.intellij.ide.licensing.ProductInfo;
import com.intellij.ide.licensing.Provider;
import com.intellij.ide.licensing.UrlBuilder;
import com.intellij.ide.dialogs.DialogOwner;
import com.intellij.ide.dialogs.ExecutionContext;
import com.intellij.ide.licensing.dialogs.WindowInfo;
import com.intellij.ide.licensing.feedback.FeedbackSettings;
import com.intellij.ide.licensing.feedback.StatusKind;
import com.intellij.ide.licensing.model.AccountProvider;
import com.intellij.ide.licensing.model.ClientModel;
import com.intellij.ide.licensing.model.HostConfig;
import com.intellij.ide.licensing.model.ProviderResult;
import com.intellij.ide.licensing.model.RequestMode;
import com.intellij.ide.licensing.model.RequestOptions;
import com.intellij.ide.licensing.model.StandaloneProvider;
import com.intellij.ide.consent.ConsentHost;
import com.intellij.ide.licensing.presentation.HostMode;
import com.intellij.ide.consent.RemoteSessionProxy;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeedbackDialogHelper {
   private static final Logger LOG;
   private final List<Consumer<String>> listeners;
   @NotNull
   private final DialogOwner context;
   @NotNull
   private final ConsentHost presenter;
   @NotNull
   private final FeedbackSettings settings;
   @NotNull
   private final Runnable completion;
   @Nullable
   private ExecutionContext session;
   // Encrypted string table and the cache of its decrypted entries
   private static final String[] strings;
   private static final String[] stringCache;

   static {
      long key = 80646280945977L;
      String[] decoded = new String[20];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      char chunkLength = '\u0018';
      int position = -1;
      int chunkXor = 94;
      boolean lastBlob = false;
      // Each blob holds length-prefixed chunks, every chunk xor-masked with a 7-step key
      while (true) {
         position++;
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 43;
                  break;
               case 1:
                  mask = 112;
                  break;
               case 2:
                  mask = 109;
                  break;
               case 3:
                  mask = 43;
                  break;
               case 4:
                  mask = 81;
                  break;
               case 5:
                  mask = 47;
                  break;
               default:
                  mask = 53;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (chunkXor ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < blobLength) {
            chunkLength = blob.charAt(position);
            continue;
         }
         if (lastBlob) {
            break;
         }
         blob = "";
         blobLength = blob.length();
         chunkLength = '\u000f';
         position = -1;
         chunkXor = 60;
         lastBlob = true;
      }
      strings = decoded;
      stringCache = new String[20];
      LOG = Logger.getInstance(decryptString(-319941870 - 14187, -319941870 - 11342, (int) key));
   }

   public FeedbackDialogHelper(@NotNull DialogOwner context,
                               @NotNull FeedbackSettings settings,
                               @NotNull long key,
                               @NotNull Runnable completion) {
      try {
         long modelKey = key ^ 0x6a549b001f2bL;
         if (context == null) {
            throwStateError(0);
         }

         if (settings == null) {
            throwStateError(1);
         }

         if (completion == null) {
            throwStateError(2);
         }

         this.listeners = new ArrayList<>();
         this.context = context;
         Object[] modelArgs = ReflectionBridge.args(modelKey);
         Method modelMethod = ReflectionBridge.method(-595325829652473932L, key);
         ClientModel model;
         try {
            model = (ClientModel) modelMethod.invoke(context, modelArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         this.presenter = new RemoteSessionProxy(
            model,
            (HostConfig) ReflectionBridge.field(-598021230499162694L, key).get(null)
         );
         this.completion = completion;
         this.settings = settings;
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Nullable
   public ExecutionContext getSession(long key) {
      try {
         return (ExecutionContext) ReflectionBridge.field(7374236558347574652L, key).get(this);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @NlsSafe
   @NotNull
   public String getApplicationName(long key) {
      try {
         try {
            String name = ApplicationInfoImpl.getShadowInstance().getFullApplicationName();
            if (key >= 0L && name == null) {
               Object[] errorArgs = ReflectionBridge.args(3);
               Method errorMethod = ReflectionBridge.method(34103313080848183L, key);
               try {
                  errorMethod.invoke(null, errorArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
            return name;
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @NotNull
   public String getVersionName2(long key) {
      try {
         try {
            String name = ApplicationInfoImpl.getShadowInstance().getVersionName();
            if (key > 0L && name == null) {
               Object[] errorArgs = ReflectionBridge.args(4);
               Method errorMethod = ReflectionBridge.method(-2230322708112019902L, key);
               try {
                  errorMethod.invoke(null, errorArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
            return name;
         } catch (IllegalArgumentException e) {
            throw passThrough(e);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public List createActions(long key) {
      try {
         long textKey = key ^ 0x7ea7ed369d56L;
         long nameKey = key ^ 0x720abb52a147L;
         long stateKey = key ^ 0x2260010cd326L;
         long enabledKey = key ^ 0x7510e1ec7c97L;
         String marker = StringSource.value();
         Object[] declineTextArgs = ReflectionBridge.args(
            decryptString(821546760 + 26995, 821546760 + 27004, (int) key), textKey, new Object[0]
         );
         Method declineTextMethod = ReflectionBridge.method(4881055909389820281L, key);
         String declineText;
         try {
            declineText = (String) declineTextMethod.invoke(null, declineTextArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         AbstractAction dontSend = new DeclineAction(this, declineText);
         Object[] learnMoreTextArgs = ReflectionBridge.args(
            decryptString(821546760 + 26994, -821546760 - 27841, (int) key), textKey, new Object[0]
         );
         Method learnMoreTextMethod = ReflectionBridge.method(4881055909389820281L, key);
         String learnMoreText;
         try {
            learnMoreText = (String) learnMoreTextMethod.invoke(null, learnMoreTextArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         LearnMoreAction learnMore = new LearnMoreAction(this, learnMoreText);
         String sendFormat = decryptString(821546760 + 26993, -821546760 - 26955, (int) key);
         Object[] formatArgs = new Object[1];
         Object[] nameArgs = ReflectionBridge.args(nameKey);
         Method nameMethod = ReflectionBridge.method(4633739753840290560L, key);
         String applicationName;
         try {
            applicationName = (String) nameMethod.invoke(this, nameArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         formatArgs[0] = applicationName;
         Object[] sendTextArgs = ReflectionBridge.args(sendFormat, textKey, formatArgs);
         Method sendTextMethod = ReflectionBridge.method(4881055909389820281L, key);
         String sendText;
         try {
            sendText = (String) sendTextMethod.invoke(null, sendTextArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         AbstractAction send = new AcceptAction(this, sendText);
         Object host = ReflectionBridge.field(4633811115435326812L, key).get(this);
         Object[] stateArgs = ReflectionBridge.args(stateKey);
         Method stateMethod = ReflectionBridge.method(4830379189662117856L, key);
         ConsentState state;
         try {
            state = (ConsentState) stateMethod.invoke(host, stateArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         if (marker == null) {
            if (state != null) {
               Object[] enabledArgs = ReflectionBridge.args(enabledKey);
               Method enabledMethod = ReflectionBridge.method(4679738475138531256L, key);
               boolean enabled;
               try {
                  enabled = ((Boolean) enabledMethod.invoke(state, enabledArgs)).booleanValue();
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               if (enabled) {
                  send.putValue(decryptString(821546760 + 26992, 821546760 + (char) -27562, (int) key), true);
                  Object[] listArgs = ReflectionBridge.args(new Action[]{send, dontSend, learnMore});
                  Method listMethod = ReflectionBridge.method(4842999506337473428L, key);
                  try {
                     return (List) listMethod.invoke(null, listArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }
            }

            dontSend.putValue(decryptString(821546760 + 26999, 821546760 + 21033, (int) key), true);
         }

         Action[] actions = new Action[3];
         actions[0] = send;
         actions[1] = dontSend;
         actions[2] = learnMore;
         Object[] listArgs = ReflectionBridge.args(actions);
         Method listMethod = ReflectionBridge.method(4842999506337473428L, key);
         try {
            return (List) listMethod.invoke(null, listArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public void openBrowser(char keyHigh, int keyMiddle, int keyLow) {
      try {
         long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
         long recordKey = key ^ 0x75f548839fbbL;
         int recordKeyHigh = (int) (recordKey >>> 48);
         int recordKeyMiddle = (int) (recordKey << 16 >>> 32);
         int recordKeyLow = (int) (recordKey << 48 >>> 48);
         long sourceKey = key ^ 0x567651f23829L;
         long builderKey = key ^ 0x2b95acf48d4aL;
         long valueKey = key ^ 0x2fa52c4d38b9L;
         long urlKey = key ^ 0x5dc71e7770efL;
         Object recorder = ReflectionBridge.field(-6064881832048203587L, key).get(this);
         Object[] recordArgs = ReflectionBridge.args(
            (char) recordKeyHigh,
            recordKeyMiddle,
            recordKeyLow,
            ReflectionBridge.field(-6064487806847354398L, key).get(null),
            ReflectionBridge.field(-6064548822158063075L, key).get(null)
         );
         Method recordMethod = ReflectionBridge.method(-6064379480736246919L, key);
         try {
            recordMethod.invoke(recorder, recordArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] sourceArgs = ReflectionBridge.args(sourceKey);
         Method sourceMethod = ReflectionBridge.method(-6335527184840818718L, key);
         Object source;
         try {
            source = sourceMethod.invoke(null, sourceArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] builderArgs = ReflectionBridge.args(builderKey);
         Method builderMethod = ReflectionBridge.method(-6339879665093248860L, key);
         UrlBuilder builder;
         try {
            builder = (UrlBuilder) builderMethod.invoke(source, builderArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object holder = ReflectionBridge.field(-6065900725487626557L, key).get(this);
         Object[] valueArgs = ReflectionBridge.args(valueKey);
         Method valueMethod = ReflectionBridge.method(-6298291212826835841L, key);
         Object value;
         try {
            value = valueMethod.invoke(holder, valueArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] urlArgs = ReflectionBridge.args(value, urlKey, false);
         Method urlMethod = ReflectionBridge.method(-6338326836388228898L, key);
         String uiUrl;
         try {
            uiUrl = (String) urlMethod.invoke(builder, urlArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         BrowserUtil.browse(uiUrl);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public void runAsync(long key, Runnable onStart, Runnable onFinish) {
      try {
         long recordKey = key ^ 0x22ccaa3f5471L;
         long taskKey = key ^ 0x2c5a60ae65cdL;
         Object recorder = ReflectionBridge.field(-5042784303889385108L, key).get(this);
         Object[] recordArgs = ReflectionBridge.args(recordKey);
         Method recordMethod = ReflectionBridge.method(-5042562092107459695L, key);
         try {
            recordMethod.invoke(recorder, recordArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         onStart.run();
         Object[] taskArgs = ReflectionBridge.args((Callable<ModuleEntry>) () -> {
            try {
               long callKey = 124275149875457L;
               Object[] contextArgs = ReflectionBridge.args(callKey ^ 0x424ca92b8a10L);
               Method contextMethod = ReflectionBridge.method(-6077292005891985702L, callKey);
               try {
                  return (ModuleEntry) contextMethod.invoke(this, contextArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            } catch (Throwable undeclared$) {
               throw rethrow$(undeclared$);
            }
         }, taskKey, (Consumer<ModuleEntry>) entry -> {
            try {
               long successKey = 119234609217688L;
               long messageKey = successKey ^ 0x938a549df22L;
               long statusKey = successKey ^ 0x70509a3d9170L;
               int statusKeyHigh = (int) (statusKey >>> 48);
               int statusKeyMiddle = (int) (statusKey << 16 >>> 32);
               int statusKeyLow = (int) (statusKey << 48 >>> 48);
               long configKey = successKey ^ 0x55ff49739152L;
               long resultKey = successKey ^ 0x2b2c293d9b66L;
               int resultKeyHigh = (int) (resultKey >>> 48);
               int resultKeyMiddle = (int) (resultKey << 16 >>> 32);
               int resultKeyLow = (int) (resultKey << 48 >>> 48);
               long finishKey = successKey ^ 0x2991bd179b61L;
               long flagKey = successKey ^ 0x506c69f4da2eL;
               String marker = StringSource.value();
               if (marker != null) {
                  return;
               }

               if ((AccountData) ReflectionBridge.field(161013912899346179L, successKey).get(entry) == null) {
                  ((Logger) ReflectionBridge.field(160908682333936984L, successKey).get(null))
                     .error(decryptString(2022147960 - 3440, 2022147960 - 8068, (int) successKey));
                  Object[] messageArgs = ReflectionBridge.args(
                     decryptString(2022147960 - 3441, -2022147960 - -23440, (int) successKey), messageKey, new Object[0]
                  );
                  Method messageMethod = ReflectionBridge.method(128504194486182669L, successKey);
                  Object message;
                  try {
                     message = messageMethod.invoke(null, messageArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] statusArgs = ReflectionBridge.args(
                     (char) statusKeyHigh,
                     message,
                     ReflectionBridge.field(160953194165523669L, successKey).get(null),
                     statusKeyMiddle,
                     statusKeyLow
                  );
                  Method statusMethod = ReflectionBridge.method(161128930524512738L, successKey);
                  try {
                     statusMethod.invoke(this, statusArgs);
                     return;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  } finally {
                     onFinish.run();
                  }
               }

               try {
                  Object target = ReflectionBridge.field(160701560890343208L, successKey).get(this);
                  Object source = ReflectionBridge.field(160701560890343208L, successKey).get(this);
                  Object[] configArgs = ReflectionBridge.args(configKey);
                  Method configMethod = ReflectionBridge.method(107105457474153876L, successKey);
                  Object config;
                  try {
                     config = configMethod.invoke(source, configArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] resultArgs = ReflectionBridge.args(
                     (char) resultKeyHigh,
                     config,
                     ReflectionBridge.field(161254802661471073L, successKey).get(entry),
                     resultKeyMiddle,
                     resultKeyLow
                  );
                  Method resultMethod = ReflectionBridge.method(83790196232994924L, successKey);
                  try {
                     resultMethod.invoke(target, resultArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  ((Runnable) ReflectionBridge.field(161162441251243282L, successKey).get(this)).run();
                  Object[] finishArgs = ReflectionBridge.args(finishKey);
                  Method finishMethod = ReflectionBridge.method(161418840258512494L, successKey);
                  try {
                     finishMethod.invoke(this, finishArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object flagTarget = ReflectionBridge.field(160701560890343208L, successKey).get(this);
                  Object[] flagArgs = ReflectionBridge.args(false, flagKey);
                  Method flagMethod = ReflectionBridge.method(144784854360414012L, successKey);
                  try {
                     flagMethod.invoke(flagTarget, flagArgs);
                     return;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } catch (Exception failure) {
                  ((Logger) ReflectionBridge.field(160908682333936984L, successKey).get(null)).error(failure);
                  Object[] statusArgs = ReflectionBridge.args(
                     (char) statusKeyHigh,
                     failure.getMessage(),
                     ReflectionBridge.field(160953194165523669L, successKey).get(null),
                     statusKeyMiddle,
                     statusKeyLow
                  );
                  Method statusMethod = ReflectionBridge.method(161128930524512738L, successKey);
                  try {
                     statusMethod.invoke(this, statusArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } finally {
                  onFinish.run();
               }
            } catch (Throwable undeclared$) {
               throw rethrow$(undeclared$);
            }
         }, (Consumer<Exception>) exception -> {
            try {
               long failureKey = 119571068830654L;
               long detailsKey = failureKey ^ 0xe7ccf6530dfL;
               int detailsKeyHigh = (int) (detailsKey >>> 48);
               int detailsKeyMiddle = (int) (detailsKey << 16 >>> 32);
               int detailsKeyLow = (int) (detailsKey << 48 >>> 48);
               long statusKey = failureKey ^ 0x709e2dafd256L;
               int statusKeyHigh = (int) (statusKey >>> 48);
               int statusKeyMiddle = (int) (statusKey << 16 >>> 32);
               int statusKeyLow = (int) (statusKey << 48 >>> 48);
               ((Logger) ReflectionBridge.field(4692092576379444862L, failureKey).get(null)).error(exception);
               String marker = StringSource.value();
               String message = exception.getMessage();
               boolean missingItem;
               if (marker != null) {
                  missingItem = exception instanceof AssetNotFoundException;
               } else {
                  if (exception instanceof AssetNotFoundException) {
                     AssetNotFoundException notFound = (AssetNotFoundException) exception;
                     Object[] detailsArgs = ReflectionBridge.args((char) detailsKeyHigh, detailsKeyMiddle, detailsKeyLow);
                     Method detailsMethod = ReflectionBridge.method(4763824162359547068L, failureKey);
                     String details;
                     try {
                        details = (String) detailsMethod.invoke(notFound, detailsArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     if (!StringUtil.isEmpty(details)) {
                        Object[] messageArgs = ReflectionBridge.args((char) detailsKeyHigh, detailsKeyMiddle, detailsKeyLow);
                        Method messageMethod = ReflectionBridge.method(4763824162359547068L, failureKey);
                        try {
                           message = (String) messageMethod.invoke(notFound, messageArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     }
                  }
                  missingItem = exception instanceof MissingItemException;
               }

               StatusKind status;
               if (missingItem) {
                  status = (StatusKind) ReflectionBridge.field(4690530218459236452L, failureKey).get(null);
               } else {
                  status = (StatusKind) ReflectionBridge.field(4692138235502073843L, failureKey).get(null);
               }
               Object[] statusArgs = ReflectionBridge.args((char) statusKeyHigh, message, status, statusKeyMiddle, statusKeyLow);
               Method statusMethod = ReflectionBridge.method(4691186370643854020L, failureKey);
               try {
                  statusMethod.invoke(this, statusArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               onFinish.run();
            } catch (Throwable undeclared$) {
               throw rethrow$(undeclared$);
            }
         });
         Method taskMethod = ReflectionBridge.method(-5042363405726299276L, key);
         try {
            taskMethod.invoke(null, taskArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private void openHelpPage(long key) {
      try {
         long productKey = key ^ 0x5bd89db0aa3L;
         long buildKey = key ^ 0x79a46b20907fL;
         int buildKeyHigh = (int) (buildKey >>> 48);
         int buildKeyMiddle = (int) (buildKey << 16 >>> 32);
         int buildKeyLow = (int) (buildKey << 48 >>> 48);
         long numberKey = key ^ 0x2402b5b50d36L;
         long stateKey = key ^ 0x7c6ef4640a33L;
         long stateValueKey = key ^ 0x6e59ec963567L;
         long sourceKey = key ^ 0x7d51b505576eL;
         long textKey = key ^ 0x361684113355L;
         int textKeyHigh = (int) (textKey >>> 48);
         int textKeyMiddle = (int) (textKey << 16 >>> 32);
         int textKeyLow = (int) (textKey << 48 >>> 48);
         long builderKey = key ^ 0x785e74ddbfc0L;
         long factoryKey = key ^ 0x3f0bb34c1c11L;
         long urlKey = key ^ 0x7f3a68d266fdL;
         int urlKeyHigh = (int) (urlKey >>> 48);
         int urlKeyMiddle = (int) (urlKey << 16 >>> 32);
         int urlKeyLow = (int) (urlKey << 48 >>> 48);
         String marker = StringSource.value();
         Object[] productArgs = ReflectionBridge.args(productKey);
         Method productMethod = ReflectionBridge.method(-7306531446442537624L, key);
         ProductInfo product;
         try {
            product = (ProductInfo) productMethod.invoke(null, productArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] buildArgs = ReflectionBridge.args((char) buildKeyHigh, buildKeyMiddle, buildKeyLow);
         Method buildMethod = ReflectionBridge.method(-7306788015669871791L, key);
         Object build;
         try {
            build = buildMethod.invoke(product, buildArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] numberArgs = ReflectionBridge.args(numberKey);
         Method numberMethod = ReflectionBridge.method(-7320530080175412784L, key);
         int number;
         try {
            number = (Integer) numberMethod.invoke(build, numberArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         String numberText = Integer.toString(number);
         Object stateHolder = ReflectionBridge.field(-7396101744059505591L, key).get(this);
         Object[] stateArgs = ReflectionBridge.args(stateKey);
         Method stateMethod = ReflectionBridge.method(-7341524586374678795L, key);
         ConsentState state;
         try {
            state = (ConsentState) stateMethod.invoke(stateHolder, stateArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         String stateText;
         Object stateValue = state;
         if (key > 0L && marker == null && stateValue == null) {
            stateText = null;
         } else {
            if (key > 0L) {
               Object[] stateValueArgs = ReflectionBridge.args(stateValueKey);
               Method stateValueMethod = ReflectionBridge.method(-7306732371353743358L, key);
               try {
                  stateValue = stateValueMethod.invoke(state, stateValueArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
            stateText = (String) stateValue;
         }
         Object sourceHolder = ReflectionBridge.field(-7396150576619421941L, key).get(this);
         Object[] sourceArgs = ReflectionBridge.args(sourceKey);
         Method sourceMethod = ReflectionBridge.method(-7348790281237007449L, key);
         Object source;
         try {
            source = sourceMethod.invoke(sourceHolder, sourceArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] textArgs = ReflectionBridge.args((char) textKeyHigh, textKeyMiddle, textKeyLow);
         Method textMethod = ReflectionBridge.method(-7339413491984701463L, key);
         String sourceText;
         try {
            sourceText = (String) textMethod.invoke(source, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] builderArgs = ReflectionBridge.args(builderKey);
         Method builderMethod = ReflectionBridge.method(-7309787758429615570L, key);
         Object builderSource;
         try {
            builderSource = builderMethod.invoke(product, builderArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] factoryArgs = ReflectionBridge.args(factoryKey);
         Method factoryMethod = ReflectionBridge.method(-7350151071372863285L, key);
         Object builder;
         try {
            builder = factoryMethod.invoke(builderSource, factoryArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] urlArgs = ReflectionBridge.args(
            (char) urlKeyHigh, urlKeyMiddle, stateText, numberText, urlKeyLow, sourceText
         );
         Method urlMethod = ReflectionBridge.method(-7357267355679269147L, key);
         String url;
         try {
            url = (String) urlMethod.invoke(builder, urlArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         if (marker == null) {
            if (url == null) {
               return;
            }
         }

         BrowserUtil.browse(url);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public void editConfiguration(long key, JComponent component) {
      try {
         long recordKey = key ^ 0x1fbbd5cba9edL;
         Object recorder = ReflectionBridge.field(-6938633501034423075L, key).get(this);
         Object[] recordArgs = ReflectionBridge.args(
            recordKey, ReflectionBridge.field(-6938164712403055230L, key).get(null)
         );
         Method recordMethod = ReflectionBridge.method(-6938493661519370047L, key);
         try {
            recordMethod.invoke(recorder, recordArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         HttpConfigurable.editConfigurable(component);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public void addListener(long key, Consumer listener) {
      try {
         Object target = ReflectionBridge.field(-1042321755907217951L, key).get(this);
         Object[] addArgs = ReflectionBridge.args(listener);
         Method addMethod = ReflectionBridge.method(-987229599380321804L, key);
         try {
            addMethod.invoke(target, addArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private ModuleEntry createContext(long key) throws AssetNotFoundException {
      try {
         long modeKey = key ^ 0x5629303e7f12L;
         long lookupKey = key ^ 0x595790bee0deL;
         long messageKey = key ^ 0x560264ccfcabL;
         long exceptionKey = key ^ 0x2e8e0d25b8ecL;
         long windowKey = key ^ 0xbfac997ef86L;
         long optionsKey = key ^ 0x16a11afc696dL;
         long initKey = key ^ 0x3e8824608416L;
         long resultKey = key ^ 0x302e4b16b88aL;
         int resultKeyHigh = (int) (resultKey >>> 48);
         int resultKeyMiddle = (int) (resultKey << 16 >>> 32);
         int resultKeyLow = (int) (resultKey << 48 >>> 48);
         long providerKey = key ^ 0x363b597d5a06L;
         int providerKeyHigh = (int) (providerKey >>> 48);
         int providerKeyMiddle = (int) (providerKey << 16 >>> 32);
         int providerKeyLow = (int) (providerKey << 48 >>> 48);
         long valueKey = key ^ 0x60185a8d95aL;
         long applyKey = key ^ 0x31478b8baf31L;
         String marker = StringSource.value();
         if (marker == null) {
            Object modeSource = ReflectionBridge.field(2428546959944894435L, key).get(this);
            Object[] modeArgs = ReflectionBridge.args(modeKey);
            Method modeMethod = ReflectionBridge.method(2380930471852209149L, key);
            HostMode mode;
            try {
               mode = (HostMode) modeMethod.invoke(modeSource, modeArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            if (mode == (HostMode) ReflectionBridge.field(2378403945612304217L, key).get(null)) {
               Object[] lookupArgs = ReflectionBridge.args(
                  ReflectionBridge.field(2428480393427360929L, key).get(this), lookupKey
               );
               Method lookupMethod = ReflectionBridge.method(2428007931742411852L, key);
               StandaloneProvider updater;
               try {
                  updater = (StandaloneProvider) lookupMethod.invoke(null, lookupArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               if (updater == null) {
                  Object[] messageArgs = ReflectionBridge.args(
                     decryptString(-1191033090 - -4741, 1191033090 + 9136, (int) key), messageKey, new Object[0]
                  );
                  Method messageMethod = ReflectionBridge.method(2468490296426102916L, key);
                  String message;
                  try {
                     message = (String) messageMethod.invoke(null, messageArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  throw new MissingItemException(message, exceptionKey);
               }

               Object windowSource = ReflectionBridge.field(2428546959944894435L, key).get(this);
               Object[] windowArgs = ReflectionBridge.args(windowKey);
               Method windowMethod = ReflectionBridge.method(2516294515901647695L, key);
               WindowInfo window;
               try {
                  window = (WindowInfo) windowMethod.invoke(windowSource, windowArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               RequestMode requestMode = (RequestMode) ReflectionBridge.field(2380880918608097396L, key).get(null);
               Object[] listArgs = ReflectionBridge.noArgs();
               Method listMethod = ReflectionBridge.method(2483541837358428712L, key);
               List list;
               try {
                  list = (List) listMethod.invoke(null, listArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] initArgs = ReflectionBridge.args(initKey, new RequestOptions(optionsKey, window, requestMode, list));
               Method initMethod = ReflectionBridge.method(2495023997254166203L, key);
               try {
                  initMethod.invoke(updater, initArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] resultArgs = ReflectionBridge.args((char) resultKeyHigh, resultKeyMiddle, resultKeyLow);
               Method resultMethod = ReflectionBridge.method(2503264357953524310L, key);
               ProviderResult result;
               try {
                  result = (ProviderResult) resultMethod.invoke(updater, resultArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               return new ModuleEntry(updater, result);
            }
         }

         Object[] providerArgs = ReflectionBridge.args(
            (char) providerKeyHigh,
            providerKeyMiddle,
            providerKeyLow,
            ReflectionBridge.field(2428480393427360929L, key).get(this)
         );
         Method providerMethod = ReflectionBridge.method(2428132284588531623L, key);
         AccountProvider widget;
         try {
            widget = (AccountProvider) providerMethod.invoke(null, providerArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object account = widget;
         if (key > 0L) {
            if (marker == null) {
               if (widget == null) {
                  Object[] messageArgs = ReflectionBridge.args(
                     decryptString(-1191033090 - -4738, 1191033090 - 8682, (int) key), messageKey, new Object[0]
                  );
                  Method messageMethod = ReflectionBridge.method(2468490296426102916L, key);
                  String message;
                  try {
                     message = (String) messageMethod.invoke(null, messageArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  throw new MissingItemException(message, exceptionKey);
               }

               Object[] valueArgs = ReflectionBridge.args(valueKey);
               Method valueMethod = ReflectionBridge.method(2382215096807826454L, key);
               Object value;
               try {
                  value = valueMethod.invoke(widget, valueArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] applyArgs = ReflectionBridge.args(value, applyKey);
               Method applyMethod = ReflectionBridge.method(2378068259814056431L, key);
               try {
                  applyMethod.invoke(widget, applyArgs);
                  account = widget;
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            Object[] accountArgs = ReflectionBridge.noArgs();
            Method accountMethod = ReflectionBridge.method(2486076906971946648L, key);
            Object accountSource = account;
            try {
               account = accountMethod.invoke(accountSource, accountArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         AccountData accountData = (AccountData) account;
         return new ModuleEntry(widget, accountData);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private void showToolWindowModal(char keyHigh, String message, StatusKind status, int keyMiddle, int keyLow) {
      try {
         long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
         long statusKey = key ^ 0x3a77cdbc28d2L;
         Object target = ReflectionBridge.field(-7832256655503339482L, key).get(this);
         Object[] statusArgs = ReflectionBridge.args(status, statusKey);
         Method statusMethod = ReflectionBridge.method(-7831804742250917438L, key);
         try {
            statusMethod.invoke(target, statusArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         ((List) ReflectionBridge.field(-7833468725207546080L, key).get(this))
            .forEach((Consumer<Consumer>) consumer -> {
               try {
                  long listenerKey = 93640004960798L;
                  Object[] acceptArgs = ReflectionBridge.args(message);
                  Method acceptMethod = ReflectionBridge.method(-8988700907656092876L, listenerKey);
                  try {
                     acceptMethod.invoke(consumer, acceptArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } catch (Throwable undeclared$) {
                  throw rethrow$(undeclared$);
               }
            });
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private static StandaloneProvider findUpdater(DialogOwner owner, long key) {
      try {
         long providersKey = key ^ 0x539218485205L;
         long listKey = key ^ 0x17994effe45eL;
         Object[] providersArgs = ReflectionBridge.args(providersKey);
         Method providersMethod = ReflectionBridge.method(-4455320390503534909L, key);
         Object providers;
         try {
            providers = providersMethod.invoke(owner, providersArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] listArgs = ReflectionBridge.args(providers, listKey);
         Method listMethod = ReflectionBridge.method(-4450795743545611169L, key);
         Object list;
         try {
            list = listMethod.invoke(owner, listArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] streamArgs = ReflectionBridge.noArgs();
         Method streamMethod = ReflectionBridge.method(-4434135271610341191L, key);
         Object stream;
         try {
            stream = streamMethod.invoke(list, streamArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] filterArgs = ReflectionBridge.args((Predicate<Provider>) provider -> provider instanceof StandaloneProvider);
         Method filterMethod = ReflectionBridge.method(-4440251949413423618L, key);
         Object filtered;
         try {
            filtered = filterMethod.invoke(stream, filterArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] mapArgs = ReflectionBridge.args((Function<Provider, StandaloneProvider>) provider -> (StandaloneProvider) provider);
         Method mapMethod = ReflectionBridge.method(-4472000736730215669L, key);
         Object mapped;
         try {
            mapped = mapMethod.invoke(filtered, mapArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] firstArgs = ReflectionBridge.noArgs();
         Method firstMethod = ReflectionBridge.method(-4508849472581312072L, key);
         Object first;
         try {
            first = firstMethod.invoke(mapped, firstArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] fallbackArgs = ReflectionBridge.args(null);
         Method fallbackMethod = ReflectionBridge.method(-4508377135445976655L, key);
         Object updater;
         try {
            updater = fallbackMethod.invoke(first, fallbackArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         return (StandaloneProvider) updater;
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private static AccountProvider findWidget(char keyHigh, int keyMiddle, int keyLow, DialogOwner owner) {
      try {
         long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
         long providersKey = key ^ 0x3cfed18be8ddL;
         long listKey = key ^ 0x78f5873c5e86L;
         Object[] providersArgs = ReflectionBridge.args(providersKey);
         Method providersMethod = ReflectionBridge.method(8715567921666511899L, key);
         Object providers;
         try {
            providers = providersMethod.invoke(owner, providersArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] listArgs = ReflectionBridge.args(providers, listKey);
         Method listMethod = ReflectionBridge.method(8711078467667957383L, key);
         Object list;
         try {
            list = listMethod.invoke(owner, listArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] streamArgs = ReflectionBridge.noArgs();
         Method streamMethod = ReflectionBridge.method(8696070562715341409L, key);
         Object stream;
         try {
            stream = streamMethod.invoke(list, streamArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] filterArgs = ReflectionBridge.args((Predicate<Provider>) provider -> provider instanceof AccountProvider);
         Method filterMethod = ReflectionBridge.method(8699090861158932262L, key);
         Object filtered;
         try {
            filtered = filterMethod.invoke(stream, filterArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] mapArgs = ReflectionBridge.args((Function<Provider, AccountProvider>) provider -> (AccountProvider) provider);
         Method mapMethod = ReflectionBridge.method(8874391902769295827L, key);
         Object mapped;
         try {
            mapped = mapMethod.invoke(filtered, mapArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] firstArgs = ReflectionBridge.noArgs();
         Method firstMethod = ReflectionBridge.method(8914090582353566560L, key);
         Object first;
         try {
            first = firstMethod.invoke(mapped, firstArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] fallbackArgs = ReflectionBridge.args(null);
         Method fallbackMethod = ReflectionBridge.method(8914710043626857321L, key);
         Object widget;
         try {
            widget = fallbackMethod.invoke(first, fallbackArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         return (AccountProvider) widget;
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   // Runs the task on a pooled thread and hands its result or failure back to the EDT
   private static void runInBackground(Callable action, long key, Consumer successCallback, Consumer errorCallback) {
      try {
         Application application = ApplicationManager.getApplication();
         Object[] poolArgs = ReflectionBridge.args((Runnable) () -> {
            try {
               long callKey = 37149959663910L;
               try {
                  Object[] callArgs = ReflectionBridge.noArgs();
                  Method callMethod = ReflectionBridge.method(3714925036256627038L, callKey);
                  Object result;
                  try {
                     result = (Object) callMethod.invoke(action, callArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  SwingUtilities.invokeLater(() -> {
                     try {
                        long successKey = 136410340245774L;
                        Object[] successArgs = ReflectionBridge.args(result);
                        Method successMethod = ReflectionBridge.method(-4588726992445562844L, successKey);
                        try {
                           successMethod.invoke(successCallback, successArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     } catch (Throwable undeclared$) {
                        throw rethrow$(undeclared$);
                     }
                  });
               } catch (Exception failure) {
                  SwingUtilities.invokeLater(() -> {
                     try {
                        long errorKey = 72477820524886L;
                        Object[] errorArgs = ReflectionBridge.args(failure);
                        Method errorMethod = ReflectionBridge.method(1732105640969107580L, errorKey);
                        try {
                           errorMethod.invoke(errorCallback, errorArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     } catch (Throwable undeclared$) {
                        throw rethrow$(undeclared$);
                     }
                  });
               }
            } catch (Throwable undeclared$) {
               throw rethrow$(undeclared$);
            }
         });
         Method poolMethod = ReflectionBridge.method(-2374686614590247622L, key);
         try {
            poolMethod.invoke(application, poolArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private static void throwStateError(int index) {
      try {
         long key = 65056947784612L;
         String marker = StringSource.value();
         String format;
         switch (index) {
            case 3:
            case 4:
               format = decryptString(1078181820 - (char) -29052, 1078181820 - (char) -23239, (int) key);
               break;
            default:
               format = decryptString(1078181820 - (char) -29053, 1078181820 - 27160, (int) key);
               break;
         }

         int size;
         if (marker != null) {
            size = index;
         } else {
            switch (index) {
               case 3:
               case 4:
                  size = 2;
                  break;
               default:
                  size = 3;
                  break;
            }
         }

         Object[] args = new Object[size];
         if (marker == null) {
            switch (index) {
               case 1:
                  args[0] = decryptString(1078181820 - (char) -29058, -1078181820 - -(char) -29060, (int) key);
                  break;
               case 2:
                  args[0] = decryptString(1078181820 - (char) -29057, 1078181820 - 28582, (int) key);
                  break;
               case 3:
               case 4:
                  args[0] = decryptString(1078181820 - (char) -29056, 1078181820 - 27330, (int) key);
                  break;
               default:
                  args[0] = decryptString(1078181820 - (char) -29059, -1078181820 - -(char) -22934, (int) key);
                  break;
            }
         }

         switch (index) {
            default:
               args[1] = decryptString(1078181820 - (char) -29031, -1078181820 - -(char) -18479, (int) key);
               if (marker == null) {
                  break;
               }
            case 3:
               args[1] = decryptString(1078181820 - (char) -29030, -1078181820 - -(char) -22333, (int) key);
               if (marker == null) {
                  break;
               }
            case 4:
               args[1] = decryptString(1078181820 - (char) -29029, 1078181820 - (char) -25360, (int) key);
         }

         switch (index) {
            case 3:
            case 4:
               break;
            default:
               args[2] = decryptString(1078181820 - (char) -29028, -1078181820 - -30615, (int) key);
               break;
         }

         String message = String.format(format, args);
         RuntimeException exception;
         switch (index) {
            case 3:
            case 4:
               exception = new IllegalStateException(message);
               break;
            default:
               exception = new IllegalArgumentException(message);
               break;
         }

         throw exception;
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private static Exception passThrough(Exception e) {
      return e;
   }

   // Decrypts an entry of the string table on first use and caches it
   private static String decryptString(int key1, int key2, int key3) {
      int index = (key1 ^ key3 ^ 0x7a97) & 0xffff;
      if (stringCache[index] == null) {
         char[] chars = strings[index].toCharArray();
         int shift;
         switch (chars[0] & 0xff) {
            case 0:
               shift = 111;
               break;
            case 1:
               shift = 179;
               break;
            case 2:
               shift = 219;
               break;
            case 3:
               shift = 17;
               break;
            case 4:
               shift = 95;
               break;
            case 5:
               shift = 154;
               break;
            case 6:
               shift = 183;
               break;
            case 7:
               shift = 141;
               break;
            case 8:
               shift = 218;
               break;
            case 9:
               shift = 117;
               break;
            case 10:
               shift = 33;
               break;
            case 11:
               shift = 86;
               break;
            case 12:
               shift = 222;
               break;
            case 13:
               shift = 80;
               break;
            case 14:
               shift = 77;
               break;
            case 15:
               shift = 43;
               break;
            case 16:
               shift = 25;
               break;
            case 17:
               shift = 161;
               break;
            case 18:
               shift = 240;
               break;
            case 19:
               shift = 18;
               break;
            case 20:
               shift = 202;
               break;
            case 21:
               shift = 247;
               break;
            case 22:
               shift = 213;
               break;
            case 23:
               shift = 4;
               break;
            case 24:
               shift = 155;
               break;
            case 25:
               shift = 145;
               break;
            case 26:
               shift = 3;
               break;
            case 27:
               shift = 114;
               break;
            case 28:
               shift = 37;
               break;
            case 29:
               shift = 11;
               break;
            case 30:
               shift = 207;
               break;
            case 31:
               shift = 75;
               break;
            case 32:
               shift = 9;
               break;
            case 33:
               shift = 204;
               break;
            case 34:
               shift = 172;
               break;
            case 35:
               shift = 253;
               break;
            case 36:
               shift = 212;
               break;
            case 37:
               shift = 101;
               break;
            case 38:
               shift = 82;
               break;
            case 39:
               shift = 88;
               break;
            case 40:
               shift = 190;
               break;
            case 41:
               shift = 184;
               break;
            case 42:
               shift = 104;
               break;
            case 43:
               shift = 151;
               break;
            case 44:
               shift = 167;
               break;
            case 45:
               shift = 42;
               break;
            case 46:
               shift = 201;
               break;
            case 47:
               shift = 255;
               break;
            case 48:
               shift = 61;
               break;
            case 49:
               shift = 236;
               break;
            case 50:
               shift = 152;
               break;
            case 51:
               shift = 83;
               break;
            case 52:
               shift = 52;
               break;
            case 53:
               shift = 162;
               break;
            case 54:
               shift = 94;
               break;
            case 55:
               shift = 248;
               break;
            case 56:
               shift = 87;
               break;
            case 57:
               shift = 224;
               break;
            case 58:
               shift = 79;
               break;
            case 59:
               shift = 60;
               break;
            case 60:
               shift = 195;
               break;
            case 61:
               shift = 56;
               break;
            case 62:
               shift = 70;
               break;
            case 63:
               shift = 78;
               break;
            case 64:
               shift = 68;
               break;
            case 65:
               shift = 171;
               break;
            case 66:
               shift = 96;
               break;
            case 67:
               shift = 132;
               break;
            case 68:
               shift = 65;
               break;
            case 69:
               shift = 149;
               break;
            case 70:
               shift = 249;
               break;
            case 71:
               shift = 223;
               break;
            case 72:
               shift = 41;
               break;
            case 73:
               shift = 181;
               break;
            case 74:
               shift = 225;
               break;
            case 75:
               shift = 102;
               break;
            case 76:
               shift = 57;
               break;
            case 77:
               shift = 199;
               break;
            case 78:
               shift = 106;
               break;
            case 79:
               shift = 131;
               break;
            case 80:
               shift = 127;
               break;
            case 81:
               shift = 135;
               break;
            case 82:
               shift = 16;
               break;
            case 83:
               shift = 245;
               break;
            case 84:
               shift = 250;
               break;
            case 85:
               shift = 244;
               break;
            case 86:
               shift = 170;
               break;
            case 87:
               shift = 27;
               break;
            case 88:
               shift = 72;
               break;
            case 89:
               shift = 23;
               break;
            case 90:
               shift = 121;
               break;
            case 91:
               shift = 144;
               break;
            case 92:
               shift = 233;
               break;
            case 93:
               shift = 232;
               break;
            case 94:
               shift = 0;
               break;
            case 95:
               shift = 193;
               break;
            case 96:
               shift = 8;
               break;
            case 97:
               shift = 105;
               break;
            case 98:
               shift = 138;
               break;
            case 99:
               shift = 177;
               break;
            case 100:
               shift = 160;
               break;
            case 101:
               shift = 99;
               break;
            case 102:
               shift = 153;
               break;
            case 103:
               shift = 108;
               break;
            case 104:
               shift = 215;
               break;
            case 105:
               shift = 38;
               break;
            case 106:
               shift = 5;
               break;
            case 107:
               shift = 91;
               break;
            case 108:
               shift = 241;
               break;
            case 109:
               shift = 32;
               break;
            case 110:
               shift = 251;
               break;
            case 111:
               shift = 85;
               break;
            case 112:
               shift = 176;
               break;
            case 113:
               shift = 93;
               break;
            case 114:
               shift = 133;
               break;
            case 115:
               shift = 254;
               break;
            case 116:
               shift = 243;
               break;
            case 117:
               shift = 142;
               break;
            case 118:
               shift = 124;
               break;
            case 119:
               shift = 226;
               break;
            case 120:
               shift = 196;
               break;
            case 121:
               shift = 110;
               break;
            case 122:
               shift = 97;
               break;
            case 123:
               shift = 217;
               break;
            case 124:
               shift = 45;
               break;
            case 125:
               shift = 109;
               break;
            case 126:
               shift = 73;
               break;
            case 127:
               shift = 44;
               break;
            case 128:
               shift = 100;
               break;
            case 129:
               shift = 34;
               break;
            case 130:
               shift = 92;
               break;
            case 131:
               shift = 214;
               break;
            case 132:
               shift = 192;
               break;
            case 133:
               shift = 50;
               break;
            case 134:
               shift = 200;
               break;
            case 135:
               shift = 19;
               break;
            case 136:
               shift = 62;
               break;
            case 137:
               shift = 242;
               break;
            case 138:
               shift = 186;
               break;
            case 139:
               shift = 189;
               break;
            case 140:
               shift = 178;
               break;
            case 141:
               shift = 209;
               break;
            case 142:
               shift = 221;
               break;
            case 143:
               shift = 234;
               break;
            case 144:
               shift = 208;
               break;
            case 145:
               shift = 159;
               break;
            case 146:
               shift = 7;
               break;
            case 147:
               shift = 216;
               break;
            case 148:
               shift = 140;
               break;
            case 149:
               shift = 89;
               break;
            case 150:
               shift = 158;
               break;
            case 151:
               shift = 115;
               break;
            case 152:
               shift = 175;
               break;
            case 153:
               shift = 29;
               break;
            case 154:
               shift = 230;
               break;
            case 155:
               shift = 220;
               break;
            case 156:
               shift = 235;
               break;
            case 157:
               shift = 239;
               break;
            case 158:
               shift = 90;
               break;
            case 159:
               shift = 147;
               break;
            case 160:
               shift = 54;
               break;
            case 161:
               shift = 81;
               break;
            case 162:
               shift = 156;
               break;
            case 163:
               shift = 206;
               break;
            case 164:
               shift = 1;
               break;
            case 165:
               shift = 51;
               break;
            case 166:
               shift = 14;
               break;
            case 167:
               shift = 64;
               break;
            case 168:
               shift = 237;
               break;
            case 169:
               shift = 98;
               break;
            case 170:
               shift = 67;
               break;
            case 171:
               shift = 66;
               break;
            case 172:
               shift = 130;
               break;
            case 173:
               shift = 139;
               break;
            case 174:
               shift = 39;
               break;
            case 175:
               shift = 119;
               break;
            case 176:
               shift = 185;
               break;
            case 177:
               shift = 2;
               break;
            case 178:
               shift = 238;
               break;
            case 179:
               shift = 74;
               break;
            case 180:
               shift = 20;
               break;
            case 181:
               shift = 191;
               break;
            case 182:
               shift = 47;
               break;
            case 183:
               shift = 157;
               break;
            case 184:
               shift = 103;
               break;
            case 185:
               shift = 112;
               break;
            case 186:
               shift = 69;
               break;
            case 187:
               shift = 71;
               break;
            case 188:
               shift = 12;
               break;
            case 189:
               shift = 164;
               break;
            case 190:
               shift = 36;
               break;
            case 191:
               shift = 118;
               break;
            case 192:
               shift = 30;
               break;
            case 193:
               shift = 126;
               break;
            case 194:
               shift = 188;
               break;
            case 195:
               shift = 84;
               break;
            case 196:
               shift = 194;
               break;
            case 197:
               shift = 137;
               break;
            case 198:
               shift = 31;
               break;
            case 199:
               shift = 120;
               break;
            case 200:
               shift = 35;
               break;
            case 201:
               shift = 180;
               break;
            case 202:
               shift = 134;
               break;
            case 203:
               shift = 59;
               break;
            case 204:
               shift = 6;
               break;
            case 205:
               shift = 227;
               break;
            case 206:
               shift = 203;
               break;
            case 207:
               shift = 187;
               break;
            case 208:
               shift = 13;
               break;
            case 209:
               shift = 148;
               break;
            case 210:
               shift = 198;
               break;
            case 211:
               shift = 116;
               break;
            case 212:
               shift = 163;
               break;
            case 213:
               shift = 40;
               break;
            case 214:
               shift = 166;
               break;
            case 215:
               shift = 228;
               break;
            case 216:
               shift = 182;
               break;
            case 217:
               shift = 113;
               break;
            case 218:
               shift = 63;
               break;
            case 219:
               shift = 128;
               break;
            case 220:
               shift = 173;
               break;
            case 221:
               shift = 211;
               break;
            case 222:
               shift = 229;
               break;
            case 223:
               shift = 146;
               break;
            case 224:
               shift = 231;
               break;
            case 225:
               shift = 169;
               break;
            case 226:
               shift = 46;
               break;
            case 227:
               shift = 58;
               break;
            case 228:
               shift = 252;
               break;
            case 229:
               shift = 174;
               break;
            case 230:
               shift = 49;
               break;
            case 231:
               shift = 48;
               break;
            case 232:
               shift = 129;
               break;
            case 233:
               shift = 24;
               break;
            case 234:
               shift = 143;
               break;
            case 235:
               shift = 168;
               break;
            case 236:
               shift = 22;
               break;
            case 237:
               shift = 107;
               break;
            case 238:
               shift = 136;
               break;
            case 239:
               shift = 150;
               break;
            case 240:
               shift = 53;
               break;
            case 241:
               shift = 55;
               break;
            case 242:
               shift = 10;
               break;
            case 243:
               shift = 21;
               break;
            case 244:
               shift = 28;
               break;
            case 245:
               shift = 15;
               break;
            case 246:
               shift = 165;
               break;
            case 247:
               shift = 125;
               break;
            case 248:
               shift = 205;
               break;
            case 249:
               shift = 26;
               break;
            case 250:
               shift = 123;
               break;
            case 251:
               shift = 210;
               break;
            case 252:
               shift = 122;
               break;
            case 253:
               shift = 76;
               break;
            case 254:
               shift = 197;
               break;
            default:
               shift = 246;
               break;
         }

         int mixed = key2 ^ key3;
         int evenKey = (mixed & 0xff) - shift;
         if (evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((mixed & 0xffff) >>> 8) - shift;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (i % 2 == 0) {
               chars[i] = (char) (c ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (c ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }

         stringCache[index] = new String(chars).intern();
      }

      return stringCache[index];
   }

   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
