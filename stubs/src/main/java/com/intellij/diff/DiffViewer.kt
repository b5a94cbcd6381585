// Stand-in for the host's diff viewer: what a diff tab shows (no screen).
package com.intellij.diff

interface DiffViewer
