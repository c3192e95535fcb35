/*
 * Declares what a host provides: its support FragmentManager and one support Fragment.
 */
package com.mirivio.mininews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public interface IFragmentManager {
    FragmentManager getSupportFragmentManager();
    Fragment getSupportFragment();
}
