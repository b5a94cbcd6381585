// Stand-in for the editor library's snapping framework: a collision with a curve handle's line.
package editor.actions;

public class CurveCollision extends Collision {
    final Object detail;

    CurveCollision(EdgePair edge, double halfThickness, Object detail, boolean vertical, double position, Object target, BaseLine line) {
        super(edge, halfThickness, line, vertical, position, target);
        this.detail = detail;
    }
}
