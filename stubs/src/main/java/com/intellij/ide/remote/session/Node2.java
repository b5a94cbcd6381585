// Stand-in for the licensing client's remote dialog and session framework: a node of a remote dialog model and the
// calls it answers.
package com.intellij.ide.remote.session;

import com.intellij.ide.dialogs.ActionInvoker;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public interface Node2 {
  ActionInvoker resolveStatus(long key);

  void invokeVoid(char p1, int p2, CallContext p3, int p4, Object p5);

  Object invokeWithArg(long key, CallContext p);

  RemoteHandle invokeWithFunction(CallContext p1, CallContext p2, Function p3, long key);

  RemoteHandle invokeWithBiFunction(CallContext p1, CallContext p2, CallContext p3, long key, BiFunction p4);

  RemoteHandle invokeWithConsumer(CallContext p1, Consumer p2, long key);

  RemoteHandle invokeWithCharsAndConsumer(CallContext p1, char p2, int p3, CallContext p4, int p5, Consumer p6);
}
