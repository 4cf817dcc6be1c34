/*
 * Model subclass that exposes a list of FeatureInstance objects through a public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.FeatureInstance;
import com.brareno.android.api.models.v2.Model;

import java.util.List;

public class FeatureInstanceCollection extends Model {

    public List<FeatureInstance> result;


}
