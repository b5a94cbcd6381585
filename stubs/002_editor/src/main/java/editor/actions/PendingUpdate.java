// Stand-in for the editor library's view framework: an update waiting to be performed.
package editor.actions;

public class PendingUpdate {
    private int performed;

    void perform() {
        performed++;
    }

    public int getPerformed() {
        return performed;
    }
}
