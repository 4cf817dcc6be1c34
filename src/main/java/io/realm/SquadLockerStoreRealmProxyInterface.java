package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a store record: an int id and a second int store id, the store's url
 * and status strings, and three dates (open_date, close_date and realmUpdatedAt).
 */
public interface SquadLockerStoreRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$squad_locker_store_id();
    public void realmSet$squad_locker_store_id(int value);
    public String realmGet$squad_locker_store_url();
    public void realmSet$squad_locker_store_url(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public Date realmGet$open_date();
    public void realmSet$open_date(Date value);
    public Date realmGet$close_date();
    public void realmSet$close_date(Date value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
