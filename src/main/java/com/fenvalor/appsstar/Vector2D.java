package com.fenvalor.appsstar;

/**
 * A point or a direction on the screen, in pixels.
 */
public class Vector2D {
    private float x;
    private float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void add(Vector2D other) {
        x += other.x;
        y += other.y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getLength() {
        return (float) Math.hypot(x, y);
    }

    /**
     * The angle in radians that turns a onto b's direction, positive clockwise on the screen.
     */
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
    }
}
