/*
 * User profile data whose helpers pick an image URL from profile_images by image_type: "crop" for
 * the square image and "original" for the large one. Both scans return the first matching URL, and
 * null when the list is null or holds no such type.
 */
package com.brareno.android.api.models.v2;

import java.util.ArrayList;

public class UserProfile extends Model {
    /**
     * The exact image_type values that the two lookups match.
     */
    private static final String SQUARE = "crop";
    private static final String ORIGINAL = "original";

    public UserProfile user;
    public String user_name;
    public int id;
    public String first_name;
    public String last_name;
    public String type;

    private ArrayList<ProfileImage> profile_images;
    public ArrayList<EmailAddress> email_addresses;

    public class ProfileImage {
        private String url;
        private String image_type;
    }

    public String getSquareProfileImage() {
        String profileImageUrl = null;
        if (profile_images != null) {
            for (ProfileImage image : profile_images) {
                // Each entry must carry a non-null image_type, since equals is called on it; the
                // same holds for the large-image lookup.
                if (image.image_type.equals(SQUARE)) {
                    profileImageUrl = image.url;
                    break;
                }
            }
        }
        return profileImageUrl;
    }

    public String getLargeProfileImage() {
        String profileImageUrl = null;
        if (profile_images != null) {
            for (ProfileImage image : profile_images) {
                if (image.image_type.equals(ORIGINAL)) {
                    profileImageUrl = image.url;
                    break;
                }
            }
        }
        return profileImageUrl;
    }
}
