package io.realm;

/**
 * Realm getter and setter pairs for an image's image_type and url.
 */
public interface ProfileImageRealmProxyInterface {
    public String realmGet$image_type();
    public void realmSet$image_type(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
