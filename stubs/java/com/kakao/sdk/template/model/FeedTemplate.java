/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.FeedTemplate: content, social and
 * buttons of a feed message.
 */
package com.kakao.sdk.template.model;

import java.util.List;

public class FeedTemplate {
    public final Content content;
    public final Social social;
    public final List<Button> buttons;

    public FeedTemplate(Content content, Social social, List<Button> buttons) {
        this.content = content;
        this.social = social;
        this.buttons = buttons;
    }
}
