// Stand-in for the editor library's routing framework: strategy kI (u.M.kI in the shipped build), no member called.
package editor.actions;

public interface kI {
}
