/*
 * Declares realmGet$/realmSet$ accessor pairs for a stream team's id, name, Thumbnails object,
 * score and update time.
 */
package io.realm;

import com.brareno.android.api.realm.models.v1.Thumbnails;

import java.util.Date;

public interface StreamTeamRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);

    public String realmGet$name();
    public void realmSet$name(String value);

    public Thumbnails realmGet$thumbnails();
    public void realmSet$thumbnails(Thumbnails value);

    /**
     * Score is stored as a String, not a number.
     */
    public String realmGet$score();
    public void realmSet$score(String value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
