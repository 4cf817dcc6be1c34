/*
 * Represents a typed context, of which LeagueContext is one kind, with colors, seasons, thumbnails
 * and the contexts that own it. The owner getters scan owner_contexts on demand and cache the
 * organization, league and tournament owners in transient fields, which serializers that honor the
 * modifier leave out. Colors are parsed from strings into Android color ints on each call.
 */
package com.brareno.android.api.models.v2;

import android.graphics.Color;

import com.brareno.android.api.constants.ContextType;

import java.util.ArrayList;

public class ContextModel extends Model {

    public enum OwnerType {
        ORGANIZATION, LEAGUE, TOURNAMENT
    }

    public String id;
    public ContextType type;
    public String name;
    public String abbrev;
    public String short_name;
    public int sport_id;
    public String sport_name;
    public String primary_color;
    public String secondary_color;
    public ArrayList<Season> seasons;
    public Thumbnails thumbnails;
    private ArrayList<OwnerContext> owner_contexts;

    transient private OwnerContext mOrgOwnerContext, mLeagueOwnerContext, mTournamentOwnerContext;

    /**
     * A null string falls back to white. Any other string goes to Color.parseColor, which throws
     * IllegalArgumentException for text it cannot parse.
     */
    public int getPrimaryColor() {
        return primary_color == null ? Color.WHITE : Color.parseColor(primary_color);
    }

    public int getSecondaryColor() {
        return secondary_color == null ? Color.WHITE : Color.parseColor(secondary_color);
    }

    /**
     * Organization wins over tournament, and the league owner is never returned here. The scan
     * reruns while both caches are null, for example when owner_contexts holds only a league
     * entry.
     */
    public OwnerContext getPrimaryOwner() {
        if (mOrgOwnerContext == null && mTournamentOwnerContext == null) {
            parseOwnerContexts();
        }
        return mOrgOwnerContext != null ? mOrgOwnerContext : mTournamentOwnerContext;
    }

    public OwnerContext getOrgOwner() {
        if (mOrgOwnerContext == null) {
            parseOwnerContexts();
        }
        return mOrgOwnerContext;
    }

    public OwnerContext getLeagueOwner() {
        if (mLeagueOwnerContext == null) {
            parseOwnerContexts();
        }
        return mLeagueOwnerContext;
    }

    public OwnerContext getTournamentOwner() {
        if (mTournamentOwnerContext == null) {
            parseOwnerContexts();
        }
        return mTournamentOwnerContext;
    }

    /**
     * Each entry is stored in the cache for its type, so with two entries of one type the later
     * one wins. A null list leaves all three caches unchanged.
     */
    private void parseOwnerContexts() {
        if (owner_contexts != null) {
            for (OwnerContext context : owner_contexts) {
                switch (context.type) {
                    case ORGANIZATION:
                        mOrgOwnerContext = context;
                        break;
                    case LEAGUE:
                        mLeagueOwnerContext = context;
                        break;
                    case TOURNAMENT:
                        mTournamentOwnerContext = context;
                        break;
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ContextModel)) {
            return false;
        }

        final ContextModel other = (ContextModel) obj;

        // Types must match. When this id is null, any other context of the same type counts as
        // equal.
        return type == other.type && (id == null || id.equals(other.id));
    }

    public static class Thumbnails{
        public String tiny;
        public String small;
        public String medium;
        public String large;
        public String large_square;
        public String extra_large;
    }

    public class Season {
        public String id;
        public String name;
    }

    public class OwnerContext {
        public OwnerType type;
        public String id;
        public String name;
    }
}
