// Stand-in for the editor library's routing framework: strategy sa (u.M.sa in the shipped build), no member called.
package editor.actions;

public interface sa {
}
