/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Button: a template button's title and
 * link.
 */
package com.kakao.sdk.template.model;

public class Button {
    public final String title;
    public final Link link;

    public Button(String title, Link link) {
        this.title = title;
        this.link = link;
    }
}
