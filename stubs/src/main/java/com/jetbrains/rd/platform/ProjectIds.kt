// Stand-in for the remote-dev platform's project ids: a project is named by its id in the protocol.
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.codeWithMe.model.ProjectId

/** The open project this id names, if any. */
fun ProjectId.toProject(): Project? = ProjectManager.getInstance().openProjects.firstOrNull { it.name == value }

/** The open project this protocol id names, if any. */
fun com.jetbrains.rd.ide.model.RdProjectId.toProject(): Project? = ProjectManager.getInstance().openProjects.firstOrNull { it.name == value }

/** The protocol id of an open project: its name. */
val Project.rdProjectId: com.jetbrains.rd.ide.model.RdProjectId get() = com.jetbrains.rd.ide.model.RdProjectId(name)
