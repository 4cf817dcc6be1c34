/*
 * Model subclass whose only field is a package-private Object named result.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;

public class EmptyResponse extends Model {

    Object result;

    public EmptyResponse(){
        super();
    }

}
