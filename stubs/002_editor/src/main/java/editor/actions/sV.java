// Stand-in for the editor library's routing framework: strategy sV (u.M.sV in the shipped build), no member called.
package editor.actions;

public interface sV {
}
