/*
 * An immutable value, built once through its constructor and read through getters. It is
 * Serializable, so it can travel whole in an intent or a bundle. The animated flag stays as text
 * and isads as a long, so callers compare them with "1" and 1.
 */
package com.cyrelia.lansaro.stickers;

import java.io.Serializable;

/**
 * A downloadable sticker pack: its zip, pictures and size, whether it is animated ("1") and whether
 * it is locked behind a rewarded video (isads 1).
 */
public class StickerModel implements Serializable {
    private final String id;
    private final String name;
    private final String size;
    private final String zip;
    private final String animated;
    private final String turl;
    private final String url;
    private final String icon;
    private final long isads;

    /**
     * Takes nine positional values, eight strings and then the long, so the argument order
     * matters; nothing is checked.
     */
    public StickerModel(String id, String name, String size, String zip, String animated, String turl, String url, String icon, long isads) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.zip = zip;
        this.animated = animated;
        this.turl = turl;
        this.url = url;
        this.icon = icon;
        this.isads = isads;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getZip() {
        return zip;
    }

    public String getAnimated() {
        return animated;
    }

    public String getTurl() {
        return turl;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public long getIsads() {
        return isads;
    }
}
