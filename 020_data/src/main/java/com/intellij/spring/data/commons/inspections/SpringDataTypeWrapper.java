package com.intellij.spring.data.commons.inspections;

import com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;

import java.util.List;

/** The single-value wrapper the parameters of a reactive repository take, by the repository base it extends. */
public final class SpringDataTypeWrapper {
  public static final TypeWrapper REACTOR =
    new TypeWrapper(SpringDataCommonsConstants.REACTIVE_REPOSITORY, SpringDataCommonsConstants.REACTOR_MONO);
  public static final TypeWrapper RX_JAVA =
    new TypeWrapper(SpringDataCommonsConstants.RXJAVA_REPOSITORY, SpringDataCommonsConstants.RX_SINGLE);
  public static final TypeWrapper RX_JAVA2 =
    new TypeWrapper(SpringDataCommonsConstants.RXJAVA2_REPOSITORY, SpringDataCommonsConstants.RX2_SINGLE);

  public static final List<TypeWrapper> REACTIVE_ALL = List.of(REACTOR, RX_JAVA, RX_JAVA2);

  private SpringDataTypeWrapper() {
  }
}
