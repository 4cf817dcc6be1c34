package com.brareno.android.app.utils;

import java.util.regex.Pattern;

/**
 * Patterns used to validate what a user types on the account screens.
 */
public final class PatternUtils {

    /**
     * An e-mail address: local part, "@", then a domain made of dot separated labels.
     */
    public static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}" +
            "@" +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
            ")+");

    /**
     * A username: letters, digits, dots, dashes and underscores, no spaces.
     */
    public static final Pattern USERNAME_FORMAT = Pattern.compile("[a-zA-Z0-9._\\-]+");

    /**
     * A password: at least 8 characters.
     */
    public static final Pattern PASSWORD_FORMAT = Pattern.compile(".{8,}");

    private PatternUtils() {
    }
}
