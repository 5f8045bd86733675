/*
 * Declares a click callback taking an item position and an operation code.
 */
package com.fenvalor.appsstar.utils;

public interface OnRecyclerClick {
    void onClick(int position, int operation);
}
