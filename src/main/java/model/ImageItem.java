/*
 * A mutable bean of two strings, filled through setters; both are null until set.
 */
package model;

import java.io.Serializable;

/**
 * One DP picture: its database key and its address. Serializable so the list travels to DpView.
 */
public class ImageItem implements Serializable {
    private String key;
    /**
     * DpTest takes the text after this address's last slash as the picture's file name.
     */
    private String imageUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
