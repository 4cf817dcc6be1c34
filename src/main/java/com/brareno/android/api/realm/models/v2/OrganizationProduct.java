/*
 * Links an organization to one of its products and stores the link in Realm. The record's own id
 * is the primary key, and organization_id is indexed for lookups by organization. Besides names,
 * key, description and status, it keeps the record's raw JSON string and a local update timestamp.
 * Every public accessor forwards to a realmGet$/realmSet$ proxy-interface method, which Realm's
 * generated proxy overrides for managed objects. Only those interface implementations touch the
 * fields.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.OrganizationProductRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Simple model class to deserialize JSON data containing org data.
 * Extends RealmObject so it can be stored in Realm.
 */

@SuppressWarnings("unused")
public class OrganizationProduct extends RealmObject implements OrganizationProductRealmProxyInterface {

    /**
     * Primary key: this is the record's own id, not the organization or product id, so one
     * organization can have many rows.
     */
    @PrimaryKey
    private int id;
    /**
     * Indexed so that Realm queries filtering on organization run faster; the values are not
     * unique.
     */
    @Index
    private int organization_id;
    /**
     * Product id kept as a plain column with no uniqueness rule, so the same product may appear
     * under several organizations.
     */
    private int product_id;
    private String org_name;
    private String product_key;
    /**
     * Raw JSON text stored as given; no method here parses it or keeps it in step with the other
     * fields.
     */
    private String json;
    private String product_name;
    private String product_description;
    /**
     * Free-form status string; no values are checked here.
     */
    private String status;
    /**
     * Local timestamp set only by callers through setRealmUpdatedAt.
     */
    private Date realmUpdatedAt;

    /**
     * The getters and setters below must keep going through realmGet$/realmSet$. Reading a field
     * directly on a managed object returns the Java default instead of the stored value.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    public String getJson() {
        return realmGet$json();
    }

    public void setJson(String json) {
        realmSet$json(json);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public int getOrganization_id() {
        return realmGet$organization_id();
    }

    public void setOrganization_id(int organization_id) {
        realmSet$organization_id(organization_id);
    }

    public String getOrg_name() {
        return realmGet$org_name();
    }

    public void setOrg_name(String org_name) {
        realmSet$org_name(org_name);
    }

    public int getProduct_id() {
        return realmGet$product_id();
    }

    public void setProduct_id(int product_id) {
        realmSet$product_id(product_id);
    }

    public String getProduct_key() {
        return realmGet$product_key();
    }

    public void setProduct_key(String product_key) {
        realmSet$product_key(product_key);
    }

    public String getProduct_name() {
        return realmGet$product_name();
    }

    public void setProduct_name(String product_name) {
        realmSet$product_name(product_name);
    }

    public String getProduct_description() {
        return realmGet$product_description();
    }

    public void setProduct_description(String product_description) {
        realmSet$product_description(product_description);
    }

    /**
     * Proxy-interface implementations; an unmanaged instance reads and writes its fields through
     * these.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$json() {
        return json;
    }

    @Override
    public String realmGet$org_name() {
        return org_name;
    }

    @Override
    public int realmGet$organization_id() {
        return organization_id;
    }

    @Override
    public String realmGet$product_description() {
        return product_description;
    }

    @Override
    public int realmGet$product_id() {
        return product_id;
    }

    @Override
    public String realmGet$product_key() {
        return product_key;
    }

    @Override
    public String realmGet$product_name() {
        return product_name;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$json(String json) {
        this.json = json;
    }

    @Override
    public void realmSet$org_name(String org_name) {
        this.org_name = org_name;
    }

    @Override
    public void realmSet$organization_id(int organization_id) {
        this.organization_id = organization_id;
    }

    @Override
    public void realmSet$product_description(String product_description) {
        this.product_description = product_description;
    }

    @Override
    public void realmSet$product_id(int product_id) {
        this.product_id = product_id;
    }

    @Override
    public void realmSet$product_key(String product_key) {
        this.product_key = product_key;
    }

    @Override
    public void realmSet$product_name(String product_name) {
        this.product_name = product_name;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }
}
