/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Link: the addresses a template part
 * opens on the web and on mobile web.
 */
package com.kakao.sdk.template.model;

public class Link {
    public final String webUrl;
    public final String mobileWebUrl;

    public Link(String webUrl, String mobileWebUrl) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
    }
}
