/*
 * Drives a settings-dialog flow for a DialogOwner and provides static helpers that build windows,
 * compute a product label, pick a StatusKind and push settings to a target. Nearly every call runs
 * by reflection: ReflectionBridge resolves a Method from a numeric id plus a seed, and
 * ReflectionBridge.args packs the arguments, which often include keys made by XORing the caller's
 * seed with a per-call constant. A key that crosses a call boundary is split into a char and two
 * ints and rebuilt by the callee, so the argument order and the shift arithmetic must stay in
 * step. Strings come from a table unpacked at class load and decoded on demand by $decodeString
 * into a shared cache. Several methods read SessionTokens.token() once and let its nullness steer
 * branches, and most wrap their body so any throwable leaves unchanged through $sneakyThrow.
 */
package com.intellij.ide.dialogs;

import com.intellij.ide.product.AssetRoot;
import com.intellij.ide.product.ComponentHolder;
import com.intellij.ide.product.VMsTerminatedDetector;
import com.intellij.ide.product.status.StatusKind;
import com.intellij.jbaccount.model.Descriptor;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Deprecated for removal; the DialogService contract is met by dispatch alone, while the static
 * helpers below are reached from other code or through ReflectionBridge lookups.
 */
@Deprecated(since = "2024.3", forRemoval = true)
public class RemoteUiActions implements DialogService {
  /**
   * Table of still-encoded strings, filled once by the static initializer; an entry is only usable
   * after $decodeString transforms it, and it picks the entry by a computed slot.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Per-slot cache of decoded strings with the same length of 12 as ENCODED_STRINGS; a null entry
   * means that slot has not been decoded yet.
   */
  private static final String[] DECODED_STRINGS;

