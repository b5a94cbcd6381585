// Stand-in for the remote-development downloader's HTTP error: a server answered with an error status.
package com.intellij.remoteDev.downloader.exceptions

class ErrorHttpResponseException(val presentableMessage: String) : Exception(presentableMessage)
