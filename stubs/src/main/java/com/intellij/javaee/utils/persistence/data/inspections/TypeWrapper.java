// Stand-in for the host's repository type wrapper (reactive/coroutine repositories): the repository base class that
// calls for it and the wrapper type parameters get (e.g. reactor.core.publisher.Mono); UNKNOWN wraps nothing.
package com.intellij.javaee.utils.persistence.data.inspections;

public class TypeWrapper {
  public static final TypeWrapper UNKNOWN = new TypeWrapper(null, null);

  public final String repositoryClass;
  public final String wrapperClass;

  public TypeWrapper(String repositoryClass, String wrapperClass) {
    this.repositoryClass = repositoryClass;
    this.wrapperClass = wrapperClass;
  }
}
