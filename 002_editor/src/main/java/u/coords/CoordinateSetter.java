package u.coords;

/**
 * Sets one coordinate at a time.
 */
public interface CoordinateSetter {
    void setX(double x);

    void setY(double y);
}
