/*
 * Links a persona to a typed resource with a preference value and an enabled flag.
 */
package com.brareno.android.api.models.v2;

public class ContactPreference {
    public int id;
    public int persona_id;
    public int resource_id;
    public String resource_type;
    public String contact_preference_value;
    public boolean enabled;
}
