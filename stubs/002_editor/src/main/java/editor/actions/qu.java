// Stand-in for the editor library's routing framework: strategy qu (u.M.qu in the shipped build), no member called.
package editor.actions;

public interface qu {
}
