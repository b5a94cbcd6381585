// Stand-in for the host's lazy value: computed once, on the first getValue().
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> {
  public abstract T getValue();

  public static <T> NotNullLazyValue<T> atomicLazy(Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      private volatile T value;

      @Override
      public T getValue() {
        T result = value;
        if (result == null) {
          synchronized (this) {
            if (value == null) value = supplier.get();
            result = value;
          }
        }
        return result;
      }
    };
  }

  public static <T> NotNullLazyValue<T> lazy(Supplier<? extends T> supplier) {
    return atomicLazy(supplier);
  }
}
