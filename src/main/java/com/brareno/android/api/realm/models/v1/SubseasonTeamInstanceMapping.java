/*
 * Records which team instance a team uses in a given subseason, as a Realm row whose String key
 * joins both ids.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class SubseasonTeamInstanceMapping  extends RealmObject {

    private int subseason_id;
    private int team_instance_id;
    @PrimaryKey
    private String id;

    @Ignore
    private int realmId;

    public SubseasonTeamInstanceMapping(){

    }

    public int getSubseason_id() {
        return subseason_id;
    }

    public void setSubseason_id(int subseason_id) {
        this.subseason_id = subseason_id;
    }

    public int getTeam_instance_id() {
        return team_instance_id;
    }

    public void setTeam_instance_id(int team_instance_id) {
        this.team_instance_id = team_instance_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRealmId() {
        return realmId;
    }

    // The argument is unused; the primary key is built from the subseason and team instance ids.
    public void setRealmId(int realmId) {
        // For example, subseason 12 with team instance 7 gives "12_7"; both ids must be set first,
        // or 0 is used in their place.
        this.id =  String.valueOf(subseason_id) +"_" + String.valueOf(team_instance_id);
    }
}
