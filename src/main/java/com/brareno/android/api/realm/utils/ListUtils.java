/*
 * Converts a Realm list of RealmInt wrappers into a plain ArrayList of Integer values.
 */
package com.brareno.android.api.realm.utils;

import com.brareno.android.api.realm.models.RealmInt;

import io.realm.RealmList;

import java.util.ArrayList;

public final class ListUtils {

    private ListUtils() {}

    /**
     * Keeps list order and always returns a new list; a null input gives an empty list, never
     * null.
     */
    public static ArrayList<Integer> toIntegerList(RealmList<RealmInt> list) {
        ArrayList<Integer> intList = new ArrayList<>();
        if (list != null) {
            for (RealmInt item : list) {
                intList.add(item.getVal());
            }
        }
        return intList;
    }
}
