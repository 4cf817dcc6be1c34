/*
 * Model subclass with a package-private result field typed as a list of Object.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;

import java.util.List;

public class EmptyCollection extends Model {

    List<Object> result;

    public EmptyCollection(){
        super();
    }

}
