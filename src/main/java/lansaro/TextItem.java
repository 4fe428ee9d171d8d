package lansaro;

/**
 * Holds a category name in text or a status in title, depending on which DatabaseHelper query
 * built it.
 */
public class TextItem {
    private String title;
    private String text;

    TextItem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
