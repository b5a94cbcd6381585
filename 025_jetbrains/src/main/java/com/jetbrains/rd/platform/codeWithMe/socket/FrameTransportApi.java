package com.jetbrains.rd.platform.codeWithMe.socket;

/** A named transport of frames. */
public interface FrameTransportApi {
  String getName();
}
