// Stand-in for the editor library's routing framework: strategy ud (u.M.ud in the shipped build), no member called.
package editor.actions;

public interface ud {
}
