// Stand-in for the editor library's handler framework: answers queries about a model from the answers it
// holds for each model and target name.
package editor.actions;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import app.chain.LinkedChain;
import u.chain.TargetInfo;

public class QueryHandlerOwner {
    private final Object state;
    private final Map<LinkedChain, Map<String, Object>> answers = new IdentityHashMap<>();

    public QueryHandlerOwner(Object state) {
        this.state = state;
    }

    public void putAnswer(LinkedChain model, String targetName, Object answer) {
        answers.computeIfAbsent(model, k -> new HashMap<>()).put(targetName, answer);
    }

    static Object getState(QueryHandlerOwner owner) {
        return owner.state;
    }

    /** The answer held for the model and target, or null; a state other than the owner's gets null. */
    static Object query(QueryHandlerOwner owner, Object state, LinkedChain model, TargetInfo target) {
        if (state != owner.state) {
            return null;
        }
        Map<String, Object> forModel = owner.answers.get(model);
        return forModel == null ? null : forModel.get(target.getName());
    }
}
