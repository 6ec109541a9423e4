package com.ixmedex.revolutionwalls.fragments.base;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

/**
 * A page of the main pager; getTitle gives the string resource of its tab title.
 */
public abstract class BasePageFragment extends Fragment {

    @StringRes
    public abstract int getTitle();
}
