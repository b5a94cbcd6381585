package com.jetbrains.clones.languagescope.java

/** The role of a Java token for anonymization. */
enum class TokenType { Identifier, Literal, Function, Field, Class, Type, Other }
