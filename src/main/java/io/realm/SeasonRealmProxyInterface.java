package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a season's id, realmUpdatedAt date and subseasons, which is typed as a
 * raw RealmList.
 */
public interface SeasonRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public RealmList realmGet$subseasons();
    public void realmSet$subseasons(RealmList value);
}
