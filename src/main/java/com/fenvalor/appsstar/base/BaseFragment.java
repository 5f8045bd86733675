package com.fenvalor.appsstar.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments shown as tabs on Home.
 */
public class BaseFragment extends Fragment {
}
