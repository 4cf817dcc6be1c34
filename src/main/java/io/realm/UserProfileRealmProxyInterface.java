package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a user profile: an int id, the first_name, last_name, user_name, type
 * and json strings, the realmUpdatedAt date, and two lists.
 */
public interface UserProfileRealmProxyInterface {
    /**
     * email_addresses and profile_images are raw RealmLists, so their element types are not fixed
     * here.
     */
    public RealmList realmGet$email_addresses();
    public void realmSet$email_addresses(RealmList value);
    public String realmGet$first_name();
    public void realmSet$first_name(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$json();
    public void realmSet$json(String value);
    public String realmGet$last_name();
    public void realmSet$last_name(String value);
    public RealmList realmGet$profile_images();
    public void realmSet$profile_images(RealmList value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$user_name();
    public void realmSet$user_name(String value);
}
