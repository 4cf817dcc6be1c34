package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FavoriteTeam extends RealmObject {

    @PrimaryKey
    public int id;
    public String name;
    public String abbrev;
    public Thumbnails2 thumbnails;
    public String primary_color;
    public String secondary_color;
    public String league_name;
    public String organization_name;
    public int sport_id;

    public String getThumbnailUrl() {
        return (thumbnails == null) ? "" : thumbnails.getThumbnailUrl();
    }
}
