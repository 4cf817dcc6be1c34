/*
 * Realm-persisted holder for one mobile product: a string primary key, an update stamp and a
 * MobileProductPayload of id lists. setRealmId pins the key to a fixed constant, so every instance
 * given that call shares one primary key and maps to the same row.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.MobileProductRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MobileProduct extends RealmObject implements MobileProductRealmProxyInterface {

    /**
     * This value is what setRealmId writes into the primary key.
     */
    private static final String PRODUCT_ID = "1";

    @PrimaryKey
    private String id;
    private Date realmUpdatedAt;

    private MobileProductPayload payload;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Ignore
    private int realmId;

    public int getRealmId() {
        return realmId;
    }

    /**
     * The argument is not used. The call stores PRODUCT_ID as the id, so the primary key comes out
     * the same whatever number is passed.
     */
    public void setRealmId(int realmId) {
        realmSet$id(PRODUCT_ID);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    public MobileProductPayload getPayload() {
        return realmGet$payload();
    }

    public void setPayload(MobileProductPayload payload) {
        realmSet$payload(payload);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public MobileProductPayload realmGet$payload() {
        return payload;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$payload(MobileProductPayload payload) {
        this.payload = payload;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }
}
