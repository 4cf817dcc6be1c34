/*
 * Model subclass carrying a list of Bracket objects in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Bracket;
import com.brareno.android.api.models.v2.Model;

import java.util.List;

public class Brackets extends Model {
    public List<Bracket> result;
}
