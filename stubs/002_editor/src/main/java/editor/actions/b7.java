// Stand-in for the editor library's routing framework: strategy b7 (u.M.b7 in the shipped build), no member called.
package editor.actions;

public interface b7 {
}
