/*
 * One feature entry: key, label, release stage, and whether it is enabled, usable and user
 * controlled.
 */
package com.brareno.android.api.models.v2;

public class FeatureInstance extends Model {

    public int id;
    public String key;
    public String label;
    public String release_stage;
    public boolean enabled;
    public boolean can_use;
    public boolean user_controlled;
}
