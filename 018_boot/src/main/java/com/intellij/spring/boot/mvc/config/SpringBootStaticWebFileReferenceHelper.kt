/*
 * Builds static-content view resolvers for a module from the "spring.resources.static-locations"
 * setting. Production values are gathered across all profiles and split on commas. If none are
 * found, the key's metadata default value is used instead. Each location becomes a
 * UrlBasedViewResolver whose roots are resolved to file-system items each time they are requested.
 * A recursion guard keyed by the path string protects that resolution.
 */
package com.intellij.spring.boot.mvc.config

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Conditions
import com.intellij.openapi.util.RecursionGuard
import com.intellij.openapi.util.RecursionManager
import com.intellij.psi.PsiFileSystemItem
import com.intellij.spring.boot.application.metadata.SpringBootApplicationMetaConfigKeyManager
import com.intellij.spring.boot.model.SpringBootConfigValueSearcher
import com.intellij.spring.model.utils.resources.SpringResourcesBuilder
import com.intellij.spring.model.utils.resources.SpringResourcesUtil
import com.intellij.spring.mvc.views.UrlBasedViewResolver
import com.intellij.spring.mvc.views.ViewResolver
import com.intellij.util.SmartList
import org.jetbrains.annotations.NonNls

@NonNls
private const val SPRING_RESOURCES_STATIC_LOCATIONS = "spring.resources.static-locations"

/**
 * Splits on commas together with any surrounding whitespace, so "classpath:/static/ , /public"
 * gives "classpath:/static/" and "/public".
 */
private val pathsSeparator = Regex("\\s*,\\s*")

/**
 * One guard is shared by all modules, so resolving the same path string in two modules at once
 * also counts as recursion.
 */
private val resolveRecursionGuard: RecursionGuard<Any> = RecursionManager.createGuard("SpringBootStaticWebFileReferenceHelperRecursionGuard")

private fun getLocationsFromConfig(module: Module): List<String> {
  val fromProperties = SmartList<String>()
  SpringBootConfigValueSearcher.productionForAllProfiles(module, SPRING_RESOURCES_STATIC_LOCATIONS).process { result ->
    result.valueText?.let {
      fromProperties.addAll(it.split(pathsSeparator))
    }
    // Returning true keeps processing, so values from every profile are merged. Values with null
    // text are skipped.
    true
  }
  // Configured values replace the default completely rather than being merged with it.
  if (fromProperties.isNotEmpty()) {
    return fromProperties
  }

  return SpringBootApplicationMetaConfigKeyManager.getInstance()
           .findApplicationMetaConfigKey(module, SPRING_RESOURCES_STATIC_LOCATIONS)
           ?.defaultValue
           ?.split(pathsSeparator)
         ?: emptyList()
}

// Returns an empty set when resolution of the same path is already in progress.
private fun resolveToFSItem(path: String, module: Module): Collection<PsiFileSystemItem> {
  return resolveRecursionGuard.doPreventingRecursion(path, false) {
    // A leading "/" makes the path resolve from the root. Ending slashes are allowed because
    // locations such as "classpath:/static/" end with one.
    val builder = SpringResourcesBuilder.create(module, path, 0).fromRoot(path.startsWith("/")).endingSlashNotAllowed(false)
    val references = SpringResourcesUtil.getInstance().getReferences(builder)
    // Every resolved item is kept, with no filter.
    return@doPreventingRecursion SpringResourcesUtil.getInstance().getResourceItems(references, Conditions.alwaysTrue())
  } ?: emptySet()
}

internal fun getStaticResolvers(module: Module): Set<ViewResolver> {
  val resolvers = HashSet<ViewResolver>()
  for (location in getLocationsFromConfig(module)) {
    resolvers.add(object : UrlBasedViewResolver(module, "SpringBootStaticWebFileViewResolver", location, null, null) {
      // Roots are recomputed on each call from the resolver's path and module rather than being
      // cached.
      override fun getRoots(): Collection<PsiFileSystemItem> {
        return resolveToFSItem(path, this.module)
      }
    })
  }
  return resolvers
}
