/*
 * Holds a single URL string read through getUrl, with no setter.
 */
package com.mirivio.mininews.model;

public class SettingPojo {


    String url;

    public String getUrl() {
        return url;
    }

}
