/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Social: a feed template's counters;
 * the share sends none, so it is empty.
 */
package com.kakao.sdk.template.model;

public class Social {
}
