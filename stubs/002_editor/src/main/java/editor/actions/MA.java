// Stand-in for the editor library's routing framework: strategy MA (u.M.MA in the shipped build), no member called.
package editor.actions;

public interface MA {
}
