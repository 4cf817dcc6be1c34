/*
 * Carries app settings from the API as strings: names, ids, accent color, product key, analytics
 * ids and the assets base URL.
 */
package com.brareno.android.api.models.v2;

public class AppConfiguration extends Model{
    public String app_name;
    public String internal_app_name;
    public String app_short_name;
    public String application_id;
    public String organization_id;
    public String accent_color;
    public String boss_product_key;
    public String google_analytics_property_ids;
    public String public_assets_base_url;
}
