/*
 * Declares accessors for a String id, a nested MobileProductPayload object and a realmUpdatedAt
 * Date, so the payload's fields are reached through that nested object.
 */
package io.realm;

import com.brareno.android.api.realm.models.v1.MobileProductPayload;

import java.util.Date;

public interface MobileProductRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public MobileProductPayload realmGet$payload();
    public void realmSet$payload(MobileProductPayload value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
