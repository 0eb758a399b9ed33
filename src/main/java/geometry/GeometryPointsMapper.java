package geometry;

import com.lib.sdk.bean.smartanalyze.Points;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

import java.util.ArrayList;
import java.util.List;

import point.GeometryPoint;

/**
 * Maps the corners drawn on a DrawGeometry (view pixels) to the device's rule coordinates, a
 * 0..8192 square over the whole picture, and back.
 */
public class GeometryPointsMapper {
    /** The device's coordinate range on each axis. */
    public static final float DEVICE_RANGE = 8192f;

    public DrawGeometry drawView;

    public GeometryPointsMapper(DrawGeometry drawView) {
        this.drawView = drawView;
    }

    /** The drawn corners in device coordinates, for a view of width by height pixels. */
    public List<Points> getPoints(int width, int height) {
        List<Points> points = new ArrayList<>();
        List<GeometryPoint> vertex = drawView.getVertex();
        if (vertex == null || width <= 0 || height <= 0) {
            return points;
        }
        for (GeometryPoint p : vertex) {
            points.add(new Points(clamp(p.x * DEVICE_RANGE / width), clamp(p.y * DEVICE_RANGE / height)));
        }
        return points;
    }

    /** Draws corners given in device coordinates on a view of width by height pixels. */
    public void setPoints(List<Points> points, int width, int height) {
        if (points == null || points.isEmpty()) {
            return;
        }
        GeometryPoint[] geometryPoints = new GeometryPoint[points.size()];
        for (int i = 0; i < geometryPoints.length; i++) {
            Points p = points.get(i);
            geometryPoints[i] = new GeometryPoint(clamp(p.getX()) * width / DEVICE_RANGE, clamp(p.getY()) * height / DEVICE_RANGE);
        }
        drawView.setGeometryPoints(geometryPoints);
    }

    public static float clamp(float value) {
        return Math.max(0f, Math.min(DEVICE_RANGE, value));
    }
}
