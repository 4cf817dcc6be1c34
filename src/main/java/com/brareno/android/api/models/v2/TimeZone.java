/*
 * Plain holder for one time zone entry: identifier, display name, offset text, country code and
 * country name.
 */
package com.brareno.android.api.models.v2;

public class TimeZone extends Model{
    public String identifier;
    public String name;
    public String offset;
    public String country_code;
    public String country_name;
}
