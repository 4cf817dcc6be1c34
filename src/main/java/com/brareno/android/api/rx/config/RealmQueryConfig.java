package com.brareno.android.api.rx.config;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * This class is used for lazy loading of calling a Realm.where() query, for when a query is built
 * too early and has a throw exception
 *
 * In addition to storing the desired class, it stores various configs which can be used
 * to build a Realm.where() query by calling getQuery(realm) and passing the current realm in.
 *
 */
public class RealmQueryConfig {
    @SuppressWarnings("unchecked")
    private Class mClass;
    /**
     * Created on first addEqualityInt. Adding the same field again replaces its value.
     */
    private HashMap<String, Integer> mSearchEqualityInt;
    private Date mStartDate;
    private String mStartDateName;
    private Date mEndDate;
    private String mEndDateName;
    /**
     * Once set there is no way to clear it; getQuery then ignores every other criterion.
     */
    private boolean mPurgeTable;
    /**
     * @param clazz The {@link io.realm.RealmObject} class that the query should
     *              run against
     */
    @SuppressWarnings("unchecked")
    public RealmQueryConfig(Class clazz){
        this.mClass = clazz;
    }

    /**
     * Marks the query to match the whole table, ignoring all other criteria
     */
    public void purgeAllStale() {
        // The built query matches every row of the class's table.
        this.mPurgeTable = true;
    }

    /**
     * This adds an equality search criteria to the query.
     * @param field name of the field in the model
     * @param value value the field has to equal
     */
    public void addEqualityInt(String field, int value) {
        if(this.mSearchEqualityInt == null) {
            this.mSearchEqualityInt = new HashMap<>();
        }
        this.mSearchEqualityInt.put(field, value);
    }

    /**
     * This adds a seach criteria to the request such that the object returned in the results
     * must have a Date on or after the passed in date.
     *
     * Since this only stores one field, there also isn't support for chaining
     * multiple ".greaterThanOrEqualTo(field, value)" predicated queries
     *
     * @param startFieldName name of the field in the model whose value needs to be >= date
     * @param start lowest valid date for this field to be
     */
    public void setStartDateInclusive(String startFieldName, Date start ) {
        // Only one lower bound is kept; a second call replaces both the field name and the date.
        this.mStartDateName = startFieldName;
        this.mStartDate = start;
    }

    /**
     * This adds a seach criteria to the request such that the object returned in the results
     * must have a Date on or before the passed in date.
     *
     * Since this only stores one field, there also isn't support for chaining
     * multiple "lessThanOrEqualTo(field, date)" predicated queries
     *
     * @param endFieldName name of the field in the model whose value needs to be <= date
     * @param end highest valid date for this field to be
     */
    public void setEndDateInclusive(String endFieldName, Date end ) {
        // Only one upper bound is kept; a second call replaces both the field name and the date.
        this.mEndDateName = endFieldName;
        this.mEndDate = end;
    }

    /**
     * Will assemble and return a {@link io.realm.RealmQuery} based on
     * created current settings.
     *
     * @param realm The current Realm, without which no Realm query can be made
     * @return The built RealmQuery from the stored {@link RealmQueryConfig} instance
     */
    @SuppressWarnings("unchecked")
    public RealmQuery getQuery(Realm realm) {
        // The query is created only here, against the realm passed at call time, not when the
        // config is built.
        RealmQuery query = realm.where(this.mClass);
        if (!this.mPurgeTable) {
            // Chained equalTo calls are combined as AND, so map iteration order does not matter.
            if (this.mSearchEqualityInt != null && !this.mSearchEqualityInt.isEmpty()) {
                Iterator<Map.Entry<String, Integer>> entries = this.mSearchEqualityInt.entrySet().iterator();
                Map.Entry<String, Integer> pair;
                while (entries.hasNext()) {
                    pair = entries.next();
                    query = query.equalTo(pair.getKey(), pair.getValue());
                }
            }
            // The bound applies only when a date is set; a field name without a date is ignored.
            if (this.mStartDate != null) {
                query = query.greaterThanOrEqualTo(this.mStartDateName, this.mStartDate);
            }
            if (this.mEndDate != null) {
                query = query.lessThanOrEqualTo(this.mEndDateName, this.mEndDate);
            }
        }
        // With purge set or no criteria, this is an unfiltered query over the whole class.
        return query;
    }
}
