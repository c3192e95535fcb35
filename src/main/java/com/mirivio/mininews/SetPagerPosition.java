/*
 * Callback through which other code asks a host to move its pager.
 */
package com.mirivio.mininews;

public interface SetPagerPosition {
    void setPosition(int i);
}
