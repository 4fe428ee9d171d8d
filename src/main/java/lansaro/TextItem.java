package lansaro;

/**
 * Holds a category name or a status in text, whichever DatabaseHelper query built it, and the
 * index of the background picture that the quotes list draws it over.
 */
public class TextItem {
    private String title;
    private String text;
    private int imageIndex;

    TextItem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
