package com.brareno.android.api.realm.models.v2;

import com.brareno.android.api.realm.utils.TeamModelUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventTeam extends RealmObject {

    @PrimaryKey
    public int id;
    public String name;
    public String primary_color;
    public Thumbnails2 thumbnails;

    public int getTeamColor() {
        return TeamModelUtils.getTeamColor(primary_color);
    }

    public String getThumbnailUrl() {
        return (thumbnails == null) ? null : thumbnails.getThumbnailUrl();
    }
}
