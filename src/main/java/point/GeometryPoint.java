package point;

/**
 * A point of a drawn geometry (PTZ dot, detection area vertex), with an optional radius for hit tests.
 */
public class GeometryPoint implements Cloneable {

    public float x;
    public float y;
    /** Radius around the point, used by GeometryUtils.isWithinRadius. */
    public float radius;

    public GeometryPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public GeometryPoint clone() throws CloneNotSupportedException {
        return (GeometryPoint) super.clone();
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
