/*
 * Holds the file name of one gallery image, appended to AppConst.news_url on load.
 */
package com.mirivio.mininews.model;

public class News_medium {

    String image_name;

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }
}
