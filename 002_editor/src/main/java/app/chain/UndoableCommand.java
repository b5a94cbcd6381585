/*
 * Command contract with operations to execute, undo and redo an action.
 */
package app.chain;

public interface UndoableCommand {
    void execute();

    void undo();

    void redo();
}
