/*
 * Wraps a single int as a Realm object. The public getter and setter go through the
 * realmGet$/realmSet$ accessors, which read and write the plain field.
 */
package com.brareno.android.api.realm.models;

import io.realm.RealmIntRealmProxyInterface;
import io.realm.RealmObject;

public class RealmInt extends RealmObject implements RealmIntRealmProxyInterface {
    private int val;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads them.
     */
    public RealmInt(){
        //empty
    }
    public RealmInt(int val) {
        setVal(val);
    }

    public int getVal() {
        return realmGet$val();
    }

    public void setVal(int val) {
        realmSet$val(val);
    }

    @Override
    public int realmGet$val() {
        return val;
    }

    @Override
    public void realmSet$val(int val) {
        this.val = val;
    }
}
