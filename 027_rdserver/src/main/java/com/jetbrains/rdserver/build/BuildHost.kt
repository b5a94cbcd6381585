package com.jetbrains.rdserver.build

/** The backend's build tool window host; its name is the category the build model conversions log under. */
class BuildHost
