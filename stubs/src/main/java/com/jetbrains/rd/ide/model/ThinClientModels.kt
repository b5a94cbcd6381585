// Stand-in for the generated protocol models the thin client uses (quick documentation, file transfer, browser
// resources, remote-UI panels): plain observable data; calls are answered by the handler their endpoint sets.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

// quick documentation

data class TextControlId(val editorId: String) {
  /** The document the editor shows: named like the editor up to its first '#'. */
  val documentId: RdDocumentId get() = RdDocumentId(editorId.substringBefore('#'))
}

data class RdDocumentId(val value: String)

/** The changes the host sends a client in one go (initial texts, carets, ...), in order. */
data class RdPatch(val changes: List<Any>)

data class SessionRequest(val editorId: TextControlId, val offset: Int)

class QuickDocElementInfo(val descriptionHtml: String?)

class QuickDocSession(val initialInfo: QuickDocElementInfo?) {
  val fetchInfoByLink: RdCall<String, QuickDocElementInfo> = RdCall()
}

class QuickDocHostModel {
  val startQuickDocSession: RdCall<SessionRequest, QuickDocSession> = RdCall()
}

fun Protocol.getQuickDocHostModel(): QuickDocHostModel = getOrCreateExtension(QuickDocHostModel::class.java) { QuickDocHostModel() }

// file transfer

data class FileTransmissionRequest(val id: Long, val fileName: String) {
  /** The request's id in the backend's form. */
  var uuid: java.util.UUID = java.util.UUID(0L, id)
    private set

  val name: String get() = fileName

  constructor(name: String, uuid: java.util.UUID) : this(uuid.leastSignificantBits, name) {
    this.uuid = uuid
  }
}

class FileTransmissionModel {
  /** The whole content of the requested file. */
  val receiveFile: RdCall<FileTransmissionRequest, ByteArray> = RdCall()
}

val Protocol.fileTransmissionModel: FileTransmissionModel
  get() = getOrCreateExtension(FileTransmissionModel::class.java) { FileTransmissionModel() }

// browser resources

data class RdCefHeader(val name: String, val value: String)

data class RdCefRequest(val url: String, val method: String, val headers: List<RdCefHeader>)

class RdCefResponse(
  val status: Int,
  val statusText: String,
  val mimeType: String,
  val headers: List<RdCefHeader>,
  val length: Int,
  val redirectUrl: String?,
  val errorCode: Int = 0,
) {
  /** The next chunk of the body, of at most the given size; a shorter chunk is the last one. */
  val nextDataChunk: RdCall<Int, ByteArray> = RdCall()

  override fun toString() = "RdCefResponse(status=$status, mimeType=$mimeType, length=$length)"
}

class RdCefBrowser {
  val resourceRequest: RdCall<RdCefRequest, RdCefResponse> = RdCall()
}

// remote-UI panels

data class LxSize(val width: Int, val height: Int)

data class LxPoint(val x: Int, val y: Int)

data class LxRectangle(val x: Int, val y: Int, val width: Int, val height: Int)

/** A cursor by its java.awt.Cursor type. */
data class LxCursor(val type: Int)

data class LxGraphicsConfiguration(val bounds: LxRectangle, val scaleX: Double, val scaleY: Double)

enum class LuxLayoutSource { Frontend, Backend }

data class LxLocalComponentId(val id: Long) {
  constructor(id: Int) : this(id.toLong())
}

/** An input event a client sends for a remote window. */
sealed class LxEvent

enum class LxMouseEventType { Pressed, Released, Moved, Dragged, Clicked, Wheel, Entered, Exited }

data class LxMouseEvent(val type: LxMouseEventType, val x: Int, val y: Int, val button: Int = 0, val modifiers: Int = 0) : LxEvent()

data class LxKeyEvent(val id: Int, val keyCode: Int, val keyChar: Char, val modifiers: Int = 0) : LxEvent()

/** A window a remote-UI model refers to: the project frame, another host window, or a remote window by id. */
sealed class LxWindowRef

class LxIdeFrameRef : LxWindowRef()

class LxNonLuxWindowRef : LxWindowRef()

data class LxLuxWindowRef(val id: Int) : LxWindowRef()

open class LxLocalComponent(val location: String) {
  val bounds: OptProperty<LxRectangle> = OptProperty()
  val visible: OptProperty<Boolean> = OptProperty()
}

/** A window part the client shows as its own control (made from the backend component). */
class LxLocalBeControl(val control: com.jetbrains.ide.model.uiautomation.BeControl) : LxLocalComponent("be-control")

/** The painting commands of a panel, sent by the host. */
class LxGraphics {
  val commands: Signal<List<Any>> = Signal()
}

open class LxPanel(val location: String, val rdid: Long, val layoutSource: LuxLayoutSource) {
  val graphics: LxGraphics = LxGraphics()
  val minimumSize: OptProperty<LxSize> = OptProperty()
  val maximumSize: OptProperty<LxSize> = OptProperty()
  val preferredSize: OptProperty<LxSize> = OptProperty()
  val cursor: OptProperty<LxCursor> = OptProperty()
  val localComponents: ViewableMap<LxLocalComponentId, LxLocalComponent> = ViewableMap()
  val graphicsConfiguration: OptProperty<LxGraphicsConfiguration> = OptProperty()
  val visible: OptProperty<Boolean> = OptProperty()
  val position: OptProperty<LxPoint> = OptProperty()
  val size: OptProperty<LxSize> = OptProperty()
  val forceRepaint: RdCall<Unit, Unit> = RdCall()
  val events: com.jetbrains.rd.util.reactive.Signal<LxEvent> = com.jetbrains.rd.util.reactive.Signal()
  val unprocessedKeyEvents: com.jetbrains.rd.util.reactive.Signal<LxKeyEvent> = com.jetbrains.rd.util.reactive.Signal()

  override fun toString() = "LxPanel($location)"
}

class LxWindow(location: String, rdid: Long, layoutSource: LuxLayoutSource) : LxPanel(location, rdid, layoutSource)

/** Text antialiasing of a remote-UI client. */
enum class LxTextAntiAliasing { Default, Off, On, Gasp, LcdHrgb, LcdHbgr, LcdVrgb, LcdVbgr }
