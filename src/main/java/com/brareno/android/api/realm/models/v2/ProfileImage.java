/*
 * A Realm object holding one image's type label and URL, with no primary key, so identical values
 * can be stored many times. Its accessors forward to the realmGet$/realmSet$ proxy methods.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.ProfileImageRealmProxyInterface;
import io.realm.RealmObject;

@SuppressWarnings("unused")
public class ProfileImage extends RealmObject implements ProfileImageRealmProxyInterface {

    private String image_type;
    private String url;

    /**
     * Public no-argument constructor, which Realm needs in order to create instances.
     */
    public ProfileImage() {
    }

    public String getImage_type() {
        return realmGet$image_type();
    }

    public void setImage_type(String image_type) {
        realmSet$image_type(image_type);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    @Override
    public String realmGet$image_type() {
        return image_type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$image_type(String image_type) {
        this.image_type = image_type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
