package com.lanvelor.fnsdk.core.share;

/**
 * What the game shares. Each channel reads the fields it can send.
 */
public class FNShareItem {
    public String title;
    public String desc;
    public String link;
    /** Local image file. */
    public String imagePath;
    /** Remote image address. */
    public String imageUrl;
    /** Local thumbnail file. */
    public String thumbPath;
    /** Re-compress imagePath when it is too large for the channel. */
    public boolean isCompress;
    public String kakaoButtonText;
    public String kakaoButtonLink;
}
