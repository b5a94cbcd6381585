// Stand-in for the host's ORM-model icon set: blank placeholder icons.
package com.intellij.jpa.jpb.model

import com.intellij.icons.AllIcons
import javax.swing.Icon

object JpaIcons {
  object SpringData {
    @JvmField val FindInstance: Icon = AllIcons.placeholder("SpringData.FindInstance")
    @JvmField val Count: Icon = AllIcons.placeholder("SpringData.Count")
    @JvmField val Update: Icon = AllIcons.placeholder("SpringData.Update")
    @JvmField val Delete: Icon = AllIcons.placeholder("SpringData.Delete")
  }
}
