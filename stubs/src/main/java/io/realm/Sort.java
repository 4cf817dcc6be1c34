// Stands in for Realm's runtime (io.realm.Sort): the order of a sorted query or result.
package io.realm;

/**
 * Unlike Realm's Sort, these carry no boolean value or getValue().
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
