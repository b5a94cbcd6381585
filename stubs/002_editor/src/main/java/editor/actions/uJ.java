// Stand-in for the editor library's routing framework: strategy uJ (u.M.uJ in the shipped build), no member called.
package editor.actions;

public interface uJ {
}
