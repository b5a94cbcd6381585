// Stand-in for the host's query-language file; the persistence model a query is checked against is kept under a key.
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

public interface QlFile extends PsiFile {
  Key<QlModel> PERSISTENCE_MODEL_KEY = Key.create("QL_PERSISTENCE_MODEL");
}
