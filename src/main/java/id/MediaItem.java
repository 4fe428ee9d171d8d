/*
 * A mutable bean with no constructor arguments. Every field starts as null or 0 and is filled
 * through its setter, so a type of 0 means the type was never set.
 */
package id;

import android.net.Uri;

/**
 * A picture that the app saved: its media store id and date, its uri, its file name and its type
 * (1 video, 2 image).
 */
public class MediaItem {
    private String id;
    /**
     * Kept as text, as given; nothing here parses it.
     */
    private String date;
    private Uri uri;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
