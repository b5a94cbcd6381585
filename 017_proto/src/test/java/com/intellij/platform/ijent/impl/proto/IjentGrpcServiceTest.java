package com.intellij.platform.ijent.impl.proto;

import com.google.protobuf.Descriptors;
import java.util.List;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IjentGrpcServiceTest {
  @Test
  void descriptorListsTheServiceAndItsMethods() {
    Descriptors.FileDescriptor file = IjentGrpcService.getDescriptor();
    assertEquals("ijent_grpc", file.getPackage());
    assertEquals(List.of("FileSystem.proto", "Primitives.proto", "Processes.proto", "Tunnels.proto"),
                 file.getDependencies().stream().map(Descriptors.FileDescriptor::getName).toList());

    Descriptors.ServiceDescriptor service = file.findServiceByName("IjentGrpc");
    assertEquals(34, service.getMethods().size());
    Descriptors.MethodDescriptor stat = service.findMethodByName("Stat");
    assertEquals(FileSystem.getDescriptor(), stat.getInputType().getFile());
    assertEquals("ijent_grpc.StatResult", stat.getOutputType().getFullName());
    Descriptors.MethodDescriptor start = service.findMethodByName("StartProcess");
    assertEquals("ijent_grpc.MessageToProcess", start.getInputType().getFullName());
    assertTrue(start.isClientStreaming() && start.isServerStreaming());
    Descriptors.MethodDescriptor info = service.findMethodByName("IjentInfo");
    assertEquals(Nothing.getDescriptor(), info.getInputType());
    assertEquals("Pid", info.getOutputType().findFieldByName("pid").getMessageType().getName());
    assertEquals(List.of("info", "debug", "trace", "all"),
                 file.findEnumTypeByName("LogLevel").getValues().stream().map(Descriptors.EnumValueDescriptor::getName).toList());
  }
}
