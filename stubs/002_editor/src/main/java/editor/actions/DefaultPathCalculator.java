// Stand-in for the editor library's routing framework: the default path calculator strategy.
package editor.actions;

public class DefaultPathCalculator implements kn {
}
