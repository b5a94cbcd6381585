// Stand-in for the host's inlay presentation: what a hint shows, as text (nothing is drawn).
package com.intellij.codeInsight.hints.presentation

interface InlayPresentation {
  val text: String
}
