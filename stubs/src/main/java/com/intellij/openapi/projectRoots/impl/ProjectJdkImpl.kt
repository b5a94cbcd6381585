// Stand-in for the host's SDK entry: a name, a type, a home folder and a version string.
package com.intellij.openapi.projectRoots.impl

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkTypeId

class ProjectJdkImpl(override val name: String, override val sdkType: SdkTypeId, override val homePath: String?,
                     override val versionString: String?) : Sdk
