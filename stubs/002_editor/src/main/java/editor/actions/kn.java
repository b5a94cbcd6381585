// Stand-in for the editor library's routing framework: strategy kn (u.M.kn in the shipped build), no member called.
package editor.actions;

public interface kn {
}
