/*
 * Plain data holder for one news item, with a getter and a setter for each field and no logic of
 * its own.
 */
package com.mirivio.mininews.model;

import java.util.List;

public class NewsPojo {

    /**
     * Every value, ids included, is kept as a String, so callers compare ids with equals, as
     * CardTest does with "1".
     */
    String id, main_title, short_description, redirect_title1, redirect_title2, media_type, media_url;
    /**
     * The item's gallery entries, each carrying one image name; ImagesAdapter turns every entry
     * into one pager page.
     */
    List<News_medium> news_media;
    /**
     * The fields carry no annotations, so a Gson conversion matches JSON keys to these exact
     * names, underscores included; renaming a field changes which key fills it.
     */
    String redirect_link, source_name, language_id, category_id, created_at, updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The title that NewsAdapter shows on each search result row.
     */
    public String getMain_title() {
        return main_title;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getRedirect_title1() {
        return redirect_title1;
    }

    public void setRedirect_title1(String redirect_title1) {
        this.redirect_title1 = redirect_title1;
    }

    public String getRedirect_title2() {
        return redirect_title2;
    }

    public void setRedirect_title2(String redirect_title2) {
        this.redirect_title2 = redirect_title2;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    /**
     * Stays null until it is set, so callers that read it before a setter or a data load must
     * check for null.
     */
    public List<News_medium> getNews_media() {
        return news_media;
    }

    public void setNews_media(List<News_medium> news_media) {
        this.news_media = news_media;
    }

    public String getRedirect_link() {
        return redirect_link;
    }

    public void setRedirect_link(String redirect_link) {
        this.redirect_link = redirect_link;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    /**
     * Language and category ids are strings too and are read as text rather than as numbers.
     */
    public String getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(String language_id) {
        this.language_id = language_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
