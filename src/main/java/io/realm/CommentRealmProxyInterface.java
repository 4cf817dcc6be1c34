/*
 * Declares realmGet$ and realmSet$ accessor pairs for the stored fields of a single comment: its
 * ids, text, commenter name, approval flag and two Date values.
 */
package io.realm;

import java.util.Date;

public interface CommentRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * comment_element_id and persona_id are plain int values, not object links, so related records
     * are matched by id rather than reached through a reference.
     */
    public int realmGet$comment_element_id();
    public void realmSet$comment_element_id(int value);
    public int realmGet$persona_id();
    public void realmSet$persona_id(int value);
    public String realmGet$comment_text();
    public void realmSet$comment_text(String value);
    public String realmGet$commenters_name();
    public void realmSet$commenters_name(String value);
    public boolean realmGet$approved();
    public void realmSet$approved(boolean value);
    public Date realmGet$created_at();
    public void realmSet$created_at(Date value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
