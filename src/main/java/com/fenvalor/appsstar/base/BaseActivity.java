package com.fenvalor.appsstar.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that show a list; each fills its own list in initRecycler.
 */
public class BaseActivity extends FragmentActivity {

    public void initRecycler() {
    }
}
