package com.intellij.cwm.frontend.notifications

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.ui.Messages

/** The dialogs a guest sees when the host refuses or ends the connection; each calls onClose once it is closed. */
object GuestNotifications {
  private fun show(text: String, onClose: (() -> Unit)?, error: Boolean = false) {
    val title = CodeWithMeCommonBundle.message("guest.dialog.title")
    if (error) Messages.showErrorDialog(text, title) else Messages.showInfoMessage(text, title)
    onClose?.invoke()
  }

  fun showGuestLimitReachedDialog(onClose: (() -> Unit)? = null) =
    show(CodeWithMeCommonBundle.message("guest.limit.reached"), onClose)

  fun showNoRetriesLeftDialog(onClose: (() -> Unit)? = null) =
    show(CodeWithMeCommonBundle.message("guest.no.retries.left"), onClose, error = true)

  fun showSessionNotFoundDialog(message: String, onClose: (() -> Unit)? = null) =
    show(CodeWithMeCommonBundle.message("guest.session.not.found", message), onClose, error = true)

  fun showCwmConnectionDeclinedDialog(message: String?, onClose: (() -> Unit)? = null) =
    show(message ?: CodeWithMeCommonBundle.message("guest.connection.declined"), onClose)

  fun showFreeSessionEndedDialog(onClose: (() -> Unit)? = null) =
    show(CodeWithMeCommonBundle.message("guest.free.session.ended"), onClose)

  fun showKickedByHostDialog(onClose: (() -> Unit)? = null) =
    show(CodeWithMeCommonBundle.message("guest.kicked.by.host"), onClose)

  fun showSessionEndedByHostDialog(message: String?, onClose: (() -> Unit)? = null) =
    show(message ?: CodeWithMeCommonBundle.message("guest.session.ended.by.host"), onClose)

  fun showCwmHostExitingDialog(message: String?, onClose: (() -> Unit)? = null) =
    show(message ?: CodeWithMeCommonBundle.message("guest.host.exiting"), onClose)

  fun showCwmErrorDialog(reason: String, onClose: (() -> Unit)? = null) = show(reason, onClose, error = true)
}
