// Stand-in for the editor library's routing framework: strategy a9 (u.M.a9 in the shipped build), no member called.
package editor.actions;

public interface a9 {
}
