/*
 * UserProfile is a Realm model for a person's profile, holding names, email addresses, profile
 * images, a type string and a raw json copy. Its static helpers find the signed-in user's own
 * profile by scanning every stored profile for type "self", then derive a square image URL or a
 * full name from it. Helpers that open the default Realm themselves copy the result into a plain
 * String before closing it. The rest of the class is getters and setters routed through the
 * realmGet$/realmSet$ proxy accessors.
 */
package com.brareno.android.api.realm.models.v2;

import com.brareno.android.api.realm.utils.PersonUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.UserProfileRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class UserProfile extends RealmObject implements UserProfileRealmProxyInterface {

    /**
     * Primary key; profiles with equal ids refer to the same stored record.
     */
    @PrimaryKey
    private int id;
    private String user_name;
    private String first_name;
    private String last_name;
    private RealmList<EmailAddress> email_addresses;
    private String type;
    private RealmList<ProfileImage> profile_images;
    private Date realmUpdatedAt;
    /**
     * Raw JSON kept next to the parsed fields.
     */
    private String json;

    /**
     * Image type that marks the square (cropped) profile image among profile_images.
     */
    private static final String SQUARE = "crop";

    /**
     * The default instance obtained here is left open, so the profile returned stays readable;
     * returns null when no profile has type "self".
     */
    public static UserProfile getDefaultUserProfile() {
        UserProfile me = null;
        Realm realm = Realm.getDefaultInstance();

        // Linear scan in result order; the first match wins, e.g. types [null, "friend", "self"]
        // return the third profile.
        RealmResults<UserProfile> results = realm.where(UserProfile.class).findAll();

        for (UserProfile profile : results) {
            String type = profile.getType();
            if (type != null && type.equals("self")) {
                me = profile;
                break;
            }
        }

        return me;
    }

    /**
     * Same search as above on a Realm the caller supplies, so the caller owns that instance and
     * must keep it open while using the result.
     */
    public static UserProfile getDefaultUserProfile(Realm realm) {
        UserProfile me = null;
        RealmResults<UserProfile> results = realm.where(UserProfile.class).findAll();
        for (UserProfile profile : results) {
            String type = profile.getType();
            if (type != null && type.equals("self")) {
                me = profile;
                break;
            }
        }
        return me;
    }


    /**
     * Returns a plain String so the Realm can be closed before returning; null if there is no self
     * profile, no image list or no "crop" image.
     */
    public static String getDefaultSquareProfileImage() {
        String squareProfileUrl = null;
        Realm realm = Realm.getDefaultInstance();
        UserProfile up = getDefaultUserProfile(realm);
        if (up != null) {
            RealmList<ProfileImage> profileImages = up.getProfile_images();
            if (profileImages != null) {
                for (ProfileImage profile : profileImages) {
                    // Takes the first image whose type is "crop"; later crop images are ignored.
                    if (profile.getImage_type().equals(SQUARE)) {
                        squareProfileUrl = profile.getUrl();
                        break;
                    }
                }
            }
        }
        // Closed after the URL has been copied out; the profile and image objects become unusable
        // past this point.
        realm.close();
        return squareProfileUrl;
    }

    /**
     * Same first-"crop"-image rule as the static helper, but on this profile's own list with no
     * Realm opened or closed here.
     */
    public String getSquareProfileImage() {
        String url = null;
        RealmList<ProfileImage> profileImages = (RealmList<ProfileImage>) realmGet$profile_images();
        for (ProfileImage profile : profileImages) {
            if (profile.getImage_type().equals(SQUARE)) {
                url = profile.getUrl();
                break;
            }
        }
        return url;
    }

    /**
     * Builds the name while the Realm is open, then closes it; null when no self profile exists.
     */
    public static String getDefaultUserFullName() {
        Realm realm = Realm.getDefaultInstance();
        UserProfile up = getDefaultUserProfile(realm);
        String fullName = up == null ? null : up.getFullName();
        realm.close();
        return fullName;
    }

    /**
     * Joins first and last name with a space, falling back to whichever part is non-empty.
     */
    public String getFullName() {
        return PersonUtils.getFullName(realmGet$first_name(), realmGet$last_name());
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getUser_name() {
        return realmGet$user_name();
    }

    public void setUser_name(String user_name) {
        realmSet$user_name(user_name);
    }

    public String getFirst_name() {
        return realmGet$first_name();
    }

    public void setFirst_name(String first_name) {
        realmSet$first_name(first_name);
    }

    public String getLast_name() {
        return realmGet$last_name();
    }

    public void setLast_name(String last_name) {
        realmSet$last_name(last_name);
    }

    public RealmList<EmailAddress> getEmail_addresses() {
        return realmGet$email_addresses();
    }

    public void setEmail_addresses(RealmList<EmailAddress> email_addresses) {
        realmSet$email_addresses(email_addresses);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public RealmList<ProfileImage> getProfile_images() {
        return realmGet$profile_images();
    }

    public void setProfile_images(RealmList<ProfileImage> profile_images) {
        realmSet$profile_images(profile_images);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    public String getJson() {
        return realmGet$json();
    }

    public void setJson(String json) {
        realmSet$json(json);
    }

    /**
     * These proxy accessors use the raw RealmList type, which is why getSquareProfileImage casts
     * the result.
     */
    @Override
    public RealmList realmGet$email_addresses() {
        return email_addresses;
    }

    @Override
    public String realmGet$first_name() {
        return first_name;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$json() {
        return json;
    }

    @Override
    public String realmGet$last_name() {
        return last_name;
    }

    @Override
    public RealmList realmGet$profile_images() {
        return profile_images;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$user_name() {
        return user_name;
    }

    @Override
    public void realmSet$email_addresses(RealmList email_addresses) {
        this.email_addresses = email_addresses;
    }

    @Override
    public void realmSet$first_name(String first_name) {
        this.first_name = first_name;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$json(String json) {
        this.json = json;
    }

    @Override
    public void realmSet$last_name(String last_name) {
        this.last_name = last_name;
    }

    @Override
    public void realmSet$profile_images(RealmList profile_images) {
        this.profile_images = profile_images;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$user_name(String user_name) {
        this.user_name = user_name;
    }
}
