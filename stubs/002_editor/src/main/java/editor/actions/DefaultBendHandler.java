// Stand-in for the editor library's routing framework: the default bend handler strategy.
package editor.actions;

public class DefaultBendHandler implements ud {
}
