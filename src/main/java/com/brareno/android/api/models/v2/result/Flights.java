/*
 * Model subclass holding an ArrayList of Flight objects in public result.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Flight;
import com.brareno.android.api.models.v2.Model;

import java.util.ArrayList;

public class Flights extends Model {
    public ArrayList<Flight> result;
}
