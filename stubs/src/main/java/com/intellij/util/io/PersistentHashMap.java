// Stand-in for the host's persistent hash map: entries kept in memory and written to one file (count, then each key
// and value through their serializers) on force() and close(); read back when opened.
package com.intellij.util.io;

import com.intellij.util.Processor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PersistentHashMap<K, V> {
  private final Path file;
  private final KeyDescriptor<K> keyDescriptor;
  private final DataExternalizer<V> valueExternalizer;
  private final Map<K, V> map = new LinkedHashMap<>();
  private boolean closed;
  private boolean dirty;

  public PersistentHashMap(Path file, KeyDescriptor<K> keyDescriptor, DataExternalizer<V> valueExternalizer) throws IOException {
    this.file = file;
    this.keyDescriptor = keyDescriptor;
    this.valueExternalizer = valueExternalizer;
    if (Files.isRegularFile(file)) {
      try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) map.put(keyDescriptor.read(in), valueExternalizer.read(in));
      }
    }
  }

  public synchronized void put(K key, V value) {
    map.put(key, value);
    dirty = true;
  }

  public synchronized V get(K key) {
    return map.get(key);
  }

  public synchronized void remove(K key) {
    if (map.remove(key) != null) dirty = true;
  }

  /** Calls the processor with every key that has a value, until it returns false. */
  public synchronized boolean processKeysWithExistingMapping(Processor<? super K> processor) {
    for (K key : new ArrayList<>(map.keySet())) {
      if (!processor.process(key)) return false;
    }
    return true;
  }

  public synchronized boolean isClosed() {
    return closed;
  }

  public synchronized void force() throws IOException {
    if (!dirty || closed) return;
    Files.createDirectories(file.toAbsolutePath().getParent());
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
      out.writeInt(map.size());
      for (Map.Entry<K, V> entry : map.entrySet()) {
        keyDescriptor.save(out, entry.getKey());
        valueExternalizer.save(out, entry.getValue());
      }
    }
    dirty = false;
  }

  public synchronized void close() throws IOException {
    force();
    closed = true;
  }

  /** Closes the map and deletes its file. */
  public synchronized void closeAndClean() throws IOException {
    closed = true;
    map.clear();
    Files.deleteIfExists(file);
  }
}
