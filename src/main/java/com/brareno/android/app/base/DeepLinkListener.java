/*
 * Receives a deep link ID as a string.
 */
package com.brareno.android.app.base;

public interface DeepLinkListener {
    void onInterceptDeepLink(String id);
}
