// Stand-in for the editor library's snapping framework: a draggable handle.
package editor.actions;

public class Handle {
    private double x;
    private double y;

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
