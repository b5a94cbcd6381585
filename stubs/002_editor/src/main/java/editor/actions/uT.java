// Stand-in for the editor library's routing framework: strategy uT (u.M.uT in the shipped build), attached to
// the owner of a context.
package editor.actions;

public interface uT {
    void attach(ClassLookup owner);
}
