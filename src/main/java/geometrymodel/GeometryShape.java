package geometrymodel;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import point.GeometryPoint;

/**
 * The shape edited on a DrawGeometry, in view pixels: a line (type 2), a polygon with that many
 * corners (3 and up), or a free polygon (type 9) that the user builds point by point and closes
 * on its first point. It is moved, scaled, rotated and reshaped by the view's touches, and knows
 * whether it was changed since it was laid out. direction: 0 none, 1 and 2 one side, 3 both.
 */
public class GeometryShape {
    public static final int TYPE_LINE = 2;
    public static final int TYPE_FREE = 9;
    /** How near (px) a touch must be to a corner or a line to hit it. */
    public static final float HIT_RADIUS = 40f;
    public static final float ARROW_LENGTH = 40f;

    public int geometryType;
    public int direction;
    public boolean closed;
    public boolean modified;
    public final List<GeometryPoint> points = new ArrayList<>();
    public int hitIndex = -1;
    public int viewWidth;
    public int viewHeight;
    public int iconWidth;
    public int iconHeight;
    /** The scale already applied in the current pinch; each pinch starts at 1. */
    public float appliedScale = 1f;
    public GeometryPoint rotatePoint = new GeometryPoint(0, 0);

    public GeometryPoint[] getAllPoints() {
        GeometryPoint[] all = new GeometryPoint[points.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = copy(points.get(i));
        }
        return all;
    }

    public int getDirection() {
        return direction;
    }

    public int getGeometryType() {
        return geometryType;
    }

