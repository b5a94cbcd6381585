// Stand-in for the editor library's routing framework: strategy ue (u.M.ue in the shipped build), no member called.
package editor.actions;

public interface ue {
}
