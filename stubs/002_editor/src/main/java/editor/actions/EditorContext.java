// Stand-in for the editor library's routing framework: a named set of strategy instances.
package editor.actions;

public class EditorContext {
    final String name;
    ue ueInstance;
    w wInstance;
    b7 b7Instance;
    sq sqInstance;
    kI nodeSelector;
    kn pathCalculator;
    a9 a9Instance;
    uF uFInstance;
    uJ uJInstance;
    qu quInstance;
    ud bendHandler;
    sV sVInstance;
    MA maInstance;
    uT uTInstance;
    sa saInstance;
    sg sgInstance;

    EditorContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
