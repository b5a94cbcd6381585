// Stand-in for the editor library's snapping framework: a snap line taken from a curve handle.
package editor.actions;

import u.geom.Position;

public class CurveHandle extends BaseLine {
    public CurveHandle(byte orientation, Position position, double start, double end, Object target, double thickness) {
        super(orientation, (byte) 0, position, start, end, target, thickness);
    }
}
