/*
 * Model subclass carrying a single NginGame object in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.NginGame;

public class NginGameResponse extends Model {

    public NginGame result;

    public NginGameResponse(){
        super();
    }

}
