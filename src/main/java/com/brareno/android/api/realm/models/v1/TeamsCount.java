/*
 * A Realm model holding a single count. The accessors go through realmGet$ and realmSet$, so
 * Realm's generated proxy can supply the stored value for managed objects, while unmanaged objects
 * use the field itself.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.TeamsCountRealmProxyInterface;

/**
 * The number of teams matching a /teams/count query
 */
public class TeamsCount extends RealmObject implements TeamsCountRealmProxyInterface {

    private int count;

    public int getCount() {
        return realmGet$count();
    }

    public void setCount(int count) {
        realmSet$count(count);
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public void realmSet$count(int count) {
        this.count = count;
    }
}
