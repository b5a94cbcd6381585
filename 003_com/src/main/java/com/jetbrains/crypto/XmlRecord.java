/*
 * Builds an immutable record from the child nodes of an XML element. parse walks the nodes and
 * compares each element's tag, ignoring case, with strings from decodeString. For four tags it
 * stores the text produced by a method found through ReflectionBridge, and for a fifth tag it
 * hands the element's children to a second reflectively found method to get the entry list.
 * parseEntries turns matching elements into Entry objects built from their attributes, and the
 * getters read the private fields back through ReflectionBridge. A long key runs through every
 * step: it picks the decoded strings, its sign steers branches, and it is split into char/int/int
 * pieces or rebuilt from them where a method takes three parts.
 */
package com.jetbrains.crypto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Record read from XML child elements, together with its nested entries. */
public class XmlRecord {
	/** Text of the element matching the first expected tag. */
	private final String label;
	/** Text of the element matching the second expected tag. */
	private final String value;
	/** Text of the element matching the third expected tag. */
	private final String kind;
	/** Text of the element matching the fourth expected tag. */
	private final String description;
	/** Entries read from the children of the fifth expected element. */
	private final List<Entry> entries;

	/** Private ctor; use parse(). */
	private XmlRecord(String label, String value, String kind, String description, List<Entry> entries) {
		this.label = label;
		this.value = value;
		this.kind = kind;
		this.description = description;
		// unmodifiableList wraps rather than copies, so later changes to the passed list would
		// show through this read-only view.
		this.entries = Collections.unmodifiableList(entries);
	}

	/**
	 * Collects an Entry for every matching element among the given nodes.
	 *
	 * @param nodes child nodes of the entry list element
	 * @return the collected entries
	 */
	private static List<Entry> parseEntries(char keyTop, int keyMiddle, int keyBottom, NodeList nodes) {
		// Rebuilds one 64-bit key from three pieces: keyTop fills bits 48-63, the low 32 bits of
		// keyMiddle fill bits 16-47 (shift left 32, then unsigned right 16), and the low 16 bits
		// of keyBottom fill bits 0-15. For example, pieces 1, 2 and 3 give 0x0001000000020003.
		long key = (long) keyTop << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyBottom << 48 >>> 48;
		// When flag is false, the first node ends the loop through either refreshFlag or nextNode,
		// since proceed is then false, so the list comes back empty.
		boolean flag = FlowFlags.primary();
		List<Entry> entries = new ArrayList<>();
		int index = 0;
		// The loop ends when index passes the last node or when proceed turns false.
		while (index < nodes.getLength()) {
			Node node = nodes.item(index);
			boolean proceed;
			loopCheck: {
				refreshFlag: {
					nextNode: {
						boolean matches = flag;
						if (keyBottom >= 0) {
							if (!matches) {
								break refreshFlag;
							}
							// Only Element nodes go on; text, comment and other nodes jump to
							// nextNode, which advances index.
							matches = node instanceof Element;
						}
						if (!matches) {
							break nextNode;
						}
						Element element = (Element) node;
						matches = flag;
						// A char is never below '\0', so this branch always runs; the tag name is
						// compared with a decoded string ignoring case.
						if (keyTop >= '\0') {
							if (!matches) {
								break refreshFlag;
							}
							matches = decodeString(1167833700 + 26012, -1167833700 - 25792, (int) key)
									.equalsIgnoreCase(element.getTagName());
						}
						if (!matches) {
							break nextNode;
						}
						// DOM getAttribute returns an empty string for an absent attribute, so a
						// missing attribute reaches the isEmpty branch below rather than the null
						// branch.
						String flagAttribute = element.getAttribute(decodeString(1167833700 + 26013,
								1167833700 + (char) -32107, (int) key));
						String firstValue;
						// With flag true and keyBottom positive, an empty first attribute or one
						// that parseBoolean reads as true (any letter case) falls through to
						// fallback, which reads a second attribute; any other value skips the
						// element. With keyBottom at zero or below, firstValue stays the first
						// attribute's value.
						chosen: {
							fallback: {
								firstValue = flagAttribute;
								if (!flag) {
									break chosen;
								}
								if (firstValue == null) {
									break fallback;
								}
								if (!flag || keyBottom <= 0) {
									break chosen;
								}
								if (firstValue.isEmpty()) {
									break fallback;
								}
								if (!flag || keyBottom <= 0) {
									break chosen;
								}
								// a set attribute that is not "true" skips the element
								if (!Boolean.parseBoolean(firstValue) && flag) {
									break nextNode;
								}
							}
							// Replaces the first attribute's value, so in the fallback case the
							// entry uses this attribute instead.
							firstValue = element.getAttribute(decodeString(1167833700 + 26014,
									1167833700 + (char) -20986, (int) key));
						}
						String lastValue = element.getAttribute(decodeString(1167833700 + 26015,
								-1167833700 + -(char) -29885, (int) key));
						proceed = flag;
						// Only a positive keyMiddle lets an element reach entry creation.
						if (keyMiddle <= 0) {
							break loopCheck;
						}
						if (!proceed) {
							break refreshFlag;
						}
						// A null from either read skips the element without adding an entry.
						if (firstValue == null || lastValue == null) {
							break nextNode;
						}
						// The Entry takes firstValue, two further attributes and lastValue, in
						// that order, so entries keep the document order of their elements.
						entries.add(new Entry(firstValue,
								element.getAttribute(decodeString(1167833700 + 26016, -1167833700 + -(char) -25665,
										(int) key)),
								element.getAttribute(decodeString(1167833700 + 26017, 1167833700 + 28431, (int) key)),
								lastValue));
					}
					// Reached both after an entry is added and after a node is skipped, so every
					// such node is visited exactly once.
					index++;
				}
				proceed = flag;
			}
			if (!proceed) {
				break;
			}
		}

		// Returns a mutable ArrayList; the constructor wraps it read-only.
		return entries;
	}

