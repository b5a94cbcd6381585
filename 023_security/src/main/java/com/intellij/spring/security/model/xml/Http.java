package com.intellij.spring.security.model.xml;

import com.intellij.spring.model.CommonSpringBean;

import java.util.List;

/**
 * The security namespace's http element: a filter-chain bean with its URL rules, form logins and logouts.
 */
public interface Http extends CommonSpringBean {
  List<InterceptUrl> getInterceptUrls();

  List<FormLogin> getFormLogins();

  List<Logout> getLogouts();
}
