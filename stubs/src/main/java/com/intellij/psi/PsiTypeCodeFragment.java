// Stand-in for the host's type code fragment: only its exceptions for a type text that is not a valid type.
package com.intellij.psi;

public interface PsiTypeCodeFragment {
  class IncorrectTypeException extends Exception {
    public IncorrectTypeException(String message) {
      super(message);
    }
  }

  class TypeSyntaxException extends IncorrectTypeException {
    private final int errorOffset;

    public TypeSyntaxException(String message, int errorOffset) {
      super(message);
      this.errorOffset = errorOffset;
    }

    public int getErrorOffset() {
      return errorOffset;
    }
  }

  class NoTypeException extends IncorrectTypeException {
    public NoTypeException(String message) {
      super(message);
    }
  }
}
