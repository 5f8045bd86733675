package com.fenvalor.appsstar.db.dbentity;

/**
 * A layer's motion settings, stored as JSON by Converters.
 */
public class MotionLayer {
}
