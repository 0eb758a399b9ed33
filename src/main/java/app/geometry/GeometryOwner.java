/*
 * Contract for objects that accept geometry points and expose their vertex list.
 */
package app.geometry;

import point.GeometryPoint;

import java.util.List;

public interface GeometryOwner {
    void setGeometryPoints(GeometryPoint[] points);

    List<GeometryPoint> getVertex();
}
