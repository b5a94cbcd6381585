/*
 * Every formatter read is forwarded to ClientWireRegistry.timestampFormat; nothing is cached here.
 */
package com.jetbrains.rd.platform.codeWithMe.clientwire

import java.time.format.DateTimeFormatter

object TimestampFormatHolder {
  val formatter: DateTimeFormatter
    get() = ClientWireRegistry.timestampFormat
}