	/**
	 * Reads the four text elements and the entry list from the given nodes.
	 *
	 * @param nodes child nodes of the record element
	 * @param key   key for the encoded strings and reflective lookups
	 * @return the populated record; throws when one of the four texts is missing
	 */
	public static XmlRecord parse(NodeList nodes, long key) throws Exception {
		try {
			// Each key is the caller's key XORed with its own fixed constant. entriesKey is then
			// split into a 16-bit top, a 32-bit middle and a 16-bit bottom: 0x0001000000020003
			// gives 1, 2 and 3, which the formula in parseEntries joins back into the same value.
			long textKey = key ^ 0x653813b0810L;
			long entriesKey = key ^ 0x1d23632eefdfL;
			int entriesKeyTop = (int) (entriesKey >>> 48);
			int entriesKeyMiddle = (int) (entriesKey << 16 >>> 32);
			int entriesKeyBottom = (int) (entriesKey << 48 >>> 48);
			boolean flag = FlowFlags.primary();
			// All four texts start null so the checks after the loop can tell which tag never
			// appeared; entries defaults to an empty list when no element has the fifth tag.
			String label = null;
			String value = null;
			String kind = null;
			String description = null;
			List entries = Collections.emptyList();
			int index = 0;

			while (true) {
				String checked;
				boolean proceed;
				verifyFirst: {
					readFlag: {
						scan: {
							// Once index reaches the node count, scan is left and the null checks
							// start.
							if (index < nodes.getLength()) {
								Node node = nodes.item(index);
								boolean again;
								rescan: {
									nextNode: {
										again = flag;
										// Only a positive key reaches the tag matching below; zero
										// or negative keys branch to rescan.
										if (key >= 0L) {
											if (!again) {
												break scan;
											}
											again = flag;
										}
										if (key <= 0L) {
											break rescan;
										}
										if (!again) {
											break nextNode;
										}
										// Non-element nodes are skipped by advancing index before
										// jumping to nextNode.
										if (!(node instanceof Element)) {
											index++;
											break nextNode;
										}
										Element element = (Element) node;
										// The tag is tested against up to five decoded strings in
										// turn, ignoring case; the first match handles the
										// element. If two elements share a tag, the later one
										// overwrites the earlier value.
										String tagName = element.getTagName();
										boolean matches;
										boolean active;

										firstTag: {
											firstTagDone: {
												firstTagMiss: {
													// A match here stores label; a miss jumps to
													// firstTagMiss, where the second tag is compared
													// before secondTag acts on matches.
													matches = decodeString(649189710 + (char) -2421,
															649189710 + (char) -21343, (int) key)
															.equalsIgnoreCase(tagName);
													active = flag;
													if (key <= 0L) {
														break firstTag;
													}
													if (!active) {
														break firstTagDone;
													}
													if (!matches) {
														break firstTagMiss;
													}
													// Arguments come from textKey and the element; the
													// method is looked up by a fixed id and key and
													// called static-style with a null receiver. The same
													// id is used for all four texts.
													Object[] args = ReflectionBridge.textArguments(textKey, element);
													Method method = ReflectionBridge.findMethod(-3197156616223256566L,
															key);
													try {
														label = (String) method.invoke(null, args);
													} catch (InvocationTargetException e) {
														throw e.getTargetException();
													}
													matches = flag;
													if (key < 0L) {
														break firstTagDone;
													}
													if (matches) {
														// Advancing index and leaving through nextNode skips
														// the later tag tests for an element that has
														// already matched.
														index++;
														break nextNode;
													}
												}
												// Runs only after a first-tag miss, setting matches
												// for the second block.
												matches = decodeString(649189710 + (char) -2422,
														-649320780 - -(char) -9780, (int) key)
														.equalsIgnoreCase(tagName);
											}
											active = flag;
										}

										secondTag: {
											secondTagDone: {
												secondTagMiss: {
													// Mirrors the first block, but stores value, and a
													// miss compares the third tag.
													if (key < 0L) {
														break secondTag;
													}
													if (!active) {
														break secondTagDone;
													}
													if (!matches) {
														break secondTagMiss;
													}
													Object[] args = ReflectionBridge.textArguments(textKey, element);
													Method method = ReflectionBridge.findMethod(-3197156616223256566L,
															key);
													try {
														value = (String) method.invoke(null, args);
													} catch (InvocationTargetException e) {
														throw e.getTargetException();
													}
													matches = flag;
													if (key < 0L) {
														break secondTagDone;
													}
													if (matches) {
														index++;
														break nextNode;
													}
												}
												matches = decodeString(649189710 + (char) -2423,
														649189710 + (char) -8464, (int) key)
														.equalsIgnoreCase(tagName);
											}
											active = flag;
										}

										// Same pattern again, storing kind; a miss compares the
										// fourth tag.
										thirdTag: {
											thirdTagDone: {
												thirdTagMiss: {
													if (key <= 0L) {
														break thirdTag;
													}
													if (!active) {
														break thirdTagDone;
													}
													if (!matches) {
														break thirdTagMiss;
													}
													Object[] args = ReflectionBridge.textArguments(textKey, element);
													Method method = ReflectionBridge.findMethod(-3197156616223256566L,
															key);
													try {
														kind = (String) method.invoke(null, args);
													} catch (InvocationTargetException e) {
														throw e.getTargetException();
													}
													matches = flag;
													if (key < 0L) {
														break thirdTagDone;
													}
													if (matches) {
														index++;
														break nextNode;
													}
												}
												matches = decodeString(649189710 + (char) -2424,
														-649189710 + -(char) -2249, (int) key)
														.equalsIgnoreCase(tagName);
											}
											active = flag;
										}

										fourthTag: {
											fourthTagMiss: {
												if (!active) {
													break fourthTag;
												}
												if (!matches) {
													break fourthTagMiss;
												}
												Object[] args = ReflectionBridge.textArguments(textKey, element);
												Method method = ReflectionBridge.findMethod(-3197156616223256566L, key);
												try {
													description = (String) method.invoke(null, args);
												} catch (InvocationTargetException e) {
													throw e.getTargetException();
												}
												matches = flag;
												if (key <= 0L) {
													break fourthTag;
												}
												if (matches) {
													index++;
													break nextNode;
												}
											}
											matches = decodeString(649189710 + (char) -2425,
													649189710 + (char) -19774, (int) key)
													.equalsIgnoreCase(tagName);
										}

										// For a fifth-tag element, the three entriesKey pieces and
										// the element's children are passed to a second
										// reflectively found method. Its list replaces entries, so
										// a later element with this tag wins.
										if (matches) {
											Object[] args = ReflectionBridge.entryArguments((char) entriesKeyTop,
													entriesKeyMiddle, entriesKeyBottom, element.getChildNodes());
											Method method = ReflectionBridge.findMethod(-3197127649037931020L, key);
											try {
												entries = (List) method.invoke(null, args);
											} catch (InvocationTargetException e) {
												throw e.getTargetException();
											}
										}
										// Reached for a fifth-tag element and for any element
										// matching none of the five tags, so unknown tags are
										// passed over.
										index++;
									}
									again = flag;
								}
								if (again) {
									continue;
								}
							}
							// Checks run in the order label, value, kind, description; the first
							// null throws an Exception whose message comes from decodeString, so
							// only the first missing text is reported.
							checked = label;
							proceed = flag;
							if (key <= 0L) {
								break verifyFirst;
							}
							if (!proceed) {
								break readFlag;
							}
							if (checked == null) {
								throw new Exception(decodeString(649189710 + (char) -2426, 649320780 - (char) -8901,
										(int) key));
							}
						}
						// Moves the check on to value before the verify blocks.
						checked = value;
					}
					proceed = flag;
				}

				verify: {
					thirdCheck: {
						secondRefresh: {
							secondCheck: {
								if (key < 0L) {
									break thirdCheck;
								}
								if (!proceed) {
									break secondRefresh;
								}
								if (checked == null) {
									throw new Exception(decodeString(649189710 + (char) -2427,
											649189710 + (char) -4760, (int) key));
								}
							}
							// Moves the check on to kind once value has passed.
							checked = kind;
						}
						if (key < 0L) {
							break verify;
						}
						proceed = flag;
					}
					if (!proceed) {
						break verify;
					}
					if (checked == null) {
						throw new Exception(decodeString(649189710 + (char) -2428, -649189710 + -(char) -4293,
								(int) key));
					}
					// Loads description for the last check below.
					checked = description;
				}

				// Only when all four texts are non-null is the record built; a missing entry list
				// is not an error.
				if (checked == null) {
					throw new Exception(decodeString(649189710 + (char) -2429, -649189710 + -(char) -1114, (int) key));
				}
				return new XmlRecord(label, value, kind, description, entries);
			}
		} catch (Throwable thrown) {
			// Every Throwable, including checked exceptions and errors from the reflective calls,
			// leaves through sneakyThrow unchanged instead of being wrapped.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the value of the element's first child, trimmed.
	 *
	 * @param key     key passed by the reflective caller
	 * @param element element to inspect
	 * @return trimmed text or null
	 */
	private static String readText(long key, Element element) {
		// The flag picks between returning the raw node value and the trimmed one; with flag
		// false, an element without children yields null.
		boolean flag = FlowFlags.secondary();
		Node firstChild = element.getFirstChild();
		String text;
		if (!flag && firstChild == null) {
			text = null;
		} else {
			text = firstChild.getNodeValue();
		}

		if (flag) {
			return text;
		}
		// Trimming removes leading and trailing whitespace around the text node's content.
		return text != null ? text.trim() : null;
	}

	public String getValue(long key) {
		try {
			// Looks up a Field by a fixed id and the key, then reads it from this instance; any
			// reflection failure is rethrown unchecked through sneakyThrow.
			return (String) ReflectionBridge.findField(-7046249515509978898L, key).get(this);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public String getLabel(long key) {
		try {
			// Same reflective read as getValue, with its own field id.
			return (String) ReflectionBridge.findField(516799229615463262L, key).get(this);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public String getDescription(char keyTop, int keyMiddle, int keyBottom) {
		try {
			// The three pieces are joined into one long key with the same bit layout as
			// parseEntries before the lookup.
			return (String) ReflectionBridge.findField(885018575726038991L,
					(long) keyTop << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyBottom << 48 >>> 48).get(this);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public String getKind(long key) {
		try {
			// Same reflective read as getValue, with its own field id.
			return (String) ReflectionBridge.findField(8136026342952537174L, key).get(this);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public List getEntries(char keyTop, int keyMiddle, int keyBottom) {
		try {
			// Joins the pieces as in getDescription; the returned object is whatever the field
			// holds.
			return (List) ReflectionBridge.findField(-2435139234901074426L,
					(long) keyTop << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyBottom << 48 >>> 48).get(this);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns its argument as is.
	 */
	private static Exception unwrap(Exception v) {
		return v;
	}

	/**
	 * encodedStrings holds strings the static initializer has unpacked but decodeString still has
	 * to decode; decodedCache stores each slot's result on first use.
	 */
	static private final String[] encodedStrings;
	static private final String[] decodedCache;

	static {
		// Both tables have 15 slots, and decodeString indexes them by the slot it computes.
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first part's length is preset; each later part is preceded by one char that gives
		// its length, and the position++ before the next substring skips that char.
		char partLength = '\b';
		int position = -1;
		outer:
		while (true) {
			int key = 78;
			position++;
			String part = data.substring(position, position + partLength);
			int phase = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					// Masks repeat every 7 chars and each char is XORed with key ^ mask. For
					// example, at index 9 the mask is 75, and with key 78 the char is XORed with
					// 5.
					switch (index % 7) {
						case 0:
							mask = 92;
							break;
						case 1:
							mask = 45;
							break;
						case 2:
							mask = 75;
							break;
						case 3:
							mask = 113;
							break;
						case 4:
							mask = 50;
							break;
						case 5:
							mask = 6;
							break;
						default:
							mask = 53;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);

				// Interning lets equal decoded strings share one instance.
				String text = new String(chars).intern();
				// Phase -1 reads the first data string and phase 0 the second; decoded parts go
				// into consecutive slots.
				if (phase == 0) {
					decoded[count++] = text;
					// After a part, position moves past it; if data remains, the char there is the
					// next part's length.
					if ((position += partLength) < dataLength) {
						partLength = data.charAt(position);
					} else {
						// Tables are published only after the second data string is used up, which
						// is what ends the outer loop.
						encodedStrings = decoded;
						decodedCache = new String[15];
						break outer;
					}
				} else {
					decoded[count++] = text;
					if ((position += partLength) < dataLength) {
						partLength = data.charAt(position);
						continue outer;
					}
					// Switches to the second data string with a preset first part length of '%'
					// (37).
					data = "";
					dataLength = data.length();
					partLength = '%';
					position = -1;
				}
				key = 124;
				position++;
				part = data.substring(position, position + partLength);
				phase = 0;
			}
		}
	}


	/**
	 * The slot is the first argument XORed with salt and a constant, kept to 16 bits; the two
	 * tables are indexed by it.
	 */
	private static String decodeString(int slot, int mangled, int salt) { slot = (slot ^ salt ^ 0x18a1) & 0xffff;
		// Each slot is decoded only once; later calls return the cached interned string.
		if(decodedCache[slot] == null) {
			char[] c = encodedStrings[slot].toCharArray();
			int seed;
			// The seed comes from a fixed 256-entry table indexed by the low byte of the first
			// char; the default covers the last byte value.
			id: switch (c[0] & 0x00ff) {
					case 0x0000: seed = 0x002d; break id;
					case 0x0001: seed = 0x00f0; break id;
					case 0x0002: seed = 0x0013; break id;
					case 0x0003: seed = 0x0014; break id;
					case 0x0004: seed = 0x0033; break id;
					case 0x0005: seed = 0x0059; break id;
					case 0x0006: seed = 0x00d7; break id;
					case 0x0007: seed = 0x0066; break id;
					case 0x0008: seed = 0x0091; break id;
					case 0x0009: seed = 0x009f; break id;
					case 0x000a: seed = 0x00e8; break id;
					case 0x000b: seed = 0x00da; break id;
					case 0x000c: seed = 0x0094; break id;
					case 0x000d: seed = 0x0055; break id;
					case 0x000e: seed = 0x0098; break id;
					case 0x000f: seed = 0x0030; break id;
					case 0x0010: seed = 0x00fe; break id;
					case 0x0011: seed = 0x0031; break id;
					case 0x0012: seed = 0x00b1; break id;
					case 0x0013: seed = 0x0083; break id;
					case 0x0014: seed = 0x0049; break id;
					case 0x0015: seed = 0x002b; break id;
					case 0x0016: seed = 0x00bc; break id;
					case 0x0017: seed = 0x0051; break id;
					case 0x0018: seed = 0x00a8; break id;
					case 0x0019: seed = 0x008e; break id;
					case 0x001a: seed = 0x008d; break id;
					case 0x001b: seed = 0x0040; break id;
					case 0x001c: seed = 0x008b; break id;
					case 0x001d: seed = 0x00f9; break id;
					case 0x001e: seed = 0x0080; break id;
					case 0x001f: seed = 0x00ed; break id;
					case 0x0020: seed = 0x003a; break id;
					case 0x0021: seed = 0x0042; break id;
					case 0x0022: seed = 0x002c; break id;
					case 0x0023: seed = 0x0017; break id;
					case 0x0024: seed = 0x00a3; break id;
					case 0x0025: seed = 0x007e; break id;
					case 0x0026: seed = 0x0032; break id;
					case 0x0027: seed = 0x0025; break id;
					case 0x0028: seed = 0x00b7; break id;
					case 0x0029: seed = 0x00ab; break id;
					case 0x002a: seed = 0x00de; break id;
					case 0x002b: seed = 0x009c; break id;
					case 0x002c: seed = 0x0008; break id;
					case 0x002d: seed = 0x00b4; break id;
					case 0x002e: seed = 0x009e; break id;
					case 0x002f: seed = 0x0003; break id;
					case 0x0030: seed = 0x0010; break id;
					case 0x0031: seed = 0x000f; break id;
					case 0x0032: seed = 0x00f4; break id;
					case 0x0033: seed = 0x00fb; break id;
					case 0x0034: seed = 0x005a; break id;
					case 0x0035: seed = 0x00ff; break id;
					case 0x0036: seed = 0x00e3; break id;
					case 0x0037: seed = 0x003f; break id;
					case 0x0038: seed = 0x00d0; break id;
					case 0x0039: seed = 0x0088; break id;
					case 0x003a: seed = 0x0006; break id;
					case 0x003b: seed = 0x0050; break id;
					case 0x003c: seed = 0x00f7; break id;
					case 0x003d: seed = 0x004e; break id;
					case 0x003e: seed = 0x009a; break id;
					case 0x003f: seed = 0x00c9; break id;
					case 0x0040: seed = 0x007c; break id;
					case 0x0041: seed = 0x00a5; break id;
					case 0x0042: seed = 0x0090; break id;
					case 0x0043: seed = 0x004b; break id;
					case 0x0044: seed = 0x005c; break id;
					case 0x0045: seed = 0x0039; break id;
					case 0x0046: seed = 0x00fa; break id;
					case 0x0047: seed = 0x0075; break id;
					case 0x0048: seed = 0x0089; break id;
					case 0x0049: seed = 0x0078; break id;
					case 0x004a: seed = 0x002f; break id;
					case 0x004b: seed = 0x0026; break id;
					case 0x004c: seed = 0x00be; break id;
					case 0x004d: seed = 0x0056; break id;
					case 0x004e: seed = 0x0065; break id;
					case 0x004f: seed = 0x004c; break id;
					case 0x0050: seed = 0x00a9; break id;
					case 0x0051: seed = 0x0070; break id;
					case 0x0052: seed = 0x0012; break id;
					case 0x0053: seed = 0x00ad; break id;
					case 0x0054: seed = 0x00ac; break id;
					case 0x0055: seed = 0x005d; break id;
					case 0x0056: seed = 0x00c5; break id;
					case 0x0057: seed = 0x0093; break id;
					case 0x0058: seed = 0x006f; break id;
					case 0x0059: seed = 0x008a; break id;
					case 0x005a: seed = 0x0021; break id;
					case 0x005b: seed = 0x0041; break id;
					case 0x005c: seed = 0x0057; break id;
					case 0x005d: seed = 0x0047; break id;
					case 0x005e: seed = 0x004d; break id;
					case 0x005f: seed = 0x00d9; break id;
					case 0x0060: seed = 0x00ca; break id;
					case 0x0061: seed = 0x001c; break id;
					case 0x0062: seed = 0x00db; break id;
					case 0x0063: seed = 0x00d1; break id;
					case 0x0064: seed = 0x00d5; break id;
					case 0x0065: seed = 0x0044; break id;
					case 0x0066: seed = 0x00dd; break id;
					case 0x0067: seed = 0x004f; break id;
					case 0x0068: seed = 0x0071; break id;
					case 0x0069: seed = 0x000b; break id;
					case 0x006a: seed = 0x00fc; break id;
					case 0x006b: seed = 0x00cb; break id;
					case 0x006c: seed = 0x0079; break id;
					case 0x006d: seed = 0x00b0; break id;
					case 0x006e: seed = 0x005b; break id;
					case 0x006f: seed = 0x00a0; break id;
					case 0x0070: seed = 0x00b5; break id;
					case 0x0071: seed = 0x0095; break id;
					case 0x0072: seed = 0x0011; break id;
					case 0x0073: seed = 0x0015; break id;
					case 0x0074: seed = 0x0016; break id;
					case 0x0075: seed = 0x00c3; break id;
					case 0x0076: seed = 0x007b; break id;
					case 0x0077: seed = 0x0001; break id;
					case 0x0078: seed = 0x0085; break id;
					case 0x0079: seed = 0x00b3; break id;
					case 0x007a: seed = 0x0029; break id;
					case 0x007b: seed = 0x001a; break id;
					case 0x007c: seed = 0x0019; break id;
					case 0x007d: seed = 0x003c; break id;
					case 0x007e: seed = 0x005f; break id;
					case 0x007f: seed = 0x0069; break id;
					case 0x0080: seed = 0x0087; break id;
					case 0x0081: seed = 0x0000; break id;
					case 0x0082: seed = 0x007f; break id;
					case 0x0083: seed = 0x0097; break id;
					case 0x0084: seed = 0x00bb; break id;
					case 0x0085: seed = 0x0099; break id;
					case 0x0086: seed = 0x00a7; break id;
					case 0x0087: seed = 0x001f; break id;
					case 0x0088: seed = 0x00e7; break id;
					case 0x0089: seed = 0x0005; break id;
					case 0x008a: seed = 0x00a2; break id;
					case 0x008b: seed = 0x003b; break id;
					case 0x008c: seed = 0x0081; break id;
					case 0x008d: seed = 0x000c; break id;
					case 0x008e: seed = 0x006d; break id;
					case 0x008f: seed = 0x006a; break id;
					case 0x0090: seed = 0x009d; break id;
					case 0x0091: seed = 0x00f3; break id;
					case 0x0092: seed = 0x007a; break id;
					case 0x0093: seed = 0x00e2; break id;
					case 0x0094: seed = 0x0028; break id;
					case 0x0095: seed = 0x0037; break id;
					case 0x0096: seed = 0x00d3; break id;
					case 0x0097: seed = 0x001d; break id;
					case 0x0098: seed = 0x0053; break id;
					case 0x0099: seed = 0x0077; break id;
					case 0x009a: seed = 0x0074; break id;
					case 0x009b: seed = 0x006e; break id;
					case 0x009c: seed = 0x00e4; break id;
					case 0x009d: seed = 0x0084; break id;
					case 0x009e: seed = 0x0092; break id;
					case 0x009f: seed = 0x0004; break id;
					case 0x00a0: seed = 0x00f6; break id;
					case 0x00a1: seed = 0x00e1; break id;
					case 0x00a2: seed = 0x00d2; break id;
					case 0x00a3: seed = 0x00c1; break id;
					case 0x00a4: seed = 0x00cc; break id;
					case 0x00a5: seed = 0x00e9; break id;
					case 0x00a6: seed = 0x00b6; break id;
					case 0x00a7: seed = 0x0068; break id;
					case 0x00a8: seed = 0x0009; break id;
					case 0x00a9: seed = 0x0020; break id;
					case 0x00aa: seed = 0x0035; break id;
					case 0x00ab: seed = 0x00f8; break id;
					case 0x00ac: seed = 0x0072; break id;
					case 0x00ad: seed = 0x00eb; break id;
					case 0x00ae: seed = 0x0060; break id;
					case 0x00af: seed = 0x0027; break id;
					case 0x00b0: seed = 0x00e5; break id;
					case 0x00b1: seed = 0x000a; break id;
					case 0x00b2: seed = 0x0063; break id;
					case 0x00b3: seed = 0x003e; break id;
					case 0x00b4: seed = 0x00bd; break id;
					case 0x00b5: seed = 0x0007; break id;
					case 0x00b6: seed = 0x00e6; break id;
					case 0x00b7: seed = 0x00aa; break id;
					case 0x00b8: seed = 0x00ea; break id;
					case 0x00b9: seed = 0x0023; break id;
					case 0x00ba: seed = 0x00dc; break id;
					case 0x00bb: seed = 0x0061; break id;
					case 0x00bc: seed = 0x0022; break id;
					case 0x00bd: seed = 0x006b; break id;
					case 0x00be: seed = 0x00ae; break id;
					case 0x00bf: seed = 0x0018; break id;
					case 0x00c0: seed = 0x006c; break id;
					case 0x00c1: seed = 0x00cf; break id;
					case 0x00c2: seed = 0x0046; break id;
					case 0x00c3: seed = 0x003d; break id;
					case 0x00c4: seed = 0x00d4; break id;
					case 0x00c5: seed = 0x004a; break id;
					case 0x00c6: seed = 0x008c; break id;
					case 0x00c7: seed = 0x005e; break id;
					case 0x00c8: seed = 0x00c8; break id;
					case 0x00c9: seed = 0x00ee; break id;
					case 0x00ca: seed = 0x00f1; break id;
					case 0x00cb: seed = 0x00f2; break id;
					case 0x00cc: seed = 0x00c0; break id;
					case 0x00cd: seed = 0x00d6; break id;
					case 0x00ce: seed = 0x00c6; break id;
					case 0x00cf: seed = 0x002a; break id;
					case 0x00d0: seed = 0x0054; break id;
					case 0x00d1: seed = 0x00df; break id;
					case 0x00d2: seed = 0x0048; break id;
					case 0x00d3: seed = 0x002e; break id;
					case 0x00d4: seed = 0x00cd; break id;
					case 0x00d5: seed = 0x0058; break id;
					case 0x00d6: seed = 0x0038; break id;
					case 0x00d7: seed = 0x00ba; break id;
					case 0x00d8: seed = 0x0052; break id;
					case 0x00d9: seed = 0x00d8; break id;
					case 0x00da: seed = 0x00b8; break id;
					case 0x00db: seed = 0x001e; break id;
					case 0x00dc: seed = 0x00fd; break id;
					case 0x00dd: seed = 0x00e0; break id;
					case 0x00de: seed = 0x0073; break id;
					case 0x00df: seed = 0x008f; break id;
					case 0x00e0: seed = 0x0096; break id;
					case 0x00e1: seed = 0x0062; break id;
					case 0x00e2: seed = 0x0086; break id;
					case 0x00e3: seed = 0x0082; break id;
					case 0x00e4: seed = 0x00b2; break id;
					case 0x00e5: seed = 0x00b9; break id;
					case 0x00e6: seed = 0x0024; break id;
					case 0x00e7: seed = 0x00c7; break id;
					case 0x00e8: seed = 0x0002; break id;
					case 0x00e9: seed = 0x0064; break id;
					case 0x00ea: seed = 0x00a6; break id;
					case 0x00eb: seed = 0x00ef; break id;
					case 0x00ec: seed = 0x000e; break id;
					case 0x00ed: seed = 0x00ce; break id;
					case 0x00ee: seed = 0x007d; break id;
					case 0x00ef: seed = 0x000d; break id;
					case 0x00f0: seed = 0x0036; break id;
					case 0x00f1: seed = 0x00c4; break id;
					case 0x00f2: seed = 0x00bf; break id;
					case 0x00f3: seed = 0x0043; break id;
					case 0x00f4: seed = 0x0045; break id;
					case 0x00f5: seed = 0x0034; break id;
					case 0x00f6: seed = 0x00f5; break id;
					case 0x00f7: seed = 0x00a1; break id;
					case 0x00f8: seed = 0x0067; break id;
					case 0x00f9: seed = 0x00a4; break id;
					case 0x00fa: seed = 0x00af; break id;
					case 0x00fb: seed = 0x009b; break id;
					case 0x00fc: seed = 0x0076; break id;
					case 0x00fd: seed = 0x001b; break id;
					case 0x00fe: seed = 0x00ec; break id;
					default: seed = 0x00c2;
				}
			// Both starting keys come from mangled XOR salt: the low byte and the second byte,
			// each minus the seed.
			int mix = mangled ^ salt;
			int evenKey = (mix & 0xff) - seed;
			// The subtraction is wrapped into 0-255; for example, a byte of 0x10 with seed 0x30
			// gives -32, which becomes 224.
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((mix & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate running keys, so neighbouring chars do not share
			// a key.
			for (int ix = 0; ix < c.length; ix++) {
				if (ix % 2 == 0) {
					c[ix] = (char) (c[ix] ^ evenKey);
					// The key is rotated right 3 bits within a byte, then XORed with the char just
					// decoded. For example, key 0x01 rotates to 0x20 before that XOR, and masking
					// keeps it in 0-255.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ c[ix]) & 0xff;
				} else {
					c[ix] = (char) (c[ix] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ c[ix]) & 0xff;
				}
			}
			// The result is interned and cached, so repeated calls with the same slot return the
			// same instance.
			decodedCache[slot] = new String(c).intern();
			}
		return decodedCache[slot];
	}

	/**
	 * The unchecked cast to the type variable lets any Throwable, checked or not, propagate
	 * without a throws clause. The method never returns normally; its RuntimeException return type
	 * only lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
