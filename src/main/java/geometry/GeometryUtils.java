/*
 * Static plane helpers in coordinates where y grows downward: the quadrant and clockwise angle of
 * a vector, the point at an angle on a circle, and two distance checks.
 */
package geometry;

import point.GeometryPoint;

public class GeometryUtils {

    /**
     * Quadrant 1 is x>=0, y<0; 2 is x<0, y<0; 3 is x<0, y>=0; 4 is x>=0, y>=0. Points on an axis
     * count on the x>=0 or y>=0 side.
     */
    public static int quadrant(double x1, double y1) {
        if (x1>=0) {
            if (y1>=0)
                return 4;
            else
                return 1;
        }else {
            if (y1>=0)
                return 3;
            else
                return 2;
        }
    }

    /**
     * Returns degrees clockwise from straight up (negative y): (1,-1) gives 45, (1,1) gives 135,
     * (-1,1) gives 225 and (-1,-1) gives 315. The origin gives NaN, because hypot is 0.
     */
    public static double computeAngle(double x1, double y1) {
        int i = quadrant(x1, y1);
        switch (i) {
            case 1:
                return Math.asin(x1 / Math.hypot(x1, y1)) * 180 / Math.PI;
            case 2:
                return 360 + Math.asin(x1 / Math.hypot(x1, y1)) * 180 / Math.PI;
            case 3:
            case 4:
                return 180 - (Math.asin(x1 / Math.hypot(x1, y1))) * 180 / Math.PI;
        }
        return 0;
    }

    //1.给定圆心坐标和半径，求角度为 angle 的线段的另一端点
    public static GeometryPoint offsetPoint(float angle, float r, GeometryPoint pointC) {
        // Computes x = cx + r·sin(angle) and y = cy − r·cos(angle), the inverse of computeAngle:
        // angle 90 with r 10 gives (cx+10, cy). An angle outside [0,360) leaves (0,0).
        GeometryPoint point = new GeometryPoint(0, 0);
        if (angle >= 0 && angle < 90) {
            point.x = pointC.x + (float) (Math.sin(Math.toRadians(angle))) * r;
            point.y = pointC.y + (float) (Math.cos(Math.toRadians(angle))) * (-1) * r;

        } else if (angle >= 90 && angle < 180) {
            point.x = pointC.x + (float) (Math.sin(Math.toRadians(angle))) * r;
            point.y = pointC.y + (float) (Math.cos(Math.toRadians(angle))) * (-1) * r;
        } else if (angle >= 180 && angle < 270) {
            point.x = pointC.x + (float) (Math.sin(Math.toRadians(angle))) * r;
            point.y = pointC.y + (float) (Math.cos(Math.toRadians(angle))) * (-1) * r;
        } else if (angle >= 270 && angle < 360) {
            point.x = pointC.x + (float) (Math.sin(Math.toRadians(angle))) * r;
            point.y = pointC.y + (float) (Math.cos(Math.toRadians(angle))) * (-1) * r;
        }

        return point;
    }

    //2.两点距离是否不超过 50
    public static boolean isNear(GeometryPoint center, GeometryPoint pointB) {
        // A null point makes the result false.
        if (center != null && pointB != null) {
            double distance = Math.hypot(center.x - pointB.x, center.y - pointB.y);
            if (distance <= 50)
                return true;
        }
        return false;
    }

    //3.点是否在圆内
    public static boolean isWithinRadius(GeometryPoint center, GeometryPoint pointC) {
        // Both points must be non-null, and the boundary counts: radius 5 and offset (3,4) give
        // distance 5, so the result is true.
        double distance = Math.hypot(pointC.x - center.x, pointC.y - center.y);
        return distance <= center.radius;
    }
}
