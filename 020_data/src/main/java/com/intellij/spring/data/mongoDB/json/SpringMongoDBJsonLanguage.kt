package com.intellij.spring.data.mongoDB.json

import com.intellij.lang.Language

/** The MongoDB JSON query dialect of Spring Data MongoDB (JSON with SpEL and ?0 placeholders). */
object SpringMongoDBJsonLanguage : Language("SpringMongoDBJson")

/** The Spring Data MongoDB annotations whose attributes hold JSON queries, and those attributes. */
internal val INJECTION_PLACES: Map<String, List<String>> = mapOf(
  "org.springframework.data.mongodb.repository.Query" to listOf("value", "fields", "sort"),
  "org.springframework.data.mongodb.repository.CountQuery" to listOf("value"),
  "org.springframework.data.mongodb.repository.ExistsQuery" to listOf("value"),
  "org.springframework.data.mongodb.repository.DeleteQuery" to listOf("value"),
  "org.springframework.data.mongodb.repository.Aggregation" to listOf("value", "pipeline"),
  "org.springframework.data.mongodb.repository.Update" to listOf("value", "update"),
)
