// Stand-in for the host's bean service: makes pointers to beans.
package com.intellij.spring.model;

public final class BeanService {
  private static final BeanService INSTANCE = new BeanService();

  public static BeanService getInstance() {
    return INSTANCE;
  }

  public <T extends CommonSpringBean> SpringBeanPointer<T> createSpringBeanPointer(T bean) {
    return new SpringBeanPointer<>(bean);
  }
}
