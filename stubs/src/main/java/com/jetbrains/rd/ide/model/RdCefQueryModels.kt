// Stand-in for the remote-dev protocol's embedded-browser query models (plain data, no wire protocol).
package com.jetbrains.rd.ide.model

class RdCefFrame(val identifier: String, val name: String, val url: String, val isMain: Boolean)

class RdCefQuery(val frame: RdCefFrame, val queryId: Long, val request: String, val persistent: Boolean)

open class RdCefQueryResponse

class RdCefQuerySuccess(val response: String) : RdCefQueryResponse()

class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()
