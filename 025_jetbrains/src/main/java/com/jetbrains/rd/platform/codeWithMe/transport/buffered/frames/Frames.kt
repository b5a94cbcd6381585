package com.jetbrains.rd.platform.codeWithMe.transport.buffered.frames

typealias TransportChannel = com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.TransportChannel
typealias ResetFrame = com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.ResetFrame
