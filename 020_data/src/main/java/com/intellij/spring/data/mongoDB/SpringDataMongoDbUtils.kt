package com.intellij.spring.data.mongoDB

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.SpringModificationTrackersManager

object SpringDataMongoDbUtils {
  private const val SPRING_DATA_MONGODB_MAVEN = "org.springframework.data:spring-data-mongodb"
  private const val MONGO_REPOSITORY = "org.springframework.data.mongodb.repository.MongoRepository"
  private const val REACTIVE_MONGO_REPOSITORY = "org.springframework.data.mongodb.repository.ReactiveMongoRepository"

  @JvmStatic
  fun hasSpringDataMongoDbSupport(project: Project): Boolean = JavaLibraryUtil.hasLibraryJar(project, SPRING_DATA_MONGODB_MAVEN)

  /** Domain classes of the project's MongoDB repositories, cached until the Spring models change. */
  @JvmStatic
  fun getRepositoriesDomainClasses(project: Project): Set<PsiClass> =
    CachedValuesManager.getManager(project).getCachedValue(project) {
      val repositorySearch = RepositorySearch.getInstance(project)
      val result = repositorySearch.getRepositories(GlobalSearchScope.projectScope(project))
        .filter { InheritanceUtil.isInheritor(it, MONGO_REPOSITORY) || InheritanceUtil.isInheritor(it, REACTIVE_MONGO_REPOSITORY) }
        .mapNotNull { repositorySearch.getDomainClass(it) }
        .toSet()
      CachedValueProvider.Result.create(result, SpringModificationTrackersManager.getInstance(project).getOuterModelsModificationTracker())
    }
}
