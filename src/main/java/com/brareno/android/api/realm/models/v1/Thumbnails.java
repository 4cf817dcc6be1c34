/*
 * Holds one set of image URLs at named sizes as a Realm-persisted object and picks a single URL
 * for display. Each setter and getter touches only its own field, while getThumbnailUrl reads the
 * fields directly and applies a fixed size preference.
 */
package com.brareno.android.api.realm.models.v1;

import android.text.TextUtils;

import io.realm.RealmObject;

public class Thumbnails extends RealmObject {

    private String large_square;
    private String medium_square;
    private String extra_large;
    private String large;
    private String medium;
    private String small;
    private String tiny;
    private String thumb;

    public String getExtra_large() {
        return extra_large;
    }

    public void setExtra_large(String extra_large) {
        this.extra_large = extra_large;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getLarge_square() {
        return large_square;
    }

    public void setLarge_square(String large_square) {
        this.large_square = large_square;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getMedium_square() {
        return medium_square;
    }

    public void setMedium_square(String medium_square) {
        this.medium_square = medium_square;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getTiny() {
        return tiny;
    }

    public void setTiny(String tiny) {
        this.tiny = tiny;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }


    /**
     * Returns the first of large_square, medium_square, large, medium and small that is neither
     * null nor empty, checked in that order; extra_large, tiny and thumb are never consulted. If
     * all five are empty the result is the empty string, never null. Example: large_square "",
     * medium_square null and large "b.png" give "b.png".
     */
    public String getThumbnailUrl() {
        String url = "";
        if (!TextUtils.isEmpty(large_square)) {
            url = large_square;
        } else if (!TextUtils.isEmpty(medium_square)) {
            url = medium_square;
        } else if (!TextUtils.isEmpty(large)) {
            url = large;
        } else if (!TextUtils.isEmpty(medium)) {
            url = medium;
        } else if (!TextUtils.isEmpty(small)) {
            url = small;
        }
        return url;
    }
}
