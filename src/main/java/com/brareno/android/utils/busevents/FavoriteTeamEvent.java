/*
 * Pairs a favorite flag and team id with an rx Subscriber<Void>; every field has a setter, so the
 * event can be changed after it is built.
 */
package com.brareno.android.utils.busevents;

import rx.Subscriber;

public class FavoriteTeamEvent {

    private boolean mFavorite;
    private int mTeamId;
    /**
     * Kept as given, without a null check, so every holder of this event shares the same
     * subscriber instance.
     */
    private Subscriber<Void> mSubscriber;

    public FavoriteTeamEvent(boolean favorite, int teamId, Subscriber<Void> subscriber){
        this.mFavorite = favorite;
        this.mTeamId = teamId;
        this.mSubscriber = subscriber;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
    }

    public int getTeamId() {
        return mTeamId;
    }

    public void setTeamId(int teamId) {
        mTeamId = teamId;
    }

    public Subscriber<Void> getSubscriber() {
        return mSubscriber;
    }

    public void setSubscriber(Subscriber<Void> subscriber) {
        mSubscriber = subscriber;
    }
}
