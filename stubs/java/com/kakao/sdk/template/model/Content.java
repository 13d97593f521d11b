/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Content: a feed template's main part.
 */
package com.kakao.sdk.template.model;

public class Content {
    public final String title;
    public final String imageUrl;
    public final Link link;
    public final String description;

    public Content(String title, String imageUrl, Link link, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
    }
}
