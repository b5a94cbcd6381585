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

  /** Pointers to the beans, in order. */
  public <T extends CommonSpringBean> java.util.List<SpringBeanPointer<T>> mapSpringBeans(java.util.Collection<? extends T> beans) {
    java.util.List<SpringBeanPointer<T>> pointers = new java.util.ArrayList<>();
    for (T bean : beans) pointers.add(createSpringBeanPointer(bean));
    return pointers;
  }
}
