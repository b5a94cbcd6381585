// Stand-in for the editor library's routing framework: strategy w (u.M.w in the shipped build), no member called.
package editor.actions;

public interface w {
}
