/*
 * Collects fully qualified names of Spring Data, Spring, Guava, reactive-library and Kotlin types
 * and annotations as string constants, for matching code elements by name. It also holds two XML
 * namespace strings and one array of wrapper type names. Values are plain strings, so a mistyped
 * name is not caught by the compiler.
 */
package com.intellij.spring.data.commons;

import org.jetbrains.annotations.NonNls;

/**
 * Every field of an interface is implicitly public, static and final, so the constants written
 * without those modifiers, such as ID and VERSION, behave exactly like the others.
 */
public interface SpringDataCommonsConstants {
  /**
   * Base marker type; SpringDataUtil.isRepository and substituteRepositoryTypes test inheritance
   * from this name and read its two type parameters.
   */
  @NonNls public static final String REPOSITORY = "org.springframework.data.repository.Repository";
  @NonNls public static final String CRUD_REPOSITORY = "org.springframework.data.repository.CrudRepository";
  /**
   * A repository may carry this annotation instead of extending REPOSITORY; SpringDataUtil checks
   * it through the type hierarchy and reads the domain and id classes from it.
   */
  @NonNls public static final String REPOSITORY_ANNOTATION = "org.springframework.data.repository.RepositoryDefinition";
  @NonNls public static final String JPA_REPOSITORY = "org.springframework.data.jpa.repository.JpaRepository";
  /**
   * SpringDataUtil stops treating an interface as a repository when this annotation sits directly
   * on that interface.
   */
  @NonNls public static final String NO_REPOSITORY_BEAN_ANNO = "org.springframework.data.repository.NoRepositoryBean";
  @NonNls public static final String MAPPING_CONTEXT = "org.springframework.data.mapping.context.MappingContext";
  @NonNls public static final String QUERY_DEFINITION_ANNOTATION = "org.springframework.data.annotation.QueryAnnotation";

  /**
   * The same two Guava names appear again as literals inside SUBSTITUTED_PARAM_TYPES.
   */
  @NonNls public static final String GUAVA_OPTIONAL = "com.google.common.base.Optional";
  @NonNls public static final String GUAVA_CONCURRENT_LISTENABLE_FUTURE = "com.google.common.util.concurrent.ListenableFuture";

  @NonNls public static final String PAGE = "org.springframework.data.domain.Page";
  @NonNls public static final String PAGEABLE = "org.springframework.data.domain.Pageable";
  @NonNls public static final String SORT = "org.springframework.data.domain.Sort";


  @NonNls public static final String GEO_RESULT = "org.springframework.data.geo.GeoResult";
  @NonNls public static final String GEO_RESULTS = "org.springframework.data.geo.GeoResults";
  @NonNls public static final String GEO_PAGE = "org.springframework.data.geo.GeoPage";

  @NonNls public static final String GEO_DISTANCE = "org.springframework.data.geo.Distance";
  @NonNls public static final String GEO_POLYGON = "org.springframework.data.geo.Polygon";
  @NonNls public static final String GEO_SHAPE = "org.springframework.data.geo.Shape";
  @NonNls public static final String GEO_POINT = "org.springframework.data.geo.Point";


  /**
   * Names from the RxJava 1 package; the RxJava 2 equivalents below use io.reactivex instead.
   */
  @NonNls public static final String RX_OBSERVABLE = "rx.Observable";
  @NonNls public static final String RX_SINGLE = "rx.Single";
  @NonNls public static final String REACTOR_FLUX = "reactor.core.publisher.Flux";
  @NonNls public static final String REACTOR_MONO = "reactor.core.publisher.Mono";

  @NonNls public static final String RX2_OBSERVABLE = "io.reactivex.Observable";
  @NonNls public static final String RX2_SINGLE = "io.reactivex.Single";
  @NonNls public static final String RX2_FLOWABLE = "io.reactivex.Flowable";
  @NonNls public static final String RX2_MAYBE = "io.reactivex.Maybe";

  @NonNls public static final String REACTIVE_STREAMS_PUBLISHER = "org.reactivestreams.Publisher";
  @NonNls public static final String KOTLINX_FLOW = "kotlinx.coroutines.flow.Flow";

  @NonNls public static final String MUTINY_UNI = "io.smallrye.mutiny.Uni";
  @NonNls public static final String MUTINY_MULTI = "io.smallrye.mutiny.Multi";

  @NonNls public static final String COROUTINE_REPOSITORY = "org.springframework.data.repository.kotlin.CoroutineCrudRepository";
  @NonNls public static final String REACTIVE_REPOSITORY = "org.springframework.data.repository.reactive.ReactiveCrudRepository";
  @NonNls public static final String RXJAVA_REPOSITORY = "org.springframework.data.repository.reactive.RxJavaCrudRepository";
  @NonNls public static final String RXJAVA2_REPOSITORY = "org.springframework.data.repository.reactive.RxJava2CrudRepository";
  @NonNls public static final String R2DBC_REPOSITORY = "org.springframework.data.r2dbc.repository.R2dbcRepository";

