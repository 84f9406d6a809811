/*
 * Plain holder for a category's ID, name, URL and visibility, all strings, with getters that
 * return each field unchanged.
 */
package com.velvebex.birthdayvideomaker;

public class CategoryInfo {

    public String CatID;

    public String CatName;

    public String CatURL;

    public String CatVisibility;

    public String getID() {
        return CatID;
    }

    public String getName() {

        return CatName;
    }

    public String getURL() {

        return CatURL;
    }

    public String getVisibility() {

        return CatVisibility;
    }
}
