package com.fenvalor.appsstar.p005db.dbentity;

/**
 * A layer's motion settings, stored as JSON by Converters.
 */
public class MotionLayer {
}
