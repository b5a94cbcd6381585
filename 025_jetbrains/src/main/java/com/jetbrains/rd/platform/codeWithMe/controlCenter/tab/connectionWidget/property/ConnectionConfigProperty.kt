package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property

import com.jetbrains.rd.platform.codeWithMe.transport.config.timing.ConnectionTimingSettings
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** A connection setting edited as text in the connection widget, with its default. */
sealed class ConnectionConfigProperty<E>(val name: String, private val defaultText: String) {
  val value: IProperty<String> = Property(defaultText)

  protected abstract fun entry(): E

  open fun isDefault(): Boolean = value.value == defaultText

  open fun reset() {
    value.set(defaultText)
  }

  /** Calls the handler with the current entry on every change of the setting. */
  open fun subscribeOnChange(lifetime: Lifetime, handler: (E) -> Unit) {
    value.change.advise(lifetime) { handler(entry()) }
  }
}

/** A duration setting as typed: its number and its unit. */
class DurationEntry(val value: String, val unit: DurationUnit) {
  fun toKotlinDurationOrNull(): Duration? = value.toLongOrNull()?.toDuration(unit)
}

class ConnectionConfigDurationProperty(name: String, defaultText: String, private val defaultUnit: DurationUnit) :
  ConnectionConfigProperty<DurationEntry>(name, defaultText) {
  val unit: IProperty<DurationUnit> = Property(defaultUnit)

  override fun entry(): DurationEntry = DurationEntry(value.value, unit.value)

  override fun isDefault(): Boolean = super.isDefault() && unit.value == defaultUnit

  override fun reset() {
    unit.set(defaultUnit)
    super.reset()
  }

  override fun subscribeOnChange(lifetime: Lifetime, handler: (DurationEntry) -> Unit) {
    super.subscribeOnChange(lifetime, handler)
    unit.change.advise(lifetime) { handler(entry()) }
  }
}

class ConnectionConfigIntProperty(name: String, defaultValue: Int, val suffix: String) :
  ConnectionConfigProperty<Int?>(name, defaultValue.toString()) {
  override fun entry(): Int? = value.value.toIntOrNull()
}

object ConnectionPropertyFactory {
  /** A duration property, empty at first, that reports each change to [onChange] while [lifetime] lasts. */
  fun createDurationProperty(
    lifetime: Lifetime,
    name: String,
    unit: DurationUnit = DurationUnit.MILLISECONDS,
    onChange: (DurationEntry) -> Unit,
  ): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(name, "", unit).also { it.subscribeOnChange(lifetime, onChange) }

  /** A duration property showing a timing setting's current value. */
  fun createDurationProperty(
    lifetime: Lifetime,
    setting: ConnectionTimingSettings.TimingSetting,
    onChange: (DurationEntry) -> Unit,
  ): ConnectionConfigDurationProperty {
    val unit = DurationUnit.MILLISECONDS
    return ConnectionConfigDurationProperty(setting.name, setting.defaultValue.toLong(unit).toString(), unit).also {
      it.value.set(setting.value.toLong(unit).toString())
      it.subscribeOnChange(lifetime, onChange)
    }
  }
}
