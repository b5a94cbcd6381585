// Stand-in for the editor library's routing framework: an owner bound to an editor context, and the lookup of
// strategy classes by name.
package editor.actions;

public class ClassLookup {
    private EditorContext context;
    private int changes;

    /**
     * The class of the given name. The shipped build keeps the strategies in package u.M; here they live in
     * editor.actions, so a name not found as given is looked up there by its simple name.
     */
    static Class forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            try {
                return Class.forName("editor.actions." + name.substring(name.lastIndexOf('.') + 1));
            } catch (ClassNotFoundException e2) {
                throw new IllegalArgumentException(name, e2);
            }
        }
    }

    static EditorContext getContext(ClassLookup owner) {
        return owner.context;
    }

    static void setContext(ClassLookup owner, EditorContext context) {
        owner.context = context;
    }

    public void contextChanged() {
        changes++;
    }

    public int getContextChanges() {
        return changes;
    }
}
