/*
 * Model subclass that exposes a list of AlertPreference objects through its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.AlertPreference;
import com.brareno.android.api.models.v2.Model;

import java.util.List;

public class AlertPreferenceCollection extends Model {

    public List<AlertPreference> result;


}
