/*
 * Finds Tomcat-style JDBC resource declarations in the project's XML files and reports each one as
 * a data source. While indexes are available, every XML element containing the word "Resource" is
 * visited. Each tag whose local name is exactly Resource has its name, driver, URL and credential
 * attributes passed to the builder, with one commit per tag.
 */
package com.intellij.persistence;

import com.intellij.database.autoconfig.DataSourceDetector;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public final class TomcatDataSourceDetector extends DataSourceDetector {
  @Override
  public void collectDataSources(@NotNull Project project, @NotNull final Builder builder) {
    // The word search relies on indexes, which are not available in dumb mode, so nothing is
    // collected then.
    if (DumbService.isDumb(project)) return;

    PsiSearchHelper.getInstance(project).processElementsWithWord((psiElement, offsetInElement) -> {
      if (psiElement instanceof XmlTag) {
        XmlTag xmlTag = (XmlTag)psiElement;
        if ("Resource".equals(xmlTag.getLocalName())) {
          builder.withName(xmlTag.getAttributeValue("name"))
            .withDriverClass(xmlTag.getAttributeValue("driverClassName"))
            .withUrl(xmlTag.getAttributeValue("url"))
            .withUser(xmlTag.getAttributeValue("username"))
            .withPassword(xmlTag.getAttributeValue("password"))
            .withComment("Tomcat.Resource")
            .withOrigin(xmlTag).commit();
        }
      }
      // Returning true keeps the search going, so every matching tag in scope is reported, not
      // just the first.
      return true;
    }, GlobalSearchScope.getScopeRestrictedByFileTypes(GlobalSearchScope.allScope(project), StdFileTypes.XML), "Resource", UsageSearchContext.IN_FOREIGN_LANGUAGES, true);
  }

}
