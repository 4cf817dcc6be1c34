/*
 * Ties an enabled flag and a ContactPreference to one typed context.
 */
package com.brareno.android.api.models.v2;

public class AlertPreference {
    public int id;
    public int context_id;
    public String context_type;
    public ContactPreference contact_preference;
    public boolean enabled;
}
