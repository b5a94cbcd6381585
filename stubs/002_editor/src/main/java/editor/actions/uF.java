// Stand-in for the editor library's routing framework: strategy uF (u.M.uF in the shipped build), no member called.
package editor.actions;

public interface uF {
}
