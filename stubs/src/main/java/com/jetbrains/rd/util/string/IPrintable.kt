// Stand-in for the rd library's printable model values.
package com.jetbrains.rd.util.string

interface IPrintable {
  fun print(printer: StringBuilder) {
    printer.append(toString())
  }
}
