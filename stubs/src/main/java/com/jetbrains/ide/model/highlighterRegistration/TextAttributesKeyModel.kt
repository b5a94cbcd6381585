// Stand-in for the remote-dev protocol model of a text attributes key: its external name (plain data, no wire protocol).
package com.jetbrains.ide.model.highlighterRegistration

class TextAttributesKeyModel(val externalName: String)
