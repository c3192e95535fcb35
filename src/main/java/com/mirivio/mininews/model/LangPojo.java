/*
 * Holds a language's id and display name, each read through a getter.
 */
package com.mirivio.mininews.model;

public class LangPojo {

    String id, language_name;

    public String getId() {
        return id;
    }

    public String getLanguage_name() {
        return language_name;
    }
}
