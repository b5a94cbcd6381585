// Stand-in for the editor library's snapping framework: a collision of an edge segment with a line.
package editor.actions;

public class LineCollision extends Collision {
    final Object detail;

    LineCollision(EdgePair edge, double halfThickness, Object detail, boolean vertical, double position, Object target, BaseLine line) {
        super(edge, halfThickness, line, vertical, position, target);
        this.detail = detail;
    }
}