  // Unpacks the encoded string table; entries are decoded lazily by $decodeString.
  static {
    // Fixed capacity of 12, so the two data sets together must yield at most 12 chunks or the
    // store into decoded throws ArrayIndexOutOfBoundsException.
    String[] decoded = new String[12];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // Length of the first chunk of the first data set; each later chunk's length is read from the
    // single char that follows the previous chunk, so the layout is chunk, length char, chunk,
    // length char, and so on.
    char chunkLength = '\u0015';
    // Starts at -1 because the loop head increments before reading, so the first chunk begins at
    // index 0; after a length char is read the same increment steps past it.
    int offset = -1;
    chunks:
    while (true) {
      // Salt for the first data set; the second set switches to 43 further down.
      int salt = 77;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      // Pass -1 marks the first data set; the switch below uses it to decide whether to keep
      // reading this set or move on to the second.
      int pass = -1;
      while (true) {
        int currentPass = pass;
        int passCopy = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int saltCopy = salt;
        int ready;
        // Either way the first char is transformed before the chunk can end; ready only chooses
        // whether the end-of-chunk test runs first.
        if (charCount <= 1) {
          ready = 0;
        } else {
          ready = 1;
        }
        while (true) {
          // A nonzero ready means a char has just been transformed or the loop is starting, so the
          // end-of-chunk test must run before the next char.
          if (ready != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int saltValue = saltCopy;
            limit = limitCopy;
            // Every char of the chunk has been transformed: intern the text and store it in the
            // next free slot.
            if (limitCopy <= index) {
              String text = new String(buffer).intern();
              int savedLimit = limit;
              // Pass -1 (the default branch) reads the first data set and pass 0 reads the second.
              // When the first set runs out, the default branch loads the second set and falls to
              // the shared reset below; when the second set runs out, case 0 publishes both tables
              // and leaves the whole initializer.
              switch (currentPass) {
                case 0:
                  decoded[count++] = text;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  // Reached only once the second set is exhausted, so both tables are assigned
                  // exactly once at class load.
                  ENCODED_STRINGS = decoded;
                  DECODED_STRINGS = new String[12];
                  break chunks;
                default:
                  decoded[count++] = text;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue chunks;
                  }
                  // Switch to the second data set with its own fixed first-chunk length of 19,
                  // restarting the offset at -1 for the increment that follows.
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u0013';
                  offset = -1;
                  break;
              }
              // Shared tail for moving from the first set to the second and for reading another
              // chunk of the second set: take the next chunk with salt 43 and mark pass 0.
              salt = 43;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              pass = 0;
              // Leaves only the per-char loop; the enclosing loop then rebuilds buffer, index and
              // limit from the new chunk.
              break;
            }
            ready = 0;
            continue;
          }
          int mask = saltCopy;
          char[] target = buffer;
          int position = index;
          while (true) {
            char[] targetChars = target;
            int targetIndex = position;
            int currentMask = mask;
            char original = target[position];
            int shift;
            // A per-position value cycling every 7 chars is XORed together with the salt into each
            // char, so positions 0, 7 and 14 use the same value.
            switch (index % 7) {
              case 0:
                shift = 32;
                break;
              case 1:
                shift = 72;
                break;
              case 2:
                shift = 65;
                break;
              case 3:
                shift = 91;
                break;
              case 4:
                shift = 115;
                break;
              case 5:
                shift = 10;
                break;
              default:
                shift = 24;
                break;
            }
            targetChars[targetIndex] = (char) (original ^ (currentMask ^ shift));
            index++;
            // Only the salts 77 and 43 reach this point and both are nonzero, so every transformed
            // char sets ready and returns to the end-of-chunk test.
            if (saltCopy != 0) {
              ready = 1;
              break;
            }
            mask = saltCopy;
            target = buffer;
            position = saltCopy;
          }
        }
      }
    }
  }

  /**
   * Runs the dialog flow for one owner. In order: obtain a detector, create the SettingsDialog,
   * get a boolean from the detector and, if that is false, from a second static check; then either
   * show an ExitCodeDialog and act on its result, or read the owner's asset and possibly show a
   * MessageDialog. The settings dialog is disposed on the detector-true path, after the result
   * step, and at the end of the asset path.
   */
  @Override
  public void dispatch(long $key_SEED, DialogOwner dialogOwner) {
    try {
      // Each key is the seed XORed with its own constant, so one seed yields a separate key for
      // every reflective call below and changing the seed changes all of them together.
      long detectorKey = $key_SEED ^ 0x7f5a76210f64L;
      long dialogKey = $key_SEED ^ 0xf79da2f207eL;
      long restartCheckKey = $key_SEED ^ 0x1c258bd8ce84L;
      long disposeKey = $key_SEED ^ 0x70b91f489fd2L;
      long fallbackKey = $key_SEED ^ 0x73d05af10777L;
      // Split for callees that take a key as a (char, int, int) triple: bits 48 to 63 become the
      // char, bits 16 to 47 the middle int and bits 0 to 15 the last int. For key
      // 0x0001000000020003 this gives 1, 2 and 3, and kh << 48 | kl << 32 >>> 16 | low << 48 >>>
      // 48 rebuilds the same long.
      int fallbackHigh = (int) (fallbackKey >>> 48);
      int fallbackMid = (int) (fallbackKey << 16 >>> 32);
      int fallbackLow = (int) (fallbackKey << 48 >>> 48);
      long windowKey = $key_SEED ^ 0x6364912372dcL;
      int windowHigh = (int) (windowKey >>> 48);
      int windowMid = (int) (windowKey << 16 >>> 32);
      int windowLow = (int) (windowKey << 48 >>> 48);
      long windowShowKey = $key_SEED ^ 0x46c79b24e55fL;
      long confirmKey = $key_SEED ^ 0x146f36c57033L;
      int confirmHigh = (int) (confirmKey >>> 48);
      int confirmMid = (int) (confirmKey << 16 >>> 32);
      int confirmLow = (int) (confirmKey << 48 >>> 48);
      long resultKey = $key_SEED ^ 0x7a0599168b95L;
      long assetKey = $key_SEED ^ 0x6890b9e0ff4L;
      long assetCheckKey = $key_SEED ^ 0x3466a391459eL;
      long messageKey = $key_SEED ^ 0x2cba49f75620L;
      long messageDialogKey = $key_SEED ^ 0x3e7e164a77c9L;
      // Read once here; every later marker == null test in this method uses this value, so a null
      // token sends each of those branches the other way.
      String token = SessionTokens.token();
      Object[] detectorArgs = ReflectionBridge.args(detectorKey);
      // ReflectionBridge resolves a Method from a numeric id and the seed; invoking it with a null
      // receiver means the target is static. The same lookup-then-invoke pattern repeats for every
      // call below.
      Method detectorGetter = ReflectionBridge.method(-6962979833778779985L, $key_SEED);
      VMsTerminatedDetector detectorResult;
      try {
        detectorResult = (VMsTerminatedDetector) detectorGetter.invoke(null, detectorArgs);
      } catch (InvocationTargetException invocationError) {
        // Rethrows the callee's own exception instead of the reflection wrapper, so the outer
        // catch passes the original type on to the caller.
        throw invocationError.getTargetException();
      }
      VMsTerminatedDetector detector = detectorResult;
      String marker = token;
      Object[] dialogArgs = ReflectionBridge.args(dialogOwner, dialogKey);
      // Static factory taking the owner and a key; the SettingsDialog it returns is the one
      // disposed on the exit paths below.
      Method dialogFactory = ReflectionBridge.method(-7135365783185273331L, $key_SEED);
      SettingsDialog dialog;
      try {
        dialog = (SettingsDialog) dialogFactory.invoke(null, dialogArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      boolean restartRequired;
      // Nested labels act as jumps: leaving restartResolved means restartRequired is final,
      // leaving notRequired runs the second static check, and leaving checkFailed rethrows the
      // pending IllegalStateException.
      restartResolved: {
        IllegalStateException failure;
        notRequired: {
          IllegalStateException pending;
          checkFailed: {
            try {
              Object[] checkArgs = ReflectionBridge.args(restartCheckKey);
              Method restartCheck = ReflectionBridge.method(-6970861635071348885L, $key_SEED);
              try {
                // Instance call on the detector; the Boolean is unboxed, so a null return would
                // throw NullPointerException here.
                restartRequired = (Boolean) restartCheck.invoke(detector, checkArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
              // With no token the detector's answer is used as is, without the second check.
              if (marker == null) {
                break restartResolved;
              }
              // A false answer is not final: the second static check below replaces it.
              if (!restartRequired) {
                break notRequired;
              }
            } catch (IllegalStateException stateError) {
              try {
                throw $passThrough(stateError);
              } catch (IllegalStateException rethrown) {
                pending = rethrown;
                break checkFailed;
              }
            }
            // The detector said true and a token exists: dispose the settings dialog and end
            // dispatch without showing anything else.
            try {
              try {
                Object[] disposeArgs = ReflectionBridge.args(disposeKey);
                Method dispose = ReflectionBridge.method(-7135306930408081220L, $key_SEED);
                try {
                  dispose.invoke(dialog, disposeArgs);
                } catch (InvocationTargetException invocationError) {
                  throw invocationError.getTargetException();
                }
                if (marker == null) {
                  break notRequired;
                }
                return;
              } catch (IllegalStateException stateError) {
                pending = stateError;
              }
            } catch (IllegalStateException stateError) {
              failure = stateError;
              throw $passThrough(failure);
            }
          }
          try {
            throw $passThrough(pending);
          } catch (IllegalStateException stateError) {
            failure = stateError;
            throw $passThrough(failure);
          }
        }
        try {
          // Static check fed the fallback key triple; its Boolean becomes restartRequired and
          // decides the branch after this block.
          Object[] fallbackArgs = ReflectionBridge.args((char) fallbackHigh, fallbackMid, fallbackLow);
          Method fallbackCheck = ReflectionBridge.method(-7158609516894495179L, $key_SEED);
          try {
            restartRequired = (Boolean) fallbackCheck.invoke(null, fallbackArgs);
            break restartResolved;
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        } catch (IllegalStateException stateError) {
          failure = stateError;
        }
        throw $passThrough(failure);
      }
      Object assetSource;
      InvocationTargetException invocationFailure;
      assetResolved: {
        fromOwner: {
          // True creates, shows and queries an ExitCodeDialog; false skips this block and goes
          // straight to reading the owner's asset.
          if (restartRequired) {
            // Argument order is high part, owner, middle part, low part; the callee must rebuild
            // its key from the three numeric parts in that order.
            Object[] windowArgs = ReflectionBridge.args((char) windowHigh, dialogOwner, windowMid, windowLow);
            Method windowFactory = ReflectionBridge.method(-7135239552880079131L, $key_SEED);
            ExitCodeDialog window;
            try {
              window = (ExitCodeDialog) windowFactory.invoke(null, windowArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            Object resultSource;
            InvocationTargetException resultFailure;
            resultReady: {
              readResult: {
                IllegalStateException exitFailure;
                exitConfirmed: {
                  int exitState;
                  exitResolved: {
                    IllegalStateException pending;
                    IllegalStateException failure;
                    showFailed: {
                      try {
                        // The window is shown before the static confirmation is asked, so the
                        // confirmation runs after the window's show call returns.
                        Object[] showArgs = ReflectionBridge.args(windowShowKey);
                        Method show = ReflectionBridge.method(-7135151698313674007L, $key_SEED);
                        try {
                          show.invoke(window, showArgs);
                        } catch (InvocationTargetException invocationError) {
                          throw invocationError.getTargetException();
                        }
                        // Static confirmation fed the confirm key triple and the owner; true ends
                        // dispatch at the exitConfirmed return without reading the window's
                        // result.
                        Object[] confirmArgs = ReflectionBridge.args((char) confirmHigh, confirmMid, dialogOwner,
                            confirmLow);
                        Method confirm = ReflectionBridge.method(-7135094683606777466L, $key_SEED);
                        try {
                          exitState = ((Boolean) confirm.invoke(null, confirmArgs)).booleanValue() ? 1 : 0;
                        } catch (InvocationTargetException invocationError) {
                          throw invocationError.getTargetException();
                        }
                        if (marker == null) {
                          break exitResolved;
                        }
                        if (exitState != 0) {
                          break exitConfirmed;
                        }
                      } catch (IllegalStateException stateError) {
                        try {
                          throw $passThrough(stateError);
                        } catch (IllegalStateException rethrown) {
                          pending = rethrown;
                          break showFailed;
                        }
                      }
                      // Not confirmed: a non-positive seed takes the window itself as the result
                      // source, no token reads the result without checking the exit code, and
                      // otherwise the exit code decides.
                      try {
                        try {
                          resultSource = window;
                          if ($key_SEED <= 0L) {
                            break resultReady;
                          }
                          if (marker == null) {
                            break readResult;
                          }
                        } catch (IllegalStateException stateError) {
                          pending = stateError;
                          break showFailed;
                        }
                        exitState = ((ExitCodeDialog) resultSource).getExitCode();
                        break exitResolved;
                      } catch (IllegalStateException stateError) {
                        failure = stateError;
                        throw $passThrough(failure);
                      }
                    }
                    try {
                      throw $passThrough(pending);
                    } catch (IllegalStateException stateError) {
                      failure = stateError;
                    }
                    throw $passThrough(failure);
                  }
                  try {
                    // Exit code 3 ends dispatch the same way a confirmation does; any other code,
                    // such as 0 or 1, goes on to read the window's result.
                    if (exitState != 3) {
                      resultSource = window;
                      break readResult;
                    }
                  } catch (IllegalStateException stateError) {
                    exitFailure = stateError;
                    throw $passThrough(exitFailure);
                  }
                }
                // Common return point for a confirmation or exit code 3.
                try {
                  return;
                } catch (IllegalStateException stateError) {
                  exitFailure = stateError;
                }
                throw $passThrough(exitFailure);
              }
              // Instance call on the window whose return value is taken as the DialogResult.
              Object[] resultArgs = ReflectionBridge.args(resultKey);
              Method resultGetter = ReflectionBridge.method(-7135030849906831521L, $key_SEED);
              Object resultOwner = resultSource;
              try {
                resultSource = resultGetter.invoke(resultOwner, resultArgs);
              } catch (InvocationTargetException invocationError) {
                resultFailure = invocationError;
                throw resultFailure.getTargetException();
              }
            }
            DialogResult result;
            try {
              if (false) {
                throw (InvocationTargetException) null;
              }
              result = (DialogResult) resultSource;
            } catch (InvocationTargetException invocationError) {
              resultFailure = invocationError;
              throw resultFailure.getTargetException();
            }
            // Three exits: noDisplay skips disposal when the seed is negative, disposeAfter skips
            // the asset chain and the disposal when there is no token, and noResult skips only the
            // asset chain when the result is null.
            noDisplay: {
              disposeAfter: {
                noResult: {
                  IllegalStateException displayFailure;
                  try {
                    assetSource = marker;
                    if ($key_SEED < 0L) {
                      break noDisplay;
                    }
                    if (assetSource == null || $key_SEED < 0L) {
                      break disposeAfter;
                    }
                    if (result == null) {
                      break noResult;
                    }
                  } catch (IllegalStateException stateError) {
                    try {
                      throw $passThrough(stateError);
                    } catch (IllegalStateException rethrown) {
                      displayFailure = rethrown;
                      throw $passThrough(displayFailure);
                    }
                  }
                  try {
                    // Reads the owner's asset, passes it to a static call, then a call given a
                    // Function from AssetRoot to SessionTokens, then a call given a Consumer of
                    // SessionTokens; each step is invoked on the previous step's return, so the
                    // order cannot change.
                    Object[] assetArgs = ReflectionBridge.args(assetKey);
                    Method assetGetter = ReflectionBridge.method(-6927995627377970382L, $key_SEED);
                    Object asset;
                    try {
                      asset = assetGetter.invoke(dialogOwner, assetArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] wrapArgs = ReflectionBridge.args(asset);
                    Method wrapMethod = ReflectionBridge.method(-7197372190722504590L, $key_SEED);
                    Object wrapped;
                    try {
                      wrapped = wrapMethod.invoke(null, wrapArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    // Calls a method on the settings dialog with the AssetRoot, so the lambda
                    // captures dialog; it uses its own fixed seed rather than $key_SEED.
                    Object[] mapArgs = ReflectionBridge.args((Function<AssetRoot, SessionTokens>) assetRoot -> {
                      try {
                        long lambdaSeed = 94959858298069L;
                        Object[] lambdaArgs = ReflectionBridge.args(assetRoot, lambdaSeed ^ 0x1bbc1ee4f6f1L);
                        Method lambdaMethod = ReflectionBridge.method(3320065942618986083L, lambdaSeed);
                        try {
                          return (SessionTokens) lambdaMethod.invoke(dialog, lambdaArgs);
                        } catch (InvocationTargetException invocationError) {
                          throw invocationError.getTargetException();
                        }
                      } catch (Throwable thrown) {
                        // Function and Consumer cannot throw checked exceptions, so any failure
                        // inside the lambda leaves through $sneakyThrow.
                        throw $sneakyThrow(thrown);
                      }
                    });
                    Method mapMethod = ReflectionBridge.method(-7198377559718173643L, $key_SEED);
                    Object mapped;
                    try {
                      mapped = mapMethod.invoke(wrapped, mapArgs);
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                    Object[] consumerArgs = ReflectionBridge.args((Consumer<SessionTokens>) tokens -> {
                      try {
                        long lambdaSeed = 17251484388316L;
                        // Captures result, the DialogResult read from the window, and passes it
                        // with a key to the SessionTokens object the chain supplies.
                        Object[] lambdaArgs = ReflectionBridge.args(lambdaSeed ^ 0x505e1ad6a1b9L, result);
                        Method lambdaMethod = ReflectionBridge.method(5267571580349547674L, lambdaSeed);
                        try {
                          lambdaMethod.invoke(tokens, lambdaArgs);
                          return;
                        } catch (InvocationTargetException invocationError) {
                          throw invocationError.getTargetException();
                        }
                      } catch (Throwable thrown) {
                        throw $sneakyThrow(thrown);
                      }
                    });
                    Method applyMethod = ReflectionBridge.method(-7198353721099595954L, $key_SEED);
                    try {
                      applyMethod.invoke(mapped, consumerArgs);
                      // After the consumer step the flow falls through to the disposal just below.
                      break noResult;
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                  } catch (IllegalStateException stateError) {
                    displayFailure = stateError;
                  }
                  throw $passThrough(displayFailure);
                }
                Object[] disposeArgs = ReflectionBridge.args(disposeKey);
                Method dispose = ReflectionBridge.method(-7135306930408081220L, $key_SEED);
                try {
                  dispose.invoke(dialog, disposeArgs);
                } catch (InvocationTargetException invocationError) {
                  throw invocationError.getTargetException();
                }
              }
              assetSource = marker;
            }
            // Positive seed: with a token dispatch ends here; without one it continues into
            // reading the owner's asset and the message step. A non-positive seed carries the
            // marker value on as assetSource.
            if ($key_SEED > 0L) {
              if (assetSource == null) {
                break fromOwner;
              }
              return;
            }
            break assetResolved;
          }
        }
        // Reached when restartRequired is false, or from the window path when there is no token
        // and the seed is positive.
        Object[] assetArgs = ReflectionBridge.args(assetKey);
        Method assetGetter = ReflectionBridge.method(-6927995627377970382L, $key_SEED);
        try {
          assetSource = assetGetter.invoke(dialogOwner, assetArgs);
        } catch (InvocationTargetException invocationError) {
          invocationFailure = invocationError;
          throw invocationFailure.getTargetException();
        }
      }
      AssetRoot root;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        root = (AssetRoot) assetSource;
      } catch (InvocationTargetException invocationError) {
        invocationFailure = invocationError;
        throw invocationFailure.getTargetException();
      }
      // A true confirmation skips the message; a false one runs a static check on root, and a true
      // result there shows the MessageDialog. Without a token the confirmation result alone
      // decides whether the message is shown.
      messageShown: {
        boolean confirmed;
        checkAsset: {
          IllegalStateException checkFailure;
          try {
            Object[] confirmArgs = ReflectionBridge.args((char) confirmHigh, confirmMid, dialogOwner, confirmLow);
            Method confirm = ReflectionBridge.method(-7135094683606777466L, $key_SEED);
            try {
              confirmed = (Boolean) confirm.invoke(null, confirmArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            if (marker == null) {
              break checkAsset;
            }
            if (confirmed) {
              break messageShown;
            }
          } catch (IllegalStateException stateError) {
            try {
              throw $passThrough(stateError);
            } catch (IllegalStateException rethrown) {
              checkFailure = rethrown;
              throw $passThrough(checkFailure);
            }
          }
          try {
            Object[] assetCheckArgs = ReflectionBridge.args(root, assetCheckKey);
            Method assetCheck = ReflectionBridge.method(-7158497599115142656L, $key_SEED);
            Boolean checkResult;
            try {
              checkResult = (Boolean) assetCheck.invoke(null, assetCheckArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            confirmed = checkResult;
            break checkAsset;
          } catch (IllegalStateException stateError) {
            checkFailure = stateError;
          }
          throw $passThrough(checkFailure);
        }
        if (confirmed) {
          // The message text comes from the owner, given a key and the AssetRoot.
          Object[] messageArgs = ReflectionBridge.args(messageKey, root);
          Method messageGetter = ReflectionBridge.method(-6935212873478516336L, $key_SEED);
          String message;
          try {
            message = (String) messageGetter.invoke(dialogOwner, messageArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
          // MessageDialog is built from its key and the text and shown right away.
          new MessageDialog(messageDialogKey, message).show();
        }
      }
      // Final disposal for every path that reaches the end of dispatch.
      Object[] disposeArgs = ReflectionBridge.args(disposeKey);
      Method dispose = ReflectionBridge.method(-7135306930408081220L, $key_SEED);
      try {
        dispose.invoke(dialog, disposeArgs);
        return;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      // Any throwable, checked ones included, leaves dispatch unchanged even though dispatch
      // declares none.
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds a 64-bit seed from the three key parts and chains calls: items from the wrapper, a
   * static call on those items, three mapping steps that share one method id (AssetRoot to
   * ComponentHolder, ComponentHolder to Descriptor, Descriptor to Boolean), and a last call given
   * false. That last call's Boolean is returned, unboxed, so a null would throw
   * NullPointerException.
   */
  private static boolean $confirmProductMessage(char kh, int kl, DialogOwner wrapper, int key) {
    try {
      // kh fills bits 48 to 63, kl bits 16 to 47 and the low 16 bits of key fill bits 0 to 15; the
      // left shift by 32 drops kl's sign extension before it is moved down.
      long seed = (long) kh << 48 | (long) kl << 32 >>> 16 | (long) key << 48 >>> 48;
      Object[] itemsArgs = ReflectionBridge.args(seed ^ 0x12e63d5b7fc7L);
      Method itemsGetter = ReflectionBridge.method(-1159179091863649535L, seed);
      Object items;
      try {
        items = itemsGetter.invoke(wrapper, itemsArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] streamArgs = ReflectionBridge.args(items);
      Method streamFactory = ReflectionBridge.method(-1427966197991688127L, seed);
      Object stream;
      try {
        stream = streamFactory.invoke(null, streamArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Each root becomes a ComponentHolder through a wrapper method; the lambda derives its own
      // key triple from a fixed seed and places the root between the high part and the other two
      // parts.
      Object[] holderArgs = ReflectionBridge.args((Function<AssetRoot, ComponentHolder>) assetRoot -> {
        try {
          long lambdaSeed = 40552499107520L;
          long holderKey = lambdaSeed ^ 0x79d03ee8e69fL;
          Object[] lambdaArgs = ReflectionBridge.args((char) (int) (holderKey >>> 48), (int) (holderKey << 16 >>> 32),
              assetRoot, (int) (holderKey << 48 >>> 48));
          Method lambdaMethod = ReflectionBridge.method(-2943626244448732460L, lambdaSeed);
          try {
            return (ComponentHolder) lambdaMethod.invoke(wrapper, lambdaArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        } catch (Throwable thrown) {
          throw $sneakyThrow(thrown);
        }
      });
      // The same method id is resolved for all three mapping steps, and each is invoked on the
      // previous step's result.
      Method toHolders = ReflectionBridge.method(-1429561032264674298L, seed);
      Object holders;
      try {
        holders = toHolders.invoke(stream, holderArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] descriptorArgs = ReflectionBridge.args((Function<ComponentHolder, Descriptor>) holder -> {
        try {
          long lambdaSeed = 88006036503368L;
          Object[] lambdaArgs = ReflectionBridge.args(lambdaSeed ^ 0x582d6e9586f2L);
          Method lambdaMethod = ReflectionBridge.method(4196062321751972053L, lambdaSeed);
          try {
            return (Descriptor) lambdaMethod.invoke(holder, lambdaArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        } catch (Throwable thrown) {
          throw $sneakyThrow(thrown);
        }
      });
      Method toDescriptors = ReflectionBridge.method(-1429561032264674298L, seed);
      Object descriptors;
      try {
        descriptors = toDescriptors.invoke(holders, descriptorArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] flagArgs = ReflectionBridge.args((Function<Descriptor, Boolean>) descriptor -> {
        try {
          long lambdaSeed = 3285415595437L;
          long checkKey = lambdaSeed ^ 0x69f35fa2723aL;
          int checkHigh = (int) (checkKey >>> 48);
          int checkMid = (int) (checkKey << 16 >>> 32);
          int checkLow = (int) (checkKey << 48 >>> 48);
          // Read inside the lambda, so it is fetched once for every descriptor the chain
          // processes.
          String token = SessionTokens.token();
          boolean matches;
          try {
            Object[] lambdaArgs = ReflectionBridge.args((char) checkHigh, checkMid, checkLow);
            Method lambdaMethod = ReflectionBridge.method(-8295938154991665685L, lambdaSeed);
            try {
              matches = (Boolean) lambdaMethod.invoke(descriptor, lambdaArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
            // With a token the descriptor check is inverted, so a check returning true yields
            // false and false yields true.
            if (token != null) {
              matches = !matches;
            }
          } catch (IllegalStateException stateError) {
            throw $passThrough(stateError);
          }
          return matches;
        } catch (Throwable thrown) {
          throw $sneakyThrow(thrown);
        }
      });
      Method toFlags = ReflectionBridge.method(-1429561032264674298L, seed);
      Object flags;
      try {
        flags = toFlags.invoke(descriptors, flagArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Boolean false is the only argument of the last step, whose result becomes the method's
      // return value.
      Object[] defaultArgs = ReflectionBridge.args(Boolean.valueOf(false));
      Method withDefault = ReflectionBridge.method(-1392378001874946957L, seed);
      Object value;
      try {
        value = withDefault.invoke(flags, defaultArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      return (Boolean) value;
    } catch (Throwable thrown) {
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the seed from the triple, XORs it with a constant and splits the result into the
   * triple the ExitCodeDialog constructor takes, with the owner second. The window is packed,
   * widened to at least 670 unscaled pixels, made modal and fixed in size; height is kept. A
   * packed width of 520 becomes 670, while 900 stays 900.
   */
  private static ExitCodeDialog $createWindow(char vm, DialogOwner wrapper, int k1, int k2) {
    long seed = ((long) vm << 48 | (long) k1 << 32 >>> 16 | (long) k2 << 48 >>> 48) ^ 0x307a555d202eL;
    ExitCodeDialog window = new ExitCodeDialog(
      (char) (int) (seed >>> 48),
      wrapper,
      (int) (seed << 16 >>> 32),
      (int) (seed << 48 >>> 48));

    // pack sets the size from the preferred layout, so it must run before getSize is read.
    window.pack();
    var size = window.getSize();
    window.setSize(Math.max(size.width, 670), size.height);
    window.setModal(true);
    window.setResizable(false);
    return window;
  }

  /**
   * Creates a modal SettingsDialog, titles it from a static lookup of a decoded key, and floors
   * its size at 800 by 540 scaled pixels. With a negative key the floor is computed but not
   * applied. Without a token the dialog keeps its packed size and the computed width is passed to
   * a static call before returning.
   */
  @NotNull
  private static SettingsDialog $createDialog(DialogOwner owner, long key) {
    try {
      long dialogKey = key ^ 0x5228cc60c366L;
      long titleKey = key ^ 0x55373d8b61faL;
      String token = SessionTokens.token();
      SettingsDialog dialog = new SettingsDialog(dialogKey, owner);
      dialog.setModal(true);
      // The title key comes from $decodeString with the low 32 bits of key as its seed; an empty
      // Object[] is passed as the last argument of the lookup.
      Object[] titleArgs = ReflectionBridge.args($decodeString(-532275270 - 9633, 532275270 + 19755, (int) key), titleKey,
          new Object[0]);
      Method titleLookup = ReflectionBridge.method(-4679004795586109995L, key);
      String maybeNull;
      try {
        maybeNull = (String) titleLookup.invoke(null, titleArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // pack runs after the title is set and before the preferred size is read, so the size
      // reflects the titled dialog.
      dialog.setTitle(maybeNull);
      dialog.pack();
      var dims = dialog.getPreferredSize();
      String marker = token;
      SettingsDialog result;
      int width;
      sized: {
        IllegalStateException failure;
        try {
          // JBUI.scale applies the current UI scale, so at scale 2 the floor is 1600 by 1080; at
          // scale 1 a packed 640 by 600 becomes 800 by 600.
          dims.width = Math.max(JBUI.scale(800), dims.width);
          dims.height = Math.max(JBUI.scale(540), dims.height);
          result = dialog;
          if (key < 0L) {
            return result;
          }
          width = dims.width;
          if (marker == null) {
            break sized;
          }
          result.setSize(width, dims.height);
          // JBDimension applies the same UI scaling, so the window cannot be shrunk below the
          // floor that was just applied.
          dialog.getWindow().setMinimumSize(new JBDimension(800, 540));
          result = dialog;
          if (result != null) {
            return result;
          }
        } catch (IllegalStateException stateError) {
          try {
            throw $passThrough(stateError);
          } catch (IllegalStateException rethrown) {
            failure = rethrown;
            throw $passThrough(failure);
          }
        }
        try {
          width = 0;
          break sized;
        } catch (IllegalStateException stateError) {
          failure = stateError;
        }
        throw $passThrough(failure);
      }
      // Reached without a token: the width is passed to a static call and the dialog is returned
      // at its packed size.
      Object[] reportArgs = ReflectionBridge.args(width);
      Method report = ReflectionBridge.method(-4863216024021749403L, key);
      try {
        report.invoke(null, reportArgs);
        return result;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Builds a display label. Reads the wrapper's asset, passes it to a static call, then to a call
   * given a Function that turns an AssetRoot into a String via the wrapper, then to a call given a
   * Supplier of ApplicationInfoImpl's version name; that String is the name. An empty or all-space
   * name yields a fixed message; otherwise the name, cut to 24 chars plus a suffix when over 25,
   * is inserted into a message.
   */
  @Nls
  @NotNull
  static String $unwrapProduct(DialogOwner wrapper, long $key_SEED) {
    try {
      long assetKey = $key_SEED ^ 0x5de700f0b9deL;
      long bundleKey = $key_SEED ^ 0x120eccaf7aeL;
      String token = SessionTokens.token();
      Object[] assetArgs = ReflectionBridge.args(assetKey);
      Method assetGetter = ReflectionBridge.method(3022069010268390680L, $key_SEED);
      Object asset;
      try {
        asset = assetGetter.invoke(wrapper, assetArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] wrapArgs = ReflectionBridge.args(asset);
      Method wrapMethod = ReflectionBridge.method(3042066435596320344L, $key_SEED);
      Object wrapped;
      try {
        wrapped = wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] nameArgs = ReflectionBridge.args((Function<AssetRoot, String>) assetRoot -> {
        try {
          long lambdaSeed = 135083803011992L;
          Object[] lambdaArgs = ReflectionBridge.args(lambdaSeed ^ 0x6966d58a2386L, assetRoot);
          Method lambdaMethod = ReflectionBridge.method(-1556159154888530890L, lambdaSeed);
          try {
            return (String) lambdaMethod.invoke(wrapper, lambdaArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        } catch (Throwable thrown) {
          throw $sneakyThrow(thrown);
        }
      });
      Method mapMethod = ReflectionBridge.method(3040038400589845023L, $key_SEED);
      Object mapped;
      try {
        mapped = mapMethod.invoke(wrapped, nameArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] fallbackArgs = ReflectionBridge.args((Supplier<String>) () -> ApplicationInfoImpl.getShadowInstance()
          .getVersionName());
      Method fallbackMethod = ReflectionBridge.method(3086888353328550534L, $key_SEED);
      Object resolved;
      try {
        resolved = fallbackMethod.invoke(mapped, fallbackArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      String name = (String) resolved;
      String marker = token;
      String result;
      int reportCode;
      report: {
        String check;
        IllegalStateException failure;
        noFormat: {
          formatted: {
            int emptyOrSpaces;
            measured: {
              notEmpty: {
                IllegalStateException lookupFailure;
                IllegalStateException rethrowFailure;
                lookupFailed: {
                  IllegalStateException checkFailure;
                  checkFailed: {
                    try {
                      // StringUtil.isEmptyOrSpaces treats null, empty and whitespace-only names
                      // alike; emptyOrSpaces first holds this 0 or 1 and later the name's length.
                      emptyOrSpaces = StringUtil.isEmptyOrSpaces(name) ? 1 : 0;
                      // Without a token the 0 or 1 flag itself reaches the length test, so no name
                      // is shortened on that path.
                      if (marker == null) {
                        break measured;
                      }
                      if (emptyOrSpaces == 0) {
                        break notEmpty;
                      }
                    } catch (IllegalStateException stateError) {
                      try {
                        throw $passThrough(stateError);
                      } catch (IllegalStateException rethrown) {
                        checkFailure = rethrown;
                        break checkFailed;
                      }
                    }
                    String fallback;
                    int argCount;
                    noMarker: {
                      try {
                        try {
                          // Empty name: the message key is decoded, and a non-positive seed
                          // returns that key itself.
                          fallback = $decodeString(822333180 + (char) -25264, 822333180 + 16194, (int) $key_SEED);
                          if ($key_SEED <= 0L) {
                            return fallback;
                          }
                          argCount = 0;
                          if (marker == null) {
                            break noMarker;
                          }
                        } catch (IllegalStateException stateError) {
                          checkFailure = stateError;
                          break checkFailed;
                        }
                        // Looks up the key with no arguments; a non-null text is returned at once,
                        // otherwise code 1 is reported and null is returned. Without a token the
                        // lookup is skipped, code 0 is reported and the raw key is returned.
                        Object[] messageArgs = ReflectionBridge.args(fallback, bundleKey, new Object[argCount]);
                        Method messageLookup = ReflectionBridge.method(2973644565149125505L, $key_SEED);
                        try {
                          fallback = (String) messageLookup.invoke(null, messageArgs);
                        } catch (InvocationTargetException invocationError) {
                          throw invocationError.getTargetException();
                        }
                        if (fallback != null) {
                          return fallback;
                        }
                      } catch (IllegalStateException stateError) {
                        lookupFailure = stateError;
                        break lookupFailed;
                      }
                      try {
                        argCount = 1;
                      } catch (IllegalStateException stateError) {
                        rethrowFailure = stateError;
                        throw $passThrough(rethrowFailure);
                      }
                    }
                    Object[] reportArgs = ReflectionBridge.args(argCount);
                    Method reportMethod = ReflectionBridge.method(3086714918355052337L, $key_SEED);
                    try {
                      reportMethod.invoke(null, reportArgs);
                      return fallback;
                    } catch (InvocationTargetException invocationError) {
                      throw invocationError.getTargetException();
                    }
                  }
                  try {
                    throw $passThrough(checkFailure);
                  } catch (IllegalStateException stateError) {
                    lookupFailure = stateError;
                  }
                }
                try {
                  throw $passThrough(lookupFailure);
                } catch (IllegalStateException stateError) {
                  rethrowFailure = stateError;
                }
                throw $passThrough(rethrowFailure);
              }
              try {
                result = name;
                check = marker;
                if ($key_SEED <= 0L) {
                  break noFormat;
                }
                if (check == null) {
                  break formatted;
                }
                // The name's length now drives the truncation test below.
                emptyOrSpaces = result.length();
              } catch (IllegalStateException stateError) {
                throw $passThrough(stateError);
              }
            }
            int limit = 25;
            IllegalStateException formatFailure;
            // A name longer than 25 chars is cut to its first 24 plus a decoded suffix, so 30
            // chars become 24 plus the suffix while exactly 25 pass untouched. The two counters
            // are then reused as the id and salt for decoding the message key.
            if ($key_SEED > 0L) {
              if (emptyOrSpaces > limit) {
                name = name.substring(0, 24)
                    + $decodeString(822333180 + (char) -25261, 822333180 + (char) -23966, (int) $key_SEED);
              }
              try {
                emptyOrSpaces = 822333180 + (char) -25262;
                limit = 822333180 + (char) -25983;
              } catch (IllegalStateException stateError) {
                formatFailure = stateError;
                throw $passThrough(formatFailure);
              }
            }
            try {
              // Non-positive seed: the decoded key is returned without a lookup. Positive seed
              // with a token: the key is looked up with the name as its single argument. Positive
              // seed without a token: code 1 is reported and the raw key returned.
              result = $decodeString(emptyOrSpaces, limit, (int) $key_SEED);
              if ($key_SEED > 0L) {
                reportCode = 1;
                if (marker != null) {
                  Object[] formatValues = new Object[reportCode];
                  formatValues[0] = name;
                  Object[] messageArgs = ReflectionBridge.args(result, bundleKey, formatValues);
                  Method messageLookup = ReflectionBridge.method(2973644565149125505L, $key_SEED);
                  try {
                    result = (String) messageLookup.invoke(null, messageArgs);
                    break formatted;
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                }
                break report;
              }
              return result;
            } catch (IllegalStateException stateError) {
              formatFailure = stateError;
            }
            throw $passThrough(formatFailure);
          }
          // After a lookup the text itself is tested: a null text reports code 2 and is returned
          // as null, anything else is returned directly.
          try {
            check = result;
          } catch (IllegalStateException stateError) {
            failure = stateError;
            throw $passThrough(failure);
          }
        }
        try {
          if (check == null) {
            reportCode = 2;
            break report;
          }
          return result;
        } catch (IllegalStateException stateError) {
          failure = stateError;
        }
        throw $passThrough(failure);
      }
      // Single reporting point for codes 1 and 2; the result is returned only after the report
      // call completes.
      Object[] reportArgs = ReflectionBridge.args(reportCode);
      Method reportMethod = ReflectionBridge.method(3086714918355052337L, $key_SEED);
      try {
        reportMethod.invoke(null, reportArgs);
        return result;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Shows a two-button message dialog whose message, title, confirm label and other label, in that
   * order, come from one lookup method given decoded keys, and returns true only when the pressed
   * button's text equals the confirm label. The buttons are listed with the other label first and
   * the confirm label second.
   */
  private static boolean $isConfirmed(char vm, Component component, int k1, int k2) {
    try {
      long $seed = ((long) vm) << 48 | ((long) k1) << 32 >>> 16 | ((long) k2) << 48 >>> 48;
      // Bundle key shared by all four lookups below, derived from the rebuilt seed.
      long $key_BUNDLE = $seed ^ 0x741575205ac8L;
      var productName = ApplicationNamesInfo.getInstance().getFullProductName();
      Object[] messageArgs = ReflectionBridge.args($decodeString(-1460775150 - -27165, 1460775150 - (char) -24185,
          (int) $seed), $key_BUNDLE, new Object[0]);
      Method messageLookup = ReflectionBridge.method(-8925302339450525977L, $seed);
      String messageText;
      try {
        messageText = (String) messageLookup.invoke(null, messageArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      String message = messageText;
      Object[] titleArgs = ReflectionBridge.args($decodeString(-1460775150 - -27164, 1460775150 - 18830, (int) $seed),
          $key_BUNDLE, new Object[]{});
      Method titleLookup = ReflectionBridge.method(-8925302339450525977L, $seed);
      String titleText;
      try {
        titleText = (String) titleLookup.invoke(null, titleArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      String title = titleText;
      Object[] confirmArgs = ReflectionBridge.args($decodeString(-1460775150 - -27163, 1460775150 - 25137, (int) $seed),
          $key_BUNDLE, new Object[0]);
      Method confirmLookup = ReflectionBridge.method(-8925302339450525977L, $seed);
      String confirmText;
      try {
        confirmText = (String) confirmLookup.invoke(null, confirmArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      String confirmLabel = confirmText;
      Object[] otherArgs = ReflectionBridge.args($decodeString(-1460775150 - -27162, 1460775150 - 18654, (int) $seed),
          $key_BUNDLE, new Object[0]);
      Method otherLookup = ReflectionBridge.method(-8925302339450525977L, $seed);
      String otherLabel;
      try {
        otherLabel = (String) otherLookup.invoke(null, otherArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }

      // MessageDialogBuilder.Message.show returns the text of the pressed button, which is why the
      // result is compared with confirmLabel; any other return, null included, gives false.
      var builder = new MessageDialogBuilder.Message(
        title,
        message
      ).buttons(new String[]{
        otherLabel,
        confirmLabel
      });
      return confirmLabel.equals(builder.show(null, component));
    } catch (Throwable thrown) {
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Maps the wrapper's state to one of five StatusKind values read from static fields. A missing
   * root, holder or descriptor gives the same field and an accepted holder gives its own;
   * otherwise a first descriptor check, and if that is false a second check with a key triple,
   * choose among the remaining three. Without a token the holder check is skipped and the first
   * descriptor check alone picks between the last two.
   */
  static StatusKind $resolveKind(long $KEY_SEED, DialogOwner wrapper) {
    try {
      long assetKey = $KEY_SEED ^ 0x7a70afed8c59L;
      long holderKey = $KEY_SEED ^ 0x1ecf7dbc2dccL;
      int holderHigh = (int) (holderKey >>> 48);
      int holderMid = (int) (holderKey << 16 >>> 32);
      int holderLow = (int) (holderKey << 48 >>> 48);
      long holderCheckKey = $KEY_SEED ^ 0x6a0cd69d02d0L;
      long descriptorKey = $KEY_SEED ^ 0x4bd97007a029L;
      long descriptorCheckKey = $KEY_SEED ^ 0x238f6349791eL;
      long flagKey = $KEY_SEED ^ 0x606f75ea5089L;
      int flagHigh = (int) (flagKey >>> 48);
      int flagMid = (int) (flagKey << 16 >>> 32);
      int flagLow = (int) (flagKey << 48 >>> 48);
      String token = SessionTokens.token();
      Object[] assetArgs = ReflectionBridge.args(assetKey);
      // Instance call on the wrapper; its result is cast to AssetRoot.
      Method assetGetter = ReflectionBridge.method(2051297647047651487L, $KEY_SEED);
      AssetRoot root;
      String marker;
      try {
        root = (AssetRoot) assetGetter.invoke(wrapper, assetArgs);
        marker = token;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object holderSource;
      InvocationTargetException invocationFailure;
      holderResolved: {
        try {
          holderSource = root;
          // A negative seed skips the null test and uses the root itself as the holder source.
          if ($KEY_SEED < 0L) {
            break holderResolved;
          }
          if (holderSource == null) {
            return (StatusKind) ReflectionBridge.field(2256735161852517489L, $KEY_SEED)
                .get(null);
          }
        } catch (IllegalStateException stateError) {
          throw $passThrough(stateError);
        }
        // The holder comes from the wrapper, with the root placed between the high part and the
        // other two parts of the key triple.
        Object[] holderArgs = ReflectionBridge.args((char) holderHigh, holderMid, root, holderLow);
        Method holderGetter = ReflectionBridge.method(2050620631795986823L, $KEY_SEED);
        try {
          holderSource = holderGetter.invoke(wrapper, holderArgs);
        } catch (InvocationTargetException invocationError) {
          invocationFailure = invocationError;
          throw invocationFailure.getTargetException();
        }
      }
      ComponentHolder holder;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        holder = (ComponentHolder) holderSource;
      } catch (InvocationTargetException invocationError) {
        invocationFailure = invocationError;
        throw invocationFailure.getTargetException();
      }
      Object descriptorSource;
      InvocationTargetException descriptorFailure;
      descriptorResolved: {
        IllegalStateException pending;
        IllegalStateException failure;
        holderFailed: {
          String check;
          checkMarker: {
            notNull: {
              holderPresent: {
                IllegalStateException nullFailure;
                try {
                  // Routing: a non-positive seed skips the null test, no token skips it too, and a
                  // null holder returns the same field as a missing root.
                  descriptorSource = holder;
                  check = marker;
                  if ($KEY_SEED <= 0L) {
                    break checkMarker;
                  }
                  if (check == null) {
                    break notNull;
                  }
                  if (descriptorSource != null) {
                    break holderPresent;
                  }
                } catch (IllegalStateException stateError) {
                  try {
                    throw $passThrough(stateError);
                  } catch (IllegalStateException rethrown) {
                    nullFailure = rethrown;
                    throw $passThrough(nullFailure);
                  }
                }
                try {
                  return (StatusKind) ReflectionBridge.field(2256735161852517489L, $KEY_SEED).get(null);
                } catch (IllegalStateException stateError) {
                  nullFailure = stateError;
                }
                throw $passThrough(nullFailure);
              }
              descriptorSource = holder;
            }
            try {
              if ($KEY_SEED <= 0L) {
                break descriptorResolved;
              }
              check = marker;
            } catch (IllegalStateException stateError) {
              pending = stateError;
              break holderFailed;
            }
          }
          readDescriptor: {
            holderRejected: {
              try {
                // No token: skip the holder check and go straight to reading the descriptor.
                if (check == null) {
                  break readDescriptor;
                }
                Object[] holderCheckArgs = ReflectionBridge.args(holderCheckKey);
                Method holderCheck = ReflectionBridge.method(2082980032346569545L, $KEY_SEED);
                Object checkTarget = descriptorSource;
                boolean accepted;
                try {
                  accepted = (Boolean) holderCheck.invoke(checkTarget, holderCheckArgs);
                } catch (InvocationTargetException invocationError) {
                  throw invocationError.getTargetException();
                }
                // A rejected holder falls through to reading its descriptor; an accepted one ends
                // here with its own field.
                if (!accepted) {
                  break holderRejected;
                }
              } catch (IllegalStateException stateError) {
                pending = stateError;
                break holderFailed;
              }
              try {
                return (StatusKind) ReflectionBridge.field(2256393700035230555L, $KEY_SEED).get(null);
              } catch (IllegalStateException stateError) {
                failure = stateError;
                throw $passThrough(failure);
              }
            }
            descriptorSource = holder;
          }
          Object[] descriptorArgs = ReflectionBridge.args(descriptorKey);
          // Instance call on the holder; its return becomes the descriptor.
          Method descriptorGetter = ReflectionBridge.method(2080798848434798094L, $KEY_SEED);
          Object descriptorOwner = descriptorSource;
          try {
            descriptorSource = descriptorGetter.invoke(descriptorOwner, descriptorArgs);
            break descriptorResolved;
          } catch (InvocationTargetException invocationError) {
            descriptorFailure = invocationError;
            throw descriptorFailure.getTargetException();
          }
        }
        try {
          throw $passThrough(pending);
        } catch (IllegalStateException stateError) {
          failure = stateError;
        }
        throw $passThrough(failure);
      }
      Descriptor descriptor;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        descriptor = (Descriptor) descriptorSource;
      } catch (InvocationTargetException invocationError) {
        descriptorFailure = invocationError;
        throw descriptorFailure.getTargetException();
      }
      IllegalStateException pending;
      IllegalStateException failure;
      stateFailed: {
        InvocationTargetException checkFailure;
        invocationFailed: {
          Object flagSource;
          checkFlag: {
            markerMissing: {
              descriptorPresent: {
                IllegalStateException nullFailure;
                try {
                  // Same routing as for the holder: a null descriptor returns the missing-root
                  // field, while a negative seed or no token skips the test.
                  flagSource = descriptor;
                  if ($KEY_SEED < 0L) {
                    break checkFlag;
                  }
                  if (marker == null) {
                    break markerMissing;
                  }
                  if (flagSource != null) {
                    break descriptorPresent;
                  }
                } catch (IllegalStateException stateError) {
                  try {
                    throw $passThrough(stateError);
                  } catch (IllegalStateException rethrown) {
                    nullFailure = rethrown;
                    throw $passThrough(nullFailure);
                  }
                }
                try {
                  return (StatusKind) ReflectionBridge.field(2256735161852517489L, $KEY_SEED).get(null);
                } catch (IllegalStateException stateError) {
                  nullFailure = stateError;
                }
                throw $passThrough(nullFailure);
              }
              flagSource = descriptor;
            }
            try {
              Object[] descriptorCheckArgs = ReflectionBridge.args(descriptorCheckKey);
              Method descriptorCheck = ReflectionBridge.method(2039553279813687400L, $KEY_SEED);
              Object checkTarget = flagSource;
              try {
                // An InvocationTargetException here jumps to invocationFailed, whose handler
                // throws the target; an IllegalStateException target is then rethrown unchanged
                // through pending, and any other target type leaves through the outer catch.
                flagSource = descriptorCheck.invoke(checkTarget, descriptorCheckArgs);
              } catch (InvocationTargetException invocationError) {
                checkFailure = invocationError;
                break invocationFailed;
              }
            } catch (IllegalStateException stateError) {
              pending = stateError;
              break stateFailed;
            }
          }
          boolean flagged;
          flagResolved: {
            notFlagged: {
              try {
                try {
                  if (false) {
                    throw (InvocationTargetException) null;
                  }
                  flagged = (Boolean) flagSource;
                } catch (InvocationTargetException invocationError) {
                  checkFailure = invocationError;
                  break invocationFailed;
                }
                // Without a token the first check's value goes straight to the final choice.
                if (marker == null) {
                  break flagResolved;
                }
                if (!flagged) {
                  break notFlagged;
                }
              } catch (IllegalStateException stateError) {
                pending = stateError;
                break stateFailed;
              }
              try {
                return (StatusKind) ReflectionBridge.field(2256342661317726090L, $KEY_SEED).get(null);
              } catch (IllegalStateException stateError) {
                failure = stateError;
                throw $passThrough(failure);
              }
            }
            // Second check with its own key triple, run only when the first check was false.
            Object[] flagArgs = ReflectionBridge.args((char) flagHigh, flagMid, flagLow);
            Method flagCheck = ReflectionBridge.method(2039479677916934071L, $KEY_SEED);
            try {
              flagged = (Boolean) flagCheck.invoke(descriptor, flagArgs);
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          }
          try {
            // True and false each map to a field of their own: a true second check returns one, a
            // false one returns the other.
            if (flagged) {
              return (StatusKind) ReflectionBridge.field(2256475778901596718L, $KEY_SEED)
                  .get(null);
            }
          } catch (IllegalStateException stateError) {
            throw $passThrough(stateError);
          }
          return (StatusKind) ReflectionBridge.field(2256572387951614366L, $KEY_SEED)
              .get(null);
        }
        try {
          throw checkFailure.getTargetException();
        } catch (IllegalStateException stateError) {
          pending = stateError;
        }
      }
      try {
        throw $passThrough(pending);
      } catch (IllegalStateException stateError) {
        failure = stateError;
      }
      throw $passThrough(failure);
    } catch (Throwable thrown) {
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Collects four values: an enabled flag from the wrapper's settings, whether the wrapper has an
   * asset, a state flag that is inverted when a token exists, and a key. It then passes them to an
   * apply call on a target from a static getter. All reads finish before the target is fetched, so
   * a failure in any of them stops the apply.
   */
  static void $applySettings(DialogOwner wrapper, long $key_SEED) {
    try {
      long settingsKey = $key_SEED ^ 0x2b8f4f0f43c5L;
      long enabledKey = $key_SEED ^ 0x44aa670329ceL;
      long assetKey = $key_SEED ^ 0x2b326e4a3b70L;
      long stateKey = $key_SEED ^ 0x2fda8b502970L;
      int stateHigh = (int) (stateKey >>> 48);
      int stateMid = (int) (stateKey << 16 >>> 32);
      int stateLow = (int) (stateKey << 48 >>> 48);
      long targetKey = $key_SEED ^ 0x3b41e27cddf2L;
      int targetHigh = (int) (targetKey >>> 48);
      int targetMid = (int) (targetKey << 16 >>> 32);
      int targetLow = (int) (targetKey << 48 >>> 48);
      long applyKey = $key_SEED ^ 0x48cb440660c2L;
      String token = SessionTokens.token();
      Object[] settingsArgs = ReflectionBridge.args(settingsKey);
      Method settingsGetter = ReflectionBridge.method(-6101608299965428902L, $key_SEED);
      Object settings;
      try {
        settings = settingsGetter.invoke(wrapper, settingsArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] enabledArgs = ReflectionBridge.args(enabledKey);
      Method enabledCheck = ReflectionBridge.method(-6068658858908252422L, $key_SEED);
      boolean enabled;
      String marker;
      try {
        enabled = (Boolean) enabledCheck.invoke(settings, enabledArgs);
        marker = token;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      boolean hasAsset;
      try {
        Object[] assetArgs = ReflectionBridge.args(assetKey);
        Method assetGetter = ReflectionBridge.method(-6098158575598106698L, $key_SEED);
        try {
          // Only the presence of the asset is kept; a value of another type would fail the cast
          // with ClassCastException.
          hasAsset = (AssetRoot) assetGetter.invoke(wrapper, assetArgs) != null;
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
      } catch (IllegalStateException stateError) {
        throw $passThrough(stateError);
      }
      boolean flag;
      try {
        Object[] stateArgs = ReflectionBridge.args((char) stateHigh, stateMid, stateLow);
        Method stateGetter = ReflectionBridge.method(-6101978919272579231L, $key_SEED);
        Object state;
        try {
          state = stateGetter.invoke(wrapper, stateArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        // The state check is invoked with an empty argument array.
        Object[] flagArgs = ReflectionBridge.emptyArgs();
        Method flagCheck = ReflectionBridge.method(-6061849171734080270L, $key_SEED);
        try {
          flag = (Boolean) flagCheck.invoke(state, flagArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        // With a token the state flag is inverted, so true becomes false.
        if (marker != null) {
          flag = !flag;
        }
      } catch (IllegalStateException stateError) {
        throw $passThrough(stateError);
      }
      boolean flagValue = flag;
      Object[] targetArgs = ReflectionBridge.args((char) targetHigh, targetMid, targetLow);
      Method targetGetter = ReflectionBridge.method(-6111946362253447156L, $key_SEED);
      Object target;
      try {
        target = targetGetter.invoke(null, targetArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Argument order is enabled, hasAsset, applyKey, flagValue, and the callee receives them in
      // exactly that order.
      Object[] applyArgs = ReflectionBridge.args(enabled, hasAsset, applyKey, flagValue);
      Method apply = ReflectionBridge.method(-6307253468016530101L, $key_SEED);
      try {
        apply.invoke(target, applyArgs);
        return;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Returns nothing: reads an enabled flag from the wrapper's settings, fetches a target from a
   * static getter, gets a value from a static call given the wrapper, and passes enabled, the
   * value and a key triple to the target. Unlike $applySettings it reads no token, so nothing is
   * inverted.
   */
  static void $getProductData(long key, DialogOwner wrapper) {
    try {
      long settingsKey = key ^ 0x4e018f5eb0afL;
      long enabledKey = key ^ 0x2124a752daa4L;
      long targetKey = key ^ 0x5ecf222d2e98L;
      int targetHigh = (int) (targetKey >>> 48);
      int targetMid = (int) (targetKey << 16 >>> 32);
      int targetLow = (int) (targetKey << 48 >>> 48);
      long valueKey = key ^ 0x34cc01f64443L;
      long applyKey = key ^ 0x6654ca9f5625L;
      int applyHigh = (int) (applyKey >>> 48);
      int applyMid = (int) (applyKey << 16 >>> 32);
      int applyLow = (int) (applyKey << 48 >>> 48);
      Object[] settingsArgs = ReflectionBridge.args(settingsKey);
      Method settingsGetter = ReflectionBridge.method(6357075081338665008L, key);
      Object settings;
      try {
        settings = settingsGetter.invoke(wrapper, settingsArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] enabledArgs = ReflectionBridge.args(enabledKey);
      Method enabledCheck = ReflectionBridge.method(6389956294701151632L, key);
      boolean enabled;
      try {
        enabled = (Boolean) enabledCheck.invoke(settings, enabledArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      boolean enabledValue = enabled;
      Object[] targetArgs = ReflectionBridge.args((char) targetHigh, targetMid, targetLow);
      Method targetGetter = ReflectionBridge.method(6360319232511935334L, key);
      Object target;
      try {
        target = targetGetter.invoke(null, targetArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] valueArgs = ReflectionBridge.args(valueKey, wrapper);
      Method valueGetter = ReflectionBridge.method(6563385520151019010L, key);
      Object value;
      try {
        value = valueGetter.invoke(null, valueArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // The key triple is interleaved with the other arguments: enabled, high part, value, middle
      // part, low part.
      Object[] applyArgs = ReflectionBridge.args(enabledValue, (char) applyHigh, value, applyMid, applyLow);
      Method apply = ReflectionBridge.method(6563327612452315250L, key);
      try {
        apply.invoke(target, applyArgs);
        return;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      throw $sneakyThrow(thrown);
    }
  }

  /**
   * Ends by throwing IllegalStateException with a String.format message built from a decoded
   * format and two decoded arguments. Codes 1 and 2 share one second argument and any other code
   * gets another; without a token the second argument stays null.
   */
  private static void $throwFormatted(int code) {
    long seed = 91632658670677L;
    String token = SessionTokens.token();
    String format;
    Object[] formatArgs;
    formatted: {
      IllegalStateException failure;
      knownCode: {
        IllegalStateException pending;
        failed: {
          try {
            format = $decodeString(-468575250 - 31722, 468575250 + 9299, (int) seed);
            formatArgs = new Object[2];
            formatArgs[0] = $decodeString(-468575250 - 31721, 468575250 + 15085, (int) seed);
            if (token == null) {
              break formatted;
            }
            // Code 2 takes the same branch as 1, while codes such as 0 or 7 fall to the other
            // second argument.
            switch (code) {
              case 1:
              case 2:
                break knownCode;
              default:
                break;
            }
          } catch (IllegalStateException stateError) {
            try {
              throw $passThrough(stateError);
            } catch (IllegalStateException rethrown) {
              pending = rethrown;
              break failed;
            }
          }
          try {
            try {
              formatArgs[1] = $decodeString(-468575250 - 31720, 468575250 + (char) -28137, (int) seed);
              if (token == null) {
                break knownCode;
              }
              break formatted;
            } catch (IllegalStateException stateError) {
              pending = stateError;
            }
          } catch (IllegalStateException stateError) {
            failure = stateError;
            throw $passThrough(failure);
          }
        }
        try {
          throw $passThrough(pending);
        } catch (IllegalStateException stateError) {
          failure = stateError;
          throw $passThrough(failure);
        }
      }
      try {
        formatArgs[1] = $decodeString(-468575250 - 31719, 468575250 + (char) -26381, (int) seed);
        break formatted;
      } catch (IllegalStateException stateError) {
        failure = stateError;
      }
      throw $passThrough(failure);
    }
    String message = String.format(format, formatArgs);
    throw new IllegalStateException(message);
  }

  /**
   * Returns its argument unchanged, so each throw $passThrough(e) in this class rethrows the same
   * IllegalStateException with its original stack trace, and the catch-and-rethrow blocks around
   * it leave what callers see unaltered.
   */
  private static IllegalStateException $passThrough(IllegalStateException e) {
    return e;
  }

  // Decodes one entry of the string table on first use and caches it.
  private static String $decodeString(int id, int salt, int seed) {
    // The slot is the low 16 bits of id ^ seed ^ 0x4459 and must land in 0 to 11, the size of both
    // tables, or the array access throws ArrayIndexOutOfBoundsException. Callers pass a long seed
    // cast to int, so only its low 32 bits count.
    int slot = (id ^ seed ^ 0x4459) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      // toCharArray returns a new array, so the encoded table entry stays unchanged while this
      // copy is transformed.
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int mix;
      // The low byte of the first encoded char picks a mix value from the table: cases 0 to 254,
      // with 255 falling to the default.
      switch (chars[0] & 0xff) {
        case 0: mix = 89; break;
        case 1: mix = 210; break;
        case 2: mix = 44; break;
        case 3: mix = 218; break;
        case 4: mix = 234; break;
        case 5: mix = 223; break;
        case 6: mix = 230; break;
        case 7: mix = 54; break;
        case 8: mix = 22; break;
        case 9: mix = 36; break;
        case 10: mix = 198; break;
        case 11: mix = 245; break;
        case 12: mix = 77; break;
        case 13: mix = 212; break;
        case 14: mix = 125; break;
        case 15: mix = 129; break;
        case 16: mix = 158; break;
        case 17: mix = 45; break;
        case 18: mix = 32; break;
        case 19: mix = 13; break;
        case 20: mix = 53; break;
        case 21: mix = 168; break;
        case 22: mix = 160; break;
        case 23: mix = 147; break;
        case 24: mix = 31; break;
        case 25: mix = 200; break;
        case 26: mix = 65; break;
        case 27: mix = 205; break;
        case 28: mix = 152; break;
        case 29: mix = 208; break;
        case 30: mix = 155; break;
        case 31: mix = 183; break;
        case 32: mix = 235; break;
        case 33: mix = 33; break;
        case 34: mix = 3; break;
        case 35: mix = 184; break;
        case 36: mix = 49; break;
        case 37: mix = 206; break;
        case 38: mix = 201; break;
        case 39: mix = 63; break;
        case 40: mix = 169; break;
        case 41: mix = 73; break;
        case 42: mix = 238; break;
        case 43: mix = 23; break;
        case 44: mix = 74; break;
        case 45: mix = 92; break;
        case 46: mix = 137; break;
        case 47: mix = 16; break;
        case 48: mix = 43; break;
        case 49: mix = 209; break;
        case 50: mix = 224; break;
        case 51: mix = 71; break;
        case 52: mix = 0; break;
        case 53: mix = 99; break;
        case 54: mix = 228; break;
        case 55: mix = 229; break;
        case 56: mix = 103; break;
        case 57: mix = 250; break;
        case 58: mix = 211; break;
        case 59: mix = 81; break;
        case 60: mix = 120; break;
        case 61: mix = 18; break;
        case 62: mix = 176; break;
        case 63: mix = 193; break;
        case 64: mix = 113; break;
        case 65: mix = 237; break;
        case 66: mix = 231; break;
        case 67: mix = 177; break;
        case 68: mix = 172; break;
        case 69: mix = 213; break;
        case 70: mix = 15; break;
        case 71: mix = 143; break;
        case 72: mix = 2; break;
        case 73: mix = 255; break;
        case 74: mix = 108; break;
        case 75: mix = 24; break;
        case 76: mix = 48; break;
        case 77: mix = 70; break;
        case 78: mix = 180; break;
        case 79: mix = 225; break;
        case 80: mix = 21; break;
        case 81: mix = 154; break;
        case 82: mix = 17; break;
        case 83: mix = 56; break;
        case 84: mix = 51; break;
        case 85: mix = 52; break;
        case 86: mix = 149; break;
        case 87: mix = 214; break;
        case 88: mix = 244; break;
        case 89: mix = 41; break;
        case 90: mix = 118; break;
        case 91: mix = 222; break;
        case 92: mix = 227; break;
        case 93: mix = 249; break;
        case 94: mix = 140; break;
        case 95: mix = 64; break;
        case 96: mix = 232; break;
        case 97: mix = 7; break;
        case 98: mix = 78; break;
        case 99: mix = 72; break;
        case 100: mix = 10; break;
        case 101: mix = 165; break;
        case 102: mix = 187; break;
        case 103: mix = 181; break;
        case 104: mix = 80; break;
        case 105: mix = 161; break;
        case 106: mix = 130; break;
        case 107: mix = 124; break;
        case 108: mix = 141; break;
        case 109: mix = 57; break;
        case 110: mix = 215; break;
        case 111: mix = 67; break;
        case 112: mix = 102; break;
        case 113: mix = 58; break;
        case 114: mix = 88; break;
        case 115: mix = 171; break;
        case 116: mix = 55; break;
        case 117: mix = 61; break;
        case 118: mix = 28; break;
        case 119: mix = 101; break;
        case 120: mix = 117; break;
        case 121: mix = 50; break;
        case 122: mix = 148; break;
        case 123: mix = 188; break;
        case 124: mix = 186; break;
        case 125: mix = 60; break;
        case 126: mix = 246; break;
        case 127: mix = 170; break;
        case 128: mix = 105; break;
        case 129: mix = 98; break;
        case 130: mix = 204; break;
        case 131: mix = 90; break;
        case 132: mix = 25; break;
        case 133: mix = 91; break;
        case 134: mix = 9; break;
        case 135: mix = 131; break;
        case 136: mix = 27; break;
        case 137: mix = 93; break;
        case 138: mix = 196; break;
        case 139: mix = 253; break;
        case 140: mix = 96; break;
        case 141: mix = 121; break;
        case 142: mix = 136; break;
        case 143: mix = 86; break;
        case 144: mix = 112; break;
        case 145: mix = 151; break;
        case 146: mix = 217; break;
        case 147: mix = 66; break;
        case 148: mix = 87; break;
        case 149: mix = 252; break;
        case 150: mix = 150; break;
        case 151: mix = 194; break;
        case 152: mix = 182; break;
        case 153: mix = 219; break;
        case 154: mix = 185; break;
        case 155: mix = 156; break;
        case 156: mix = 38; break;
        case 157: mix = 197; break;
        case 158: mix = 174; break;
        case 159: mix = 11; break;
        case 160: mix = 163; break;
        case 161: mix = 162; break;
        case 162: mix = 29; break;
        case 163: mix = 14; break;
        case 164: mix = 175; break;
        case 165: mix = 190; break;
        case 166: mix = 202; break;
        case 167: mix = 119; break;
        case 168: mix = 203; break;
        case 169: mix = 42; break;
        case 170: mix = 85; break;
        case 171: mix = 40; break;
        case 172: mix = 233; break;
        case 173: mix = 241; break;
        case 174: mix = 207; break;
        case 175: mix = 239; break;
        case 176: mix = 30; break;
        case 177: mix = 179; break;
        case 178: mix = 138; break;
        case 179: mix = 69; break;
        case 180: mix = 251; break;
        case 181: mix = 191; break;
        case 182: mix = 192; break;
        case 183: mix = 123; break;
        case 184: mix = 82; break;
        case 185: mix = 127; break;
        case 186: mix = 122; break;
        case 187: mix = 243; break;
        case 188: mix = 178; break;
        case 189: mix = 19; break;
        case 190: mix = 240; break;
        case 191: mix = 144; break;
        case 192: mix = 164; break;
        case 193: mix = 76; break;
        case 194: mix = 248; break;
        case 195: mix = 6; break;
        case 196: mix = 37; break;
        case 197: mix = 189; break;
        case 198: mix = 134; break;
        case 199: mix = 166; break;
        case 200: mix = 68; break;
        case 201: mix = 34; break;
        case 202: mix = 132; break;
        case 203: mix = 97; break;
        case 204: mix = 145; break;
        case 205: mix = 242; break;
        case 206: mix = 107; break;
        case 207: mix = 39; break;
        case 208: mix = 146; break;
        case 209: mix = 116; break;
        case 210: mix = 173; break;
        case 211: mix = 157; break;
        case 212: mix = 35; break;
        case 213: mix = 128; break;
        case 214: mix = 4; break;
        case 215: mix = 153; break;
        case 216: mix = 254; break;
        case 217: mix = 83; break;
        case 218: mix = 94; break;
        case 219: mix = 159; break;
        case 220: mix = 12; break;
        case 221: mix = 109; break;
        case 222: mix = 84; break;
        case 223: mix = 5; break;
        case 224: mix = 216; break;
        case 225: mix = 110; break;
        case 226: mix = 236; break;
        case 227: mix = 221; break;
        case 228: mix = 220; break;
        case 229: mix = 75; break;
        case 230: mix = 139; break;
        case 231: mix = 106; break;
        case 232: mix = 8; break;
        case 233: mix = 47; break;
        case 234: mix = 95; break;
        case 235: mix = 247; break;
        case 236: mix = 1; break;
        case 237: mix = 104; break;
        case 238: mix = 114; break;
        case 239: mix = 126; break;
        case 240: mix = 79; break;
        case 241: mix = 195; break;
        case 242: mix = 135; break;
        case 243: mix = 26; break;
        case 244: mix = 111; break;
        case 245: mix = 226; break;
        case 246: mix = 62; break;
        case 247: mix = 100; break;
        case 248: mix = 46; break;
        case 249: mix = 115; break;
        case 250: mix = 142; break;
        case 251: mix = 199; break;
        case 252: mix = 59; break;
        case 253: mix = 20; break;
        case 254: mix = 167; break;
        default: mix = 133; break;
      }
      int offset = mix;
      int key;
      // Two starting key bytes: the low byte and the next byte of salt ^ seed, each reduced by mix
      // and wrapped into 0 to 255. A low byte of 10 with mix 20 gives 10 - 20 + 256 = 246.
      int low = ((key = salt ^ seed) & 0xff) - offset;
      if (low < 0) {
        low += 256;
      }
      int high = ((key & 0xffff) >>> 8) - offset;
      if (high < 0) {
        high += 256;
      }
      // Even positions use the low key byte and odd positions the high byte. After each char the
      // byte just used is rotated right by 3 within 8 bits and XORed with the char just produced,
      // so each output depends on all earlier chars in its lane; a key byte of 1 rotates to 32
      // before that XOR.
      for (int index = 0; index < chars.length; index++) {
        int parity = index % 2;
        int position = index;
        char original = chars[position];
        if (parity == 0) {
          chars[position] = (char) (original ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[index]) & 0xff;
        } else {
          chars[position] = (char) (original ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[index]) & 0xff;
        }
      }
      // Interned and cached, so later calls for the same slot return this string without decoding
      // again.
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException $sneakyThrow(Throwable thrown) throws T {
    // The cast to the type variable T is unchecked and erased, so the throwable leaves exactly as
    // it came; the method never returns, and its RuntimeException return type only lets callers
    // write throw before the call.
    throw (T) thrown;
  }
}
