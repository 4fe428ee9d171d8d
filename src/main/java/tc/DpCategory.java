/*
 * A mutable bean of two strings, filled through setters. Both are null until set, and their values
 * are never checked.
 */
package tc;

/**
 * A DP picture category: its title and the address of its cover picture.
 */
public class DpCategory {
    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
