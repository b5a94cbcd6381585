package com.jetbrains.rdserver.network

/** 028's names for the port spec of the session listener (com.jetbrains.rdserver.net). */
typealias PortSpec = com.jetbrains.rdserver.net.PortSpec

typealias FixedPort = com.jetbrains.rdserver.net.FixedPort