    /** The corners; a closed free polygon's repeated first point is left out. */
    public List<GeometryPoint> getVertex() {
        List<GeometryPoint> vertex = new ArrayList<>();
        int count = points.size();
        if (geometryType == TYPE_FREE && closed && count > 1) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            vertex.add(copy(points.get(i)));
        }
        return vertex;
    }

    public int getPointCount() {
        return points.size();
    }

    public GeometryPoint getPoint(int index) {
        return points.get(index);
    }

    /** A line is never closed; a fixed polygon always is; a free one once its first point was tapped. */
    public boolean isClosed() {
        if (geometryType == TYPE_FREE) {
            return closed;
        }
        return geometryType > TYPE_LINE;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
        if (geometryType == TYPE_FREE) {
            closed = false;
        }
    }

    /** True when the shape has something to show the new direction on. */
    public boolean setDirection(int direction) {
        this.direction = direction;
        return points.size() >= 2;
    }

    public Path getFacePath() {
        if (points.size() < 2) {
            return null;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        if (isClosed()) {
            path.close();
        }
        return path;
    }

    /** Arrows at the middle of the first edge, across it, on the side(s) the direction names. */
    public Path getDirectionPath() {
        if (direction == 0 || points.size() < 2) {
            return null;
        }
        GeometryPoint a = points.get(0);
        GeometryPoint b = points.get(1);
        float mx = (a.x + b.x) / 2;
        float my = (a.y + b.y) / 2;
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len == 0) {
            return null;
        }
        // The normal of the edge, ARROW_LENGTH long.
        float nx = -dy / len * ARROW_LENGTH;
        float ny = dx / len * ARROW_LENGTH;
        Path path = new Path();
        if (direction == 1 || direction == 3) {
            addArrow(path, mx, my, nx, ny);
        }
        if (direction == 2 || direction == 3) {
            addArrow(path, mx, my, -nx, -ny);
        }
        return path;
    }

    public static void addArrow(Path path, float x, float y, float vx, float vy) {
        float tx = x + vx;
        float ty = y + vy;
        path.moveTo(x, y);
        path.lineTo(tx, ty);
        // Two barbs at a third of the length, turned 30 degrees back from the tip.
        double angle = Math.atan2(vy, vx);
        double barb = Math.sqrt(vx * vx + vy * vy) / 3;
        path.moveTo(tx, ty);
        path.lineTo((float) (tx - barb * Math.cos(angle - Math.PI / 6)), (float) (ty - barb * Math.sin(angle - Math.PI / 6)));
        path.moveTo(tx, ty);
        path.lineTo((float) (tx - barb * Math.cos(angle + Math.PI / 6)), (float) (ty - barb * Math.sin(angle + Math.PI / 6)));
    }

    /** Closed polygons can be turned with the rotate button. */
    public boolean isRotatable() {
        return geometryType > TYPE_LINE && isClosed() && points.size() >= 3;
    }

    /** The rotate button sits off the top-right corner of the shape's bounds, inside the view. */
    public GeometryPoint getRotatePoint() {
        if (points.isEmpty()) {
            return rotatePoint;
        }
        float maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        for (GeometryPoint p : points) {
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
        }
        float x = maxX + iconWidth / 2f;
        float y = minY - iconHeight / 2f;
        rotatePoint.x = Math.max(iconWidth / 2f, Math.min(viewWidth - iconWidth / 2f, x));
        rotatePoint.y = Math.max(iconHeight / 2f, Math.min(viewHeight - iconHeight / 2f, y));
        return rotatePoint;
    }

    /**
     * Lays the shape out in a view of width by height: the points given, or else a default of the
     * type (a line across the middle, a regular polygon in the centre; a free polygon starts empty).
     */
    public void layoutPoints(GeometryPoint[] given, int width, int height, int iconWidth, int iconHeight) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        points.clear();
        if (given != null && given.length > 0) {
            for (GeometryPoint p : given) {
                if (p != null) {
                    points.add(copy(p));
                }
            }
        } else {
            points.addAll(defaultPoints(geometryType, width, height));
        }
        closed = geometryType != TYPE_FREE;
        modified = false;
        hitIndex = -1;
    }

    public static List<GeometryPoint> defaultPoints(int type, int width, int height) {
        List<GeometryPoint> list = new ArrayList<>();
        float cx = width / 2f;
        float cy = height / 2f;
        if (type == TYPE_LINE) {
            list.add(new GeometryPoint(width / 4f, cy));
            list.add(new GeometryPoint(width * 3 / 4f, cy));
        } else if (type > TYPE_LINE && type != TYPE_FREE) {
            float r = Math.min(width, height) / 4f;
            for (int i = 0; i < type; i++) {
                // Starts at the top-left so a four-cornered shape is an upright square.
                double a = -3 * Math.PI / 4 + 2 * Math.PI * i / type;
                list.add(new GeometryPoint((float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a))));
            }
        }
        return list;
    }

    /** A fixed shape whose point count no longer fits its type is laid out again; true if so. */
    public boolean refreshPointCount() {
        if (geometryType == TYPE_FREE || geometryType < TYPE_LINE || points.size() == geometryType) {
            return false;
        }
        points.clear();
        points.addAll(defaultPoints(geometryType, viewWidth, viewHeight));
        return true;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean checkModified() {
        return modified;
    }

    public void resetPoints(GeometryPoint[] original) {
        points.clear();
        for (GeometryPoint p : original) {
            if (p != null) {
                points.add(copy(p));
            }
        }
        closed = geometryType != TYPE_FREE;
        modified = false;
        hitIndex = -1;
    }

    /** Remembers which corner the touch is on; a new touch also starts a new pinch. */
    public boolean hitVertex(GeometryPoint touch) {
        appliedScale = 1f;
        hitIndex = -1;
        if (touch == null) {
            return false;
        }
        for (int i = 0; i < points.size(); i++) {
            if (distance(points.get(i), touch) <= HIT_RADIUS) {
                hitIndex = i;
                return true;
            }
        }
        return false;
    }

    public boolean isFirstPointHit() {
        return hitIndex == 0;
    }

    /** Inside a closed shape, or near a line or an open polygon's edges. */
    public boolean hitShape(GeometryPoint touch) {
        if (touch == null || points.size() < 2) {
            return false;
        }
        if (isClosed() && points.size() >= 3) {
            boolean inside = false;
            for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
                GeometryPoint a = points.get(i);
                GeometryPoint b = points.get(j);
                if ((a.y > touch.y) != (b.y > touch.y)
                        && touch.x < (b.x - a.x) * (touch.y - a.y) / (b.y - a.y) + a.x) {
                    inside = !inside;
                }
            }
            return inside;
        }
        for (int i = 0; i + 1 < points.size(); i++) {
            if (segmentDistance(touch, points.get(i), points.get(i + 1)) <= HIT_RADIUS) {
                return true;
            }
        }
        return false;
    }

    public boolean hitRotateButton(GeometryPoint touch) {
        return touch != null && isRotatable()
                && distance(getRotatePoint(), touch) <= Math.max(HIT_RADIUS, Math.max(iconWidth, iconHeight));
    }

    public void addPoint(GeometryPoint p) {
        points.add(clampCopy(p));
        modified = true;
    }

    public void insertPoint(int index, GeometryPoint p) {
        points.add(index, copy(p));
        modified = true;
    }

    /** Moves the corner hit last to p; a closed free polygon's first and last point move together. */
    public void moveVertex(GeometryPoint p) {
        if (hitIndex < 0 || hitIndex >= points.size() || p == null) {
            return;
        }
        GeometryPoint target = clampCopy(p);
        points.get(hitIndex).x = target.x;
        points.get(hitIndex).y = target.y;
        if (geometryType == TYPE_FREE && closed && points.size() > 1) {
            int last = points.size() - 1;
            if (hitIndex == 0) {
                points.get(last).x = target.x;
                points.get(last).y = target.y;
            } else if (hitIndex == last) {
                points.get(0).x = target.x;
                points.get(0).y = target.y;
            }
        }
        modified = true;
    }

    /** Moves the whole shape, as far as it stays inside the view. */
    public void translate(float dx, float dy) {
        if (points.isEmpty()) {
            return;
        }
        float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;
        for (GeometryPoint p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        dx = Math.max(-minX, Math.min(viewWidth - maxX, dx));
        dy = Math.max(-minY, Math.min(viewHeight - maxY, dy));
        for (GeometryPoint p : points) {
            p.x += dx;
            p.y += dy;
        }
        modified = true;
    }

    /**
     * Scales about the centre to the given factor of the pinch start; false (and no change) when a
     * corner would leave the view.
     */
    public boolean scale(float factor) {
        if (points.size() < 2 || factor <= 0 || appliedScale <= 0) {
            return false;
        }
        float step = factor / appliedScale;
        GeometryPoint c = center();
        List<GeometryPoint> scaled = new ArrayList<>();
        for (GeometryPoint p : points) {
            GeometryPoint q = new GeometryPoint(c.x + (p.x - c.x) * step, c.y + (p.y - c.y) * step);
            if (q.x < 0 || q.y < 0 || q.x > viewWidth || q.y > viewHeight) {
                return false;
            }
            scaled.add(q);
        }
        for (int i = 0; i < points.size(); i++) {
            points.get(i).x = scaled.get(i).x;
            points.get(i).y = scaled.get(i).y;
        }
        appliedScale = factor;
        modified = true;
        return true;
    }

    /** Turns the shape about its centre so the rotate button follows the touch. */
    public void rotate(GeometryPoint touch) {
        if (!isRotatable() || touch == null) {
            return;
        }
        GeometryPoint c = center();
        GeometryPoint handle = getRotatePoint();
        double angle = Math.atan2(touch.y - c.y, touch.x - c.x) - Math.atan2(handle.y - c.y, handle.x - c.x);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        for (GeometryPoint p : points) {
            float x = p.x - c.x;
            float y = p.y - c.y;
            GeometryPoint q = clampCopy(new GeometryPoint((float) (c.x + x * cos - y * sin), (float) (c.y + x * sin + y * cos)));
            p.x = q.x;
            p.y = q.y;
        }
        modified = true;
    }

    public final GeometryPoint center() {
        float sx = 0, sy = 0;
        List<GeometryPoint> vertex = getVertex();
        for (GeometryPoint p : vertex) {
            sx += p.x;
            sy += p.y;
        }
        int n = Math.max(1, vertex.size());
        return new GeometryPoint(sx / n, sy / n);
    }

    public final GeometryPoint clampCopy(GeometryPoint p) {
        float x = viewWidth > 0 ? Math.max(0, Math.min(viewWidth, p.x)) : p.x;
        float y = viewHeight > 0 ? Math.max(0, Math.min(viewHeight, p.y)) : p.y;
        return new GeometryPoint(x, y);
    }

    public static GeometryPoint copy(GeometryPoint p) {
        return new GeometryPoint(p.x, p.y);
    }

    public static float distance(GeometryPoint a, GeometryPoint b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float segmentDistance(GeometryPoint p, GeometryPoint a, GeometryPoint b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
        return distance(p, new GeometryPoint(a.x + t * dx, a.y + t * dy));
    }
}
