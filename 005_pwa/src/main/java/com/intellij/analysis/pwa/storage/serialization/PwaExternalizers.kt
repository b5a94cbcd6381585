package com.intellij.analysis.pwa.storage.serialization

import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaProblem
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.storage.PwaAnalysisRequirementStatus
import com.intellij.util.io.DataExternalizer
import it.unimi.dsi.fastutil.ints.IntArrayList
import java.io.DataInput
import java.io.DataOutput

/**
 * An int list as its size and then its values (big-endian), the layout ByteBufferListAccessor reads.
 */
class IntArrayListExternalizer private constructor() : DataExternalizer<IntArrayList> {
  override fun save(out: DataOutput, value: IntArrayList) {
    out.writeInt(value.size)
    value.forEach { out.writeInt(it) }
  }

  override fun read(input: DataInput): IntArrayList {
    val size = input.readInt()
    return IntArrayList(IntArray(size) { input.readInt() })
  }

  companion object {
    @JvmField
    val INSTANCE = IntArrayListExternalizer()
  }
}

class DeclaredSymbolsHashesListExternalizer private constructor() : DataExternalizer<SymbolHashesList> {
  override fun save(out: DataOutput, value: SymbolHashesList) {
    IntArrayListExternalizer.INSTANCE.save(out, value.nameHashes.storage)
    IntArrayListExternalizer.INSTANCE.save(out, value.signatureHashes.storage)
  }

  override fun read(input: DataInput): SymbolHashesList =
    SymbolHashesList(HashesList(IntArrayListExternalizer.INSTANCE.read(input)), HashesList(IntArrayListExternalizer.INSTANCE.read(input)))

  companion object {
    @JvmField
    val INSTANCE = DeclaredSymbolsHashesListExternalizer()
  }
}

class FileStateExternalizer private constructor() : DataExternalizer<PwaFileOwnState> {
  override fun save(out: DataOutput, value: PwaFileOwnState) {
    DeclaredSymbolsHashesListExternalizer.INSTANCE.save(out, value.declaredSymbols)
    out.writeInt(value.problems.size)
    value.problems.forEach {
      out.writeUTF(it.message)
      out.writeInt(it.offset)
    }
    out.writeLong(value.modCountAtMomentOfAnalysis)
    out.writeInt(value.providersNameHash)
    out.writeInt(value.providerVersionFingerprint)
  }

  override fun read(input: DataInput): PwaFileOwnState {
    val symbols = DeclaredSymbolsHashesListExternalizer.INSTANCE.read(input)
    val problems = List(input.readInt()) { PwaProblem(input.readUTF(), input.readInt()) }
    return PwaFileOwnState(symbols, problems, input.readLong(), input.readInt(), input.readInt())
  }

  companion object {
    @JvmField
    val INSTANCE = FileStateExternalizer()
  }
}

/** The status as one byte, its ordinal. */
class PwaAnalysisRequirementStatusExternalizer private constructor() : DataExternalizer<PwaAnalysisRequirementStatus> {
  override fun save(out: DataOutput, value: PwaAnalysisRequirementStatus) = out.writeByte(value.ordinal)

  override fun read(input: DataInput): PwaAnalysisRequirementStatus = PwaAnalysisRequirementStatus.entries[input.readByte().toInt()]

  companion object {
    @JvmField
    val INSTANCE = PwaAnalysisRequirementStatusExternalizer()
  }
}
