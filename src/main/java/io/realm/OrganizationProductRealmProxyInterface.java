/*
 * Declares realmGet$ and realmSet$ accessor pairs for a record with three int ids, several String
 * name, key and status fields, a realmUpdatedAt Date and a json String.
 */
package io.realm;

import java.util.Date;

public interface OrganizationProductRealmProxyInterface {
    /**
     * The id, organization_id and product_id accessors use primitive int, so these values can
     * never be null.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$organization_id();
    public void realmSet$organization_id(int value);
    public int realmGet$product_id();
    public void realmSet$product_id(int value);
    public String realmGet$product_name();
    public void realmSet$product_name(String value);
    public String realmGet$product_key();
    public void realmSet$product_key(String value);
    public String realmGet$product_description();
    public void realmSet$product_description(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$org_name();
    public void realmSet$org_name(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    /**
     * json is typed as a plain String, and these accessors neither parse nor validate its content.
     */
    public String realmGet$json();
    public void realmSet$json(String value);
}
