// Stand-in for the editor library's routing framework: strategy sg (u.M.sg in the shipped build), no member called.
package editor.actions;

public interface sg {
}
