package com.fenvalor.appsstar;

import android.view.MotionEvent;

/**
 * Keeps the current and previous point of up to maxPointers fingers, numbered in the order the
 * event lists them. When a finger goes down or up, the previous points restart at the current
 * ones, so the change of fingers makes no jump.
 */
public class TouchManager {
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;

    public TouchManager(int maxPointers) {
        points = new Vector2D[maxPointers];
        previousPoints = new Vector2D[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        boolean changed = action != MotionEvent.ACTION_MOVE;
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int slot = 0;
        for (int i = 0; !ended && i < event.getPointerCount() && slot < points.length; i++) {
            if (i != lifted) {
                Vector2D point = point(event.getX(i), event.getY(i));
                previousPoints[slot] = changed || points[slot] == null ? point : points[slot];
                points[slot++] = point;
            }
        }
        for (; slot < points.length; slot++) {
            points[slot] = null;
            previousPoints[slot] = null;
        }
    }

    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index];
    }

    public Vector2D moveDelta(int index) {
        return difference(points[index], previousPoints[index]);
    }

    /**
     * From finger a to finger b, now.
     */
    public Vector2D getVector(int a, int b) {
        return difference(points[b], points[a]);
    }

    public Vector2D getPreviousVector(int a, int b) {
        return difference(previousPoints[b], previousPoints[a]);
    }

    private static Vector2D difference(Vector2D to, Vector2D from) {
        return point(to.getX() - from.getX(), to.getY() - from.getY());
    }

    private static Vector2D point(float x, float y) {
        Vector2D point = new Vector2D();
        point.set(x, y);
        return point;
    }
}
