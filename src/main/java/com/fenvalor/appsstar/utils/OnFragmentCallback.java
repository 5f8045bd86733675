/*
 * Declares one callback method that takes a title string for a toolbar.
 */
package com.fenvalor.appsstar.utils;

public interface OnFragmentCallback {

    public void setTitleToolBar(String title);
}
