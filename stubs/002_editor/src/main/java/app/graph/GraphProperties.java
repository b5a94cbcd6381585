// Stand-in for the editor library's graph framework: properties shared by the graphs of a hierarchy.
package app.graph;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphProperties {
    public final Map<String, Object> values = new LinkedHashMap<>();
}
