/*
 * Represents one team message with its sender, recipients and the mail folder it was listed in,
 * plus helpers that format these for display. Recipient names are shown either as the first name
 * plus a count of the rest, or as a full list with one name per line. The folder checks compare
 * mail_folder_name against the fixed Sent and Trash names.
 */
package com.brareno.android.api.models.v2;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;

public class TeamMessage extends Model {
    public static final String RECIPIENT_ALL = "all";
    public static final String MODE_PLAIN_TEXT = "plaintext";

    public static final String REPLY_PREFIX = "Re:";

    public static final String INBOX = "Inbox";
    public static final String SENT = "Sent";
    public static final String TRASH = "Trash";

    public int id;
    public boolean read;
    public DateTime sent_on;
    public String subject;
    public String body;
    public String mode;
    public ArrayList<Integer> from_persona_ids;
    public String from_user;
    public int from_user_id;

    public ArrayList<Recipient> recipients;

    public String mail_folder_name;

    public class Recipient {
        public int id;
        public String name;
    }

    /**
     * Adds "Re:" only once: a subject that already starts with it is returned unchanged, so
     * replying to a reply does not stack prefixes.
     */
    public String getReplySubject() {
        if (subject != null && subject.startsWith(REPLY_PREFIX)) {
            return subject;
        } else {
            return String.format(Locale.US, "%s %s", REPLY_PREFIX, subject);
        }
    }

    /**
     * Treats the first persona id as the sender and returns -1 when the list is null or empty.
     */
    public int getSenderPersonaId() {
        if (from_persona_ids != null && from_persona_ids.size() > 0) {
            return from_persona_ids.get(0);
        } else {
            return -1;
        }
    }

    public ArrayList<Integer> getSenderPersonaIds() {
        return from_persona_ids;
    }

    /**
     * With recipients Ann, Bo and Cy this gives "Ann + 2 more"; one recipient gives just the name,
     * and none gives an empty string.
     */
    public String getRecipientsShort() {
        String recipientsString = "";
        if (recipients != null && recipients.size() > 0) {
            if (recipients.size() > 1) {
                recipientsString = String.format(Locale.getDefault(), "%s + %d more", getFirstRecipientName(), recipients.size() - 1);
            } else {
                recipientsString = getFirstRecipientName();
            }
        }
        return recipientsString;
    }

    /**
     * The comma and CRLF separator is added only once the string is non-empty, so there is no
     * leading or trailing separator.
     */
    public String getRecipientsLong() {
        String recipientsString = "";
        if (recipients != null && recipients.size() > 0) {
            for (Recipient recipient : recipients) {
                if (recipientsString.length() > 0) {
                    recipientsString += ",\r\n";
                }
                recipientsString += recipient.name;
            }
        }
        return recipientsString;
    }

    public int getRecipientsCount() {
        return recipients != null ? recipients.size() : 0;
    }

    /**
     * Reads index 0 directly, so callers must first check that recipients is non-null and
     * non-empty.
     */
    private String getFirstRecipientName() {
        return recipients.get(0).name;
    }

    /**
     * Folder names are compared exactly, so a differently cased name counts as neither sent nor
     * trashed.
     */
    public boolean isSentMessage() {
        return SENT.equals(mail_folder_name);
    }

    public boolean isTrashedMessage() {
        return TRASH.equals(mail_folder_name);
    }
}
