/*
 * Declares realmGet$/realmSet$ accessor pairs for a team record. It holds lists of Season, League,
 * Sites, TeamInstance, RealmInt and SubseasonTeamInstanceMapping entries, along with a Thumbnails
 * object, display strings, sport details, a json String and an update time. Unlike
 * Team2RealmProxyInterface, it has no Permissions object, no Variable lists and no realmId.
 */
package io.realm;

import com.brareno.android.api.realm.models.RealmInt;
import com.brareno.android.api.realm.models.v1.League;
import com.brareno.android.api.realm.models.v1.Season;
import com.brareno.android.api.realm.models.v1.Sites;
import com.brareno.android.api.realm.models.v1.SubseasonTeamInstanceMapping;
import com.brareno.android.api.realm.models.v1.TeamInstance;
import com.brareno.android.api.realm.models.v1.Thumbnails;

import java.util.Date;

public interface TeamRealmProxyInterface {
    public RealmList<Season> realmGet$seasons();
    public void realmSet$seasons(RealmList<Season> value);

    public RealmList<League> realmGet$leagues();
    public void realmSet$leagues(RealmList<League> value);

    public RealmList<Sites> realmGet$sites();
    public void realmSet$sites(RealmList<Sites> value);

    /**
     * team_instances holds TeamInstance objects directly, while subseason_team_instance_mapping
     * below stores only int team_instance_id and subseason_id values.
     */
    public RealmList<TeamInstance> realmGet$team_instances();
    public void realmSet$team_instances(RealmList<TeamInstance> value);

    /**
     * button_title, site_name, name, abbrev and league_name are Strings that may read null.
     */
    public String realmGet$button_title();
    public void realmSet$button_title(String value);

    public String realmGet$site_name();
    public void realmSet$site_name(String value);

    public String realmGet$name();
    public void realmSet$name(String value);

    public String realmGet$abbrev();
    public void realmSet$abbrev(String value);

    /**
     * id and sport_id are primitive ints, so an unset value reads as 0.
     */
    public int realmGet$id();
    public void realmSet$id(int value);

    public Thumbnails realmGet$thumbnails();
    public void realmSet$thumbnails(Thumbnails value);

    public String realmGet$primary_color();
    public void realmSet$primary_color(String value);

    public String realmGet$secondary_color();
    public void realmSet$secondary_color(String value);

    public int realmGet$sport_id();
    public void realmSet$sport_id(int value);

    public String realmGet$sport_name();
    public void realmSet$sport_name(String value);

    /**
     * current_subseason_ids is a list of RealmInt entries, so several current subseasons can be
     * stored at once.
     */
    public RealmList<RealmInt> realmGet$current_subseason_ids();
    public void realmSet$current_subseason_ids(RealmList<RealmInt> value);

    public String realmGet$league_name();
    public void realmSet$league_name(String value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);

    public String realmGet$json();
    public void realmSet$json(String value);

    public RealmList<SubseasonTeamInstanceMapping> realmGet$subseason_team_instance_mapping();
    public void realmSet$subseason_team_instance_mapping(RealmList<SubseasonTeamInstanceMapping> value);
}
