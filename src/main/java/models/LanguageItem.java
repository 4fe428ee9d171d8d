/*
 * Holds two public strings set by the constructor; the id is kept as text, not as a number.
 */
package models;

/**
 * A language of the quotes: its name, as the database tables are named, and its list position.
 */
public class LanguageItem {
    public String name;
    public String id;

    public LanguageItem(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