  /**
   * Lives in the org.synyx.hades package, unlike SPRING_AUDITOR_AWARE in
   * org.springframework.data.domain, so the two constants name distinct types.
   */
  @NonNls public static final String AUDITOR_AWARE = "org.synyx.hades.domain.auditing.AuditorAware";
  @NonNls public static final String SPRING_AUDITOR_AWARE = "org.springframework.data.domain.AuditorAware";
  @NonNls public static final String AUDITING_DATE_TIME_PROVIDER = "org.springframework.data.auditing.DateTimeProvider";

  /**
   * Not a class name or URI but a key string, separate from the namespace URI on the next line.
   */
  @NonNls public static final String REPOSITORY_NAMESPACE_KEY = "Spring Data namespace key";
  @NonNls public static final String REPOSITORY_NAMESPACE = "http://www.springframework.org/schema/data/xml";

  /**
   * These two belong to spring-jdbc, not to a Spring Data module.
   */
  @NonNls public static final String JDBC_OPERATIONS = "org.springframework.jdbc.core.JdbcOperations";
  @NonNls public static final String JDBC_TEMPLATE = "org.springframework.jdbc.core.JdbcTemplate";

  /**
   * Spring Data mapping annotations that mark an identifier, a version property and a persistence
   * constructor.
   */
  @NonNls String ID = "org.springframework.data.annotation.Id";
  @NonNls String VERSION = "org.springframework.data.annotation.Version";
  @NonNls String PERSISTENCE_CONSTRUCTOR = "org.springframework.data.annotation.PersistenceConstructor";


  /**
   * Spring Data REST event handler annotations; the HandleAfter and HandleBefore groups each have
   * five members, covering create, delete, save, link save and link delete.
   */
  @NonNls public static final String REPOSITORY_EVENT_HANDLER = "org.springframework.data.rest.core.annotation.RepositoryEventHandler";
  @NonNls public static final String HANDLER_AFTER_CREATE = "org.springframework.data.rest.core.annotation.HandleAfterCreate";
  @NonNls public static final String HANDLER_AFTER_DELETE = "org.springframework.data.rest.core.annotation.HandleAfterDelete";
  @NonNls public static final String HANDLER_AFTER_SAVE = "org.springframework.data.rest.core.annotation.HandleAfterSave";
  @NonNls public static final String HANDLER_AFTER_LINK_SAVE = "org.springframework.data.rest.core.annotation.HandleAfterLinkSave";
  @NonNls public static final String HANDLER_AFTER_LINK_DELETE = "org.springframework.data.rest.core.annotation.HandleAfterLinkDelete";

  @NonNls public static final String HANDLER_BEFORE_CREATE = "org.springframework.data.rest.core.annotation.HandleBeforeCreate";
  @NonNls public static final String HANDLER_BEFORE_DELETE = "org.springframework.data.rest.core.annotation.HandleBeforeDelete";
  @NonNls public static final String HANDLER_BEFORE_SAVE = "org.springframework.data.rest.core.annotation.HandleBeforeSave";
  @NonNls public static final String HANDLER_BEFORE_LINK_SAVE = "org.springframework.data.rest.core.annotation.HandleBeforeLinkSave";
  @NonNls public static final String HANDLER_BEFORE_LINK_DELETE = "org.springframework.data.rest.core.annotation.HandleBeforeLinkDelete";


  /**
   * Generic wrapper types that each take one type argument: Java, Guava and Spring futures,
   * Optional and Stream, two geo types, and RxJava 1, Mutiny and Reactor types. They are written
   * as literals, and the RxJava 2 types, Kotlin Flow, Page and GeoResults declared above are not
   * in the list.
   */
  @NonNls public static final String[] SUBSTITUTED_PARAM_TYPES = new String[] {
    "java.util.Optional",
    "java.util.stream.Stream",
    "com.google.common.base.Optional",
    "com.google.common.util.concurrent.ListenableFuture",
    "java.util.concurrent.Future",
    "java.util.concurrent.CompletableFuture",
    "org.springframework.util.concurrent.ListenableFuture",
    "org.springframework.data.geo.GeoResult",
    "org.springframework.data.geo.GeoPage",
    "rx.Observable",
    "rx.Single",
    "io.smallrye.mutiny.Multi",
    "io.smallrye.mutiny.Uni",
    "reactor.core.publisher.Mono",
    "reactor.core.publisher.Flux"
  };

  /**
   * Declared after the array but, like ID, implicitly public static final.
   */
  @NonNls String READONLY_PROPERTY = "org.springframework.data.annotation.ReadOnlyProperty";
}
