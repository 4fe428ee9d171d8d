/*
 * A plain holder. Both fields are public, set by the constructor and left mutable, with no checks
 * on null.
 */
package com.cyrelia.lansaro.stickers;

import java.util.List;

/**
 * One sticker of a pack: its file name in the pack folder and its emojis.
 */
public class Sticker {
    public String imageFileName;
    public List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }
}
