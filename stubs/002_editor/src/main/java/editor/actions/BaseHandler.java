// Stand-in for the editor library's handler framework: a handler working for an owner.
package editor.actions;

public class BaseHandler {
    final QueryHandlerOwner owner;

    BaseHandler(QueryHandlerOwner owner) {
        this.owner = owner;
    }
}
