// Stand-in for the split backend's intentions host pieces: its log, the ids of popup items, the marker of a
// "feel lucky" run and the protocol form of an intention preview.
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewInfo
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import java.util.concurrent.atomic.AtomicInteger

internal val LOG: Logger = Logger.getInstance("#com.jetbrains.rdserver.ui.intentions")

/** Ids of the items of the Alt+Enter menus. */
internal val idCounter = AtomicInteger()

object IntentionActionFeelLuckyUiMarker {
  /** The token under which the intention's own UI runs (its class name). */
  @JvmStatic
  fun createToken(action: IntentionAction): String = action.javaClass.name
}

/** The preview as the client shows it; none for an empty preview. */
fun IntentionPreviewInfo.toRd(): RdIntentionPreviewInfo? = when (this) {
  is IntentionPreviewInfo.Html -> RdIntentionPreviewInfo(content)
  IntentionPreviewInfo.Empty -> null
}
