// Stand-in for the REST plug-in's endpoint group: a resource class and the application path it is served under.
package com.intellij.ws.rest.view

import com.intellij.ws.rest.model.jam.RSJamApplicationPath
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath

class RSPsiClassPath(val jamPsiClassPath: RSJamPsiClassPath, val applicationPath: RSJamApplicationPath?)
