/*
 * The three-argument constructor fills Id, Data and Title; the two-argument constructor stores
 * only its title argument, as the path that GetPath returns.
 */
package com.velvebex.birthdayvideomaker;

public class ImageData {

    private String path;
    public long Id;
    public String Data;
    public String Title;

    public String GetPath() {
        return path;
    }

    public ImageData(long id, String data, String title) {
        Id = id;
        Data = data;
        Title = title;
    }

    public ImageData(String data, String title) {
        path = title;
    }
}
