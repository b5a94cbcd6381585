// Stand-in for the protocol's project id on the backend side.
package com.jetbrains.rd.ide.model

data class RdProjectId(val value: String)
