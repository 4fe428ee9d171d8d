/*
 * Holds a pack's metadata in public fields and its stickers behind a getter and a setter. Both
 * constructors share one body, and the eight-argument form passes "0" as the animated flag. The
 * store links and the sticker list are set afterwards, so they stay null until their setters run.
 */
package com.cyrelia.lansaro.stickers;

import java.util.List;

/**
 * A sticker pack as WhatsApp reads it through StickerContentProvider. Saved in Hawk, so every
 * field that the provider serves is an instance field.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    /**
     * Text flag, "0" when the pack is built with the shorter constructor.
     */
    public String animated_sticker_pack;
    /**
     * Private, unlike the other fields, and reached only through getStickers and setStickers. The
     * list is stored as given, not copied, so later changes to it show through.
     */
    private List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        // For example, new StickerPack("1", "Cats", ...) with eight values is the same as the
        // nine-value form with "0" as the last value.
        this(identifier, name, publisher, trayImageFile, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, "0");
    }

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String animated) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.animated_sticker_pack = animated;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
