/*
 * Wraps a list of typed Models that starts empty rather than null.
 */
package com.brareno.android.api.models.v2;

import java.util.ArrayList;
import java.util.List;

public class ResultsModel<M extends Model> extends Model {
    public List<M> result = new ArrayList<M>();
}
