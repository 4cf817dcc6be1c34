/*
 * Wraps a single String as a Realm object. The public getter and setter route through the
 * realmGet$/realmSet$ accessors, which here read and write the private field.
 */
package com.brareno.android.api.realm.models;

import io.realm.RealmObject;
import io.realm.RealmStringRealmProxyInterface;

public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {

    private String val;

    /**
     * Realm needs a public no-argument constructor to create instances itself.
     */
    public RealmString() {
        // empty
    }

    public RealmString(String val) {
        setVal(val);
    }

    public String getVal() {
        return realmGet$val();
    }

    public void setVal(String val) {
        realmSet$val(val);
    }

    @Override
    public String realmGet$val() {
        return val;
    }

    @Override
    public void realmSet$val(String val) {
        this.val = val;
    }
}
