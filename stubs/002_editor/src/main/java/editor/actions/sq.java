// Stand-in for the editor library's routing framework: strategy sq (u.M.sq in the shipped build), no member called.
package editor.actions;

public interface sq {
}
