/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.auth.model.OAuthToken (Kakao's login token). The
 * Kakao SDK is not served by any registry here; this stand-in login never issues one.
 */
package com.kakao.sdk.auth.model;

public class OAuthToken {
}
