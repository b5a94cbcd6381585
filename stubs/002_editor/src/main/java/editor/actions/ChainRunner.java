// Stand-in for the editor library's job framework: runs chains one at a time; work waiting in the queue pauses
// incremental jobs.
package editor.actions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import app.chain.LinkedChain;

public class ChainRunner {
    final ArrayDeque<Object> queue = new ArrayDeque<>();
    private final List<LinkedChain> processed = new ArrayList<>();

    void process(LinkedChain chain) {
        processed.add(chain);
    }

    public List<LinkedChain> getProcessed() {
        return processed;
    }
}
