/*
 * Routes each per-model schema and object operation of the persistence layer to the generated
 * proxy class for one model type from a fixed list. A single immutable set names the supported
 * models. Each dispatch method compares the incoming Class against that list one entry at a time
 * with equals, then calls the static method of the matching RealmProxy class. When nothing
 * matches, it throws the exception built by getMissingProxyClassException. Table creation, schema
 * description, table validation and table naming work from a Class alone, while newInstance,
 * copyOrUpdate and createDetachedCopy build or copy objects. The only state is the static model
 * set and the object context that newInstance fills and clears around each proxy construction.
 */
package io.realm;

import com.brareno.android.api.realm.models.RealmInt;
import com.brareno.android.api.realm.models.RealmString;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v1.Comment;
import com.brareno.android.api.realm.models.v1.CommentElement;
import com.brareno.android.api.realm.models.v1.Event;
import com.brareno.android.api.realm.models.v1.League;
import com.brareno.android.api.realm.models.v1.Location;
import com.brareno.android.api.realm.models.v1.MediaGallery;
import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;
import com.brareno.android.api.realm.models.v1.MobileProduct;
import com.brareno.android.api.realm.models.v1.MobileProductPayload;
import com.brareno.android.api.realm.models.v1.PushSubscription;
import com.brareno.android.api.realm.models.v1.Season;
import com.brareno.android.api.realm.models.v1.Sites;
import com.brareno.android.api.realm.models.v1.StatModule;
import com.brareno.android.api.realm.models.v1.StatType;
import com.brareno.android.api.realm.models.v1.Stream;
import com.brareno.android.api.realm.models.v1.StreamTeam;
import com.brareno.android.api.realm.models.v1.Subseason;
import com.brareno.android.api.realm.models.v1.SubseasonTeamInstanceMapping;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v1.TeamInstance;
import com.brareno.android.api.realm.models.v1.TeamsCount;
import com.brareno.android.api.realm.models.v1.Thumbnails;
import com.brareno.android.api.realm.models.v1.UnapprovedItem;
import com.brareno.android.api.realm.models.v2.EmailAddress;
import com.brareno.android.api.realm.models.v2.EmptyResponse;
import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.EventInvitation;
import com.brareno.android.api.realm.models.v2.EventInvitePersona;
import com.brareno.android.api.realm.models.v2.EventTeam;
import com.brareno.android.api.realm.models.v2.FavoriteTeam;
import com.brareno.android.api.realm.models.v2.FeatureInstance;
import com.brareno.android.api.realm.models.v2.Game;
import com.brareno.android.api.realm.models.v2.GameTeam;
import com.brareno.android.api.realm.models.v2.League2;
import com.brareno.android.api.realm.models.v2.OrganizationProduct;
import com.brareno.android.api.realm.models.v2.Permissions;
import com.brareno.android.api.realm.models.v2.Position;
import com.brareno.android.api.realm.models.v2.ProfileImage;
import com.brareno.android.api.realm.models.v2.Recur;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.realm.models.v2.Rsvp;
import com.brareno.android.api.realm.models.v2.Season2;
import com.brareno.android.api.realm.models.v2.SquadLockerStore;
import com.brareno.android.api.realm.models.v2.StandingsElement;
import com.brareno.android.api.realm.models.v2.StandingsModule;
import com.brareno.android.api.realm.models.v2.Subseason2;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.realm.models.v2.TeamMenuItem;
import com.brareno.android.api.realm.models.v2.Thumbnails2;
import com.brareno.android.api.realm.models.v2.TimingEvent;
import com.brareno.android.api.realm.models.v2.User;
import com.brareno.android.api.realm.models.v2.UserContainer;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.realm.models.v2.Variable;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class has no access modifier, so code outside io.realm reaches it only through the
 * RealmProxyMediator type it extends. Every dispatch method below tests the models in the same
 * order as the add calls in the static block. That order never changes which branch matches,
 * because a Class equals only itself. It does fix how many comparisons a lookup costs: the first
 * entry costs one test and the last costs fifty-nine.
 */
@RealmModule
class ApiLibraryModuleMediator extends RealmProxyMediator {

    /**
     * Holds the model types this mediator reports as supported. It is assigned once, during class
     * initialisation, and never replaced afterwards. Because the backing set is a HashSet,
     * iterating it does not follow the order in which the add calls are written, so callers must
     * not rely on that order.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The set is filled through a local variable and published only after the last add. This
        // means MODEL_CLASSES is never observed half-built, and the final field is assigned
        // exactly once, as the language requires.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        // Each add registers one model class, and the fifty-nine calls name fifty-nine distinct
        // classes. A repeated class would be silently ignored by the HashSet rather than rejected.
        // Registering a class here does not by itself make it work: every dispatch chain below
        // also needs a matching branch, or that class fails there.
        modelClasses.add(StatType.class);
        modelClasses.add(RosterPlayer.class);
        modelClasses.add(Thumbnails.class);
        // League2 and League are separate classes, imported from the v2 and v1 model packages.
        // Each has its own entry here and its own proxy, so neither shares a table or a branch
        // with the other.
        modelClasses.add(League2.class);
        modelClasses.add(Team.class);
        modelClasses.add(EventInvitePersona.class);
        modelClasses.add(EventTeam.class);
        modelClasses.add(Subseason2.class);
        modelClasses.add(PushSubscription.class);
        modelClasses.add(Variable.class);
        modelClasses.add(MobileProduct.class);
        modelClasses.add(StandingsElement.class);
        modelClasses.add(OrganizationProduct.class);
        modelClasses.add(Rsvp.class);
        modelClasses.add(UserProfile.class);
        // User, UserProfile and UserContainer are three unrelated entries as far as this mediator
        // is concerned. Exact Class equality keeps them apart even though their names overlap.
        modelClasses.add(User.class);
        modelClasses.add(TeamsCount.class);
        modelClasses.add(CommentElement.class);
        modelClasses.add(Stream.class);
        modelClasses.add(TeamInstance.class);
        modelClasses.add(UnapprovedItem.class);
        modelClasses.add(MediaGalleryVideo.class);
        modelClasses.add(ProfileImage.class);
        modelClasses.add(EventInvitation.class);
        modelClasses.add(SubseasonTeamInstanceMapping.class);
        modelClasses.add(StandingsModule.class);
        modelClasses.add(StreamTeam.class);
        modelClasses.add(GameTeam.class);
        modelClasses.add(TimingEvent.class);
        modelClasses.add(MobileProductPayload.class);
        // TeamPermissions is imported from the local models package rather than v1 or v2. It is
        // nonetheless registered and dispatched in exactly the same way as every other entry.
        modelClasses.add(TeamPermissions.class);
        modelClasses.add(MediaGalleryPhoto.class);
        modelClasses.add(Position.class);
        modelClasses.add(Event2.class);
        modelClasses.add(EmptyResponse.class);
        modelClasses.add(UserContainer.class);
        modelClasses.add(SquadLockerStore.class);
        modelClasses.add(League.class);
        modelClasses.add(Permissions.class);
        modelClasses.add(Location.class);
        modelClasses.add(MediaGallery.class);
        modelClasses.add(StatModule.class);
        modelClasses.add(FavoriteTeam.class);
        modelClasses.add(Team2.class);
        modelClasses.add(Recur.class);
        // RealmInt, like RealmString further down, comes from the top-level models package rather
        // than a versioned one. It is handled like any other model, with its own proxy in every
        // chain.
        modelClasses.add(RealmInt.class);
        modelClasses.add(Season2.class);
        modelClasses.add(Comment.class);
        modelClasses.add(Thumbnails2.class);
        modelClasses.add(Event.class);
        modelClasses.add(FeatureInstance.class);
        modelClasses.add(Game.class);
        modelClasses.add(RealmString.class);
        modelClasses.add(EmailAddress.class);
        modelClasses.add(Sites.class);
        modelClasses.add(Season.class);
        modelClasses.add(TeamMenuItem.class);
        modelClasses.add(UserFavorite.class);
        // Subseason is the final entry, so in each dispatch chain it is reached only after
        // fifty-eight failed comparisons.
        modelClasses.add(Subseason.class);
        // unmodifiableSet wraps the local set instead of copying it. Once the local variable goes
        // out of scope, no reference that can modify the contents remains. Any mutation attempted
        // through the wrapper throws UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the backing table for one model by handing the SharedRealm to that model's proxy
     * initTable and returning the Table it produces. The match uses exact Class equality, so a
     * subclass of a model, or a proxy class itself, matches no branch and ends in an exception
     * instead of a table.
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        // This check runs before any comparison, so a class rejected here never reaches the branch
        // chain or the SharedRealm.
        checkClass(clazz);

        // The variable is assigned in every branch except the last, and the last branch throws.
        // The compiler can therefore prove the variable is definitely set at the return.
        Table table;
        // Worked example: createTable(Team.class, realm) fails the StatType, RosterPlayer,
        // Thumbnails and League2 tests. It matches on the fifth comparison and returns
        // TeamRealmProxy.initTable(realm).
        if (clazz.equals(StatType.class)) {
            table = StatTypeRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RosterPlayer.class)) {
            table = RosterPlayerRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Thumbnails.class)) {
            table = ThumbnailsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(League2.class)) {
            table = League2RealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Team.class)) {
            // Only the v1 Team class matches here. Team2.class passes this test and continues
            // until the forty-fourth comparison, where Team2RealmProxy builds its own table.
            table = TeamRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(EventInvitePersona.class)) {
            table = EventInvitePersonaRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(EventTeam.class)) {
            table = EventTeamRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Subseason2.class)) {
            table = Subseason2RealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(PushSubscription.class)) {
            table = PushSubscriptionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Variable.class)) {
            table = VariableRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MobileProduct.class)) {
            table = MobileProductRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(StandingsElement.class)) {
            table = StandingsElementRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(OrganizationProduct.class)) {
            table = OrganizationProductRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Rsvp.class)) {
            table = RsvpRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(UserProfile.class)) {
            table = UserProfileRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(User.class)) {
            table = UserRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(TeamsCount.class)) {
            table = TeamsCountRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(CommentElement.class)) {
            table = CommentElementRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Stream.class)) {
            table = StreamRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(TeamInstance.class)) {
            table = TeamInstanceRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(UnapprovedItem.class)) {
            table = UnapprovedItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MediaGalleryVideo.class)) {
            table = MediaGalleryVideoRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(ProfileImage.class)) {
            table = ProfileImageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(EventInvitation.class)) {
            table = EventInvitationRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SubseasonTeamInstanceMapping.class)) {
            table = SubseasonTeamInstanceMappingRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(StandingsModule.class)) {
            table = StandingsModuleRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(StreamTeam.class)) {
            table = StreamTeamRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(GameTeam.class)) {
            table = GameTeamRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(TimingEvent.class)) {
            table = TimingEventRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MobileProductPayload.class)) {
            table = MobileProductPayloadRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(TeamPermissions.class)) {
            table = TeamPermissionsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MediaGalleryPhoto.class)) {
            table = MediaGalleryPhotoRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Position.class)) {
            table = PositionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Event2.class)) {
            table = Event2RealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(EmptyResponse.class)) {
            table = EmptyResponseRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(UserContainer.class)) {
            table = UserContainerRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SquadLockerStore.class)) {
            table = SquadLockerStoreRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(League.class)) {
            table = LeagueRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Permissions.class)) {
            table = PermissionsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Location.class)) {
            table = LocationRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MediaGallery.class)) {
            table = MediaGalleryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(StatModule.class)) {
            table = StatModuleRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(FavoriteTeam.class)) {
            table = FavoriteTeamRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Team2.class)) {
            table = Team2RealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Recur.class)) {
            table = RecurRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RealmInt.class)) {
            // RealmInt gets a table of its own through RealmIntRealmProxy, just like the larger
            // models. Nothing in this method treats small wrapper types differently.
            table = RealmIntRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Season2.class)) {
            table = Season2RealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Comment.class)) {
            table = CommentRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Thumbnails2.class)) {
            table = Thumbnails2RealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Event.class)) {
            table = EventRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(FeatureInstance.class)) {
            table = FeatureInstanceRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Game.class)) {
            table = GameRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(RealmString.class)) {
            table = RealmStringRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(EmailAddress.class)) {
            table = EmailAddressRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Sites.class)) {
            table = SitesRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Season.class)) {
            table = SeasonRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(TeamMenuItem.class)) {
            table = TeamMenuItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(UserFavorite.class)) {
            table = UserFavoriteRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Subseason.class)) {
            // This is the last successful branch; Subseason.class reaches it after all fifty-eight
            // earlier tests have failed.
            table = SubseasonRealmProxy.initTable(sharedRealm);
        } else {
            // Reached only when clazz equals none of the listed models. The exception comes from
            // the inherited helper and is thrown here, so this method never returns a null table.
            throw getMissingProxyClassException(clazz);
        }
        return table;
    }

    /**
     * Builds the schema description for one model inside the supplied RealmSchema by delegating to
     * the proxy's static createRealmObjectSchema. The mediator adds no fields or settings of its
     * own, so what the description contains depends entirely on the proxy chosen.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        checkClass(clazz);

        RealmObjectSchema obj;
        // Worked example: for Season2.class the chain matches on the forty-seventh test and
        // returns Season2RealmProxy.createRealmObjectSchema(realmSchema). Season.class passes over
        // that branch and matches only at the fifty-sixth.
        if (clazz.equals(StatType.class)) {
            obj = StatTypeRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RosterPlayer.class)) {
            obj = RosterPlayerRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Thumbnails.class)) {
            obj = ThumbnailsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(League2.class)) {
            obj = League2RealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Team.class)) {
            obj = TeamRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(EventInvitePersona.class)) {
            obj = EventInvitePersonaRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(EventTeam.class)) {
            obj = EventTeamRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Subseason2.class)) {
            obj = Subseason2RealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(PushSubscription.class)) {
            obj = PushSubscriptionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Variable.class)) {
            obj = VariableRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MobileProduct.class)) {
            obj = MobileProductRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(StandingsElement.class)) {
            obj = StandingsElementRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(OrganizationProduct.class)) {
            obj = OrganizationProductRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Rsvp.class)) {
            obj = RsvpRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UserProfile.class)) {
            obj = UserProfileRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(User.class)) {
            // User is the sixteenth entry, so createRealmObjectSchema(User.class, schema) runs
            // fifteen failed equals calls before reaching UserRealmProxy.
            obj = UserRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(TeamsCount.class)) {
            obj = TeamsCountRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(CommentElement.class)) {
            obj = CommentElementRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Stream.class)) {
            obj = StreamRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(TeamInstance.class)) {
            obj = TeamInstanceRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UnapprovedItem.class)) {
            obj = UnapprovedItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MediaGalleryVideo.class)) {
            obj = MediaGalleryVideoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ProfileImage.class)) {
            obj = ProfileImageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(EventInvitation.class)) {
            obj = EventInvitationRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SubseasonTeamInstanceMapping.class)) {
            obj = SubseasonTeamInstanceMappingRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(StandingsModule.class)) {
            obj = StandingsModuleRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(StreamTeam.class)) {
            obj = StreamTeamRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GameTeam.class)) {
            obj = GameTeamRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(TimingEvent.class)) {
            obj = TimingEventRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MobileProductPayload.class)) {
            obj = MobileProductPayloadRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(TeamPermissions.class)) {
            obj = TeamPermissionsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MediaGalleryPhoto.class)) {
            obj = MediaGalleryPhotoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Position.class)) {
            obj = PositionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Event2.class)) {
            obj = Event2RealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(EmptyResponse.class)) {
            obj = EmptyResponseRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UserContainer.class)) {
            obj = UserContainerRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SquadLockerStore.class)) {
            obj = SquadLockerStoreRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(League.class)) {
            obj = LeagueRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Permissions.class)) {
            obj = PermissionsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Location.class)) {
            obj = LocationRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MediaGallery.class)) {
            obj = MediaGalleryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(StatModule.class)) {
            obj = StatModuleRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(FavoriteTeam.class)) {
            obj = FavoriteTeamRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Team2.class)) {
            obj = Team2RealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Recur.class)) {
            obj = RecurRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RealmInt.class)) {
            obj = RealmIntRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Season2.class)) {
            obj = Season2RealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Comment.class)) {
            obj = CommentRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Thumbnails2.class)) {
            obj = Thumbnails2RealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Event.class)) {
            obj = EventRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(FeatureInstance.class)) {
            obj = FeatureInstanceRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Game.class)) {
            obj = GameRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(RealmString.class)) {
            obj = RealmStringRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(EmailAddress.class)) {
            obj = EmailAddressRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Sites.class)) {
            obj = SitesRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Season.class)) {
            obj = SeasonRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(TeamMenuItem.class)) {
            obj = TeamMenuItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(UserFavorite.class)) {
            obj = UserFavoriteRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Subseason.class)) {
            // Subseason, from the v1 package, matches only here. Subseason2 was already handled at
            // the eighth test by its own proxy.
            obj = SubseasonRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // A class that is missing from this chain fails here even if the other chains list it.
            // A new model must therefore be added to every chain, not only to MODEL_CLASSES.
            throw getMissingProxyClassException(clazz);
        }
        return obj;
    }

    /**
     * Checks an existing table against one model by delegating to its proxy's validateTable, and
     * returns the ColumnInfo that proxy produces. allowExtraColumns is forwarded unchanged and
     * never read here, so each proxy alone decides how extra columns are treated.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        ColumnInfo columnInfo;
        // Worked example: validateTable(User.class, realm, false) passes over fifteen earlier
        // entries. On the sixteenth it calls UserRealmProxy.validateTable(realm, false) and
        // returns that ColumnInfo untouched.
        if (clazz.equals(StatType.class)) {
            columnInfo = StatTypeRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RosterPlayer.class)) {
            columnInfo = RosterPlayerRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Thumbnails.class)) {
            columnInfo = ThumbnailsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(League2.class)) {
            columnInfo = League2RealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Team.class)) {
            columnInfo = TeamRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(EventInvitePersona.class)) {
            columnInfo = EventInvitePersonaRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(EventTeam.class)) {
            columnInfo = EventTeamRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Subseason2.class)) {
            columnInfo = Subseason2RealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(PushSubscription.class)) {
            columnInfo = PushSubscriptionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Variable.class)) {
            columnInfo = VariableRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MobileProduct.class)) {
            columnInfo = MobileProductRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StandingsElement.class)) {
            columnInfo = StandingsElementRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(OrganizationProduct.class)) {
            columnInfo = OrganizationProductRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Rsvp.class)) {
            columnInfo = RsvpRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserProfile.class)) {
            columnInfo = UserProfileRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(User.class)) {
            columnInfo = UserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TeamsCount.class)) {
            columnInfo = TeamsCountRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(CommentElement.class)) {
            columnInfo = CommentElementRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Stream.class)) {
            columnInfo = StreamRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TeamInstance.class)) {
            columnInfo = TeamInstanceRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UnapprovedItem.class)) {
            columnInfo = UnapprovedItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MediaGalleryVideo.class)) {
            columnInfo = MediaGalleryVideoRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ProfileImage.class)) {
            columnInfo = ProfileImageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(EventInvitation.class)) {
            columnInfo = EventInvitationRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SubseasonTeamInstanceMapping.class)) {
            columnInfo = SubseasonTeamInstanceMappingRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StandingsModule.class)) {
            columnInfo = StandingsModuleRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StreamTeam.class)) {
            columnInfo = StreamTeamRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GameTeam.class)) {
            columnInfo = GameTeamRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TimingEvent.class)) {
            columnInfo = TimingEventRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MobileProductPayload.class)) {
            columnInfo = MobileProductPayloadRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TeamPermissions.class)) {
            // TeamPermissions, from the local package, is validated by its own proxy like every
            // versioned model. The flag it receives is the same value the caller passed in.
            columnInfo = TeamPermissionsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MediaGalleryPhoto.class)) {
            columnInfo = MediaGalleryPhotoRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Position.class)) {
            columnInfo = PositionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Event2.class)) {
            columnInfo = Event2RealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(EmptyResponse.class)) {
            columnInfo = EmptyResponseRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserContainer.class)) {
            columnInfo = UserContainerRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SquadLockerStore.class)) {
            columnInfo = SquadLockerStoreRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(League.class)) {
            columnInfo = LeagueRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Permissions.class)) {
            columnInfo = PermissionsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Location.class)) {
            columnInfo = LocationRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MediaGallery.class)) {
            columnInfo = MediaGalleryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StatModule.class)) {
            columnInfo = StatModuleRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(FavoriteTeam.class)) {
            columnInfo = FavoriteTeamRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Team2.class)) {
            columnInfo = Team2RealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Recur.class)) {
            columnInfo = RecurRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RealmInt.class)) {
            columnInfo = RealmIntRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Season2.class)) {
            columnInfo = Season2RealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Comment.class)) {
            columnInfo = CommentRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Thumbnails2.class)) {
            columnInfo = Thumbnails2RealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Event.class)) {
            columnInfo = EventRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(FeatureInstance.class)) {
            columnInfo = FeatureInstanceRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Game.class)) {
            columnInfo = GameRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(RealmString.class)) {
            columnInfo = RealmStringRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(EmailAddress.class)) {
            columnInfo = EmailAddressRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Sites.class)) {
            columnInfo = SitesRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Season.class)) {
            columnInfo = SeasonRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TeamMenuItem.class)) {
            columnInfo = TeamMenuItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(UserFavorite.class)) {
            columnInfo = UserFavoriteRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Subseason.class)) {
            // Subseason is the last branch, so validating it costs fifty-nine comparisons before
            // the proxy call.
            columnInfo = SubseasonRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // An unknown class fails here instead of producing null, so callers never get a
            // ColumnInfo that they would need to null-check.
            throw getMissingProxyClassException(clazz);
        }
        return columnInfo;
    }

    /**
     * Returns the table name that a model's proxy reports through its static getTableName. No
     * SharedRealm is involved, so the name is available without touching storage. This method does
     * not build the name itself from the model's class name.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        String tableName;
        // Worked example: getTableName(Event.class) matches the v1 Event at the fiftieth test and
        // returns EventRealmProxy.getTableName(). Event2.class would already have matched at the
        // thirty-fourth test and called Event2RealmProxy instead.
        if (clazz.equals(StatType.class)) {
            tableName = StatTypeRealmProxy.getTableName();
        } else if (clazz.equals(RosterPlayer.class)) {
            tableName = RosterPlayerRealmProxy.getTableName();
        } else if (clazz.equals(Thumbnails.class)) {
            tableName = ThumbnailsRealmProxy.getTableName();
        } else if (clazz.equals(League2.class)) {
            tableName = League2RealmProxy.getTableName();
        } else if (clazz.equals(Team.class)) {
            tableName = TeamRealmProxy.getTableName();
        } else if (clazz.equals(EventInvitePersona.class)) {
            tableName = EventInvitePersonaRealmProxy.getTableName();
        } else if (clazz.equals(EventTeam.class)) {
            tableName = EventTeamRealmProxy.getTableName();
        } else if (clazz.equals(Subseason2.class)) {
            tableName = Subseason2RealmProxy.getTableName();
        } else if (clazz.equals(PushSubscription.class)) {
            tableName = PushSubscriptionRealmProxy.getTableName();
        } else if (clazz.equals(Variable.class)) {
            tableName = VariableRealmProxy.getTableName();
        } else if (clazz.equals(MobileProduct.class)) {
            tableName = MobileProductRealmProxy.getTableName();
        } else if (clazz.equals(StandingsElement.class)) {
            tableName = StandingsElementRealmProxy.getTableName();
        } else if (clazz.equals(OrganizationProduct.class)) {
            tableName = OrganizationProductRealmProxy.getTableName();
        } else if (clazz.equals(Rsvp.class)) {
            tableName = RsvpRealmProxy.getTableName();
        } else if (clazz.equals(UserProfile.class)) {
            tableName = UserProfileRealmProxy.getTableName();
        } else if (clazz.equals(User.class)) {
            tableName = UserRealmProxy.getTableName();
        } else if (clazz.equals(TeamsCount.class)) {
            tableName = TeamsCountRealmProxy.getTableName();
        } else if (clazz.equals(CommentElement.class)) {
            tableName = CommentElementRealmProxy.getTableName();
        } else if (clazz.equals(Stream.class)) {
            tableName = StreamRealmProxy.getTableName();
        } else if (clazz.equals(TeamInstance.class)) {
            tableName = TeamInstanceRealmProxy.getTableName();
        } else if (clazz.equals(UnapprovedItem.class)) {
            tableName = UnapprovedItemRealmProxy.getTableName();
        } else if (clazz.equals(MediaGalleryVideo.class)) {
            tableName = MediaGalleryVideoRealmProxy.getTableName();
        } else if (clazz.equals(ProfileImage.class)) {
            tableName = ProfileImageRealmProxy.getTableName();
        } else if (clazz.equals(EventInvitation.class)) {
            tableName = EventInvitationRealmProxy.getTableName();
        } else if (clazz.equals(SubseasonTeamInstanceMapping.class)) {
            // SubseasonTeamInstanceMapping, Subseason2 and Subseason are three separate entries.
            // This branch, the twenty-fifth, catches only the mapping class.
            tableName = SubseasonTeamInstanceMappingRealmProxy.getTableName();
        } else if (clazz.equals(StandingsModule.class)) {
            tableName = StandingsModuleRealmProxy.getTableName();
        } else if (clazz.equals(StreamTeam.class)) {
            tableName = StreamTeamRealmProxy.getTableName();
        } else if (clazz.equals(GameTeam.class)) {
            tableName = GameTeamRealmProxy.getTableName();
        } else if (clazz.equals(TimingEvent.class)) {
            tableName = TimingEventRealmProxy.getTableName();
        } else if (clazz.equals(MobileProductPayload.class)) {
            tableName = MobileProductPayloadRealmProxy.getTableName();
        } else if (clazz.equals(TeamPermissions.class)) {
            tableName = TeamPermissionsRealmProxy.getTableName();
        } else if (clazz.equals(MediaGalleryPhoto.class)) {
            tableName = MediaGalleryPhotoRealmProxy.getTableName();
        } else if (clazz.equals(Position.class)) {
            tableName = PositionRealmProxy.getTableName();
        } else if (clazz.equals(Event2.class)) {
            tableName = Event2RealmProxy.getTableName();
        } else if (clazz.equals(EmptyResponse.class)) {
            tableName = EmptyResponseRealmProxy.getTableName();
        } else if (clazz.equals(UserContainer.class)) {
            tableName = UserContainerRealmProxy.getTableName();
        } else if (clazz.equals(SquadLockerStore.class)) {
            tableName = SquadLockerStoreRealmProxy.getTableName();
        } else if (clazz.equals(League.class)) {
            tableName = LeagueRealmProxy.getTableName();
        } else if (clazz.equals(Permissions.class)) {
            tableName = PermissionsRealmProxy.getTableName();
        } else if (clazz.equals(Location.class)) {
            tableName = LocationRealmProxy.getTableName();
        } else if (clazz.equals(MediaGallery.class)) {
            tableName = MediaGalleryRealmProxy.getTableName();
        } else if (clazz.equals(StatModule.class)) {
            tableName = StatModuleRealmProxy.getTableName();
        } else if (clazz.equals(FavoriteTeam.class)) {
            tableName = FavoriteTeamRealmProxy.getTableName();
        } else if (clazz.equals(Team2.class)) {
            tableName = Team2RealmProxy.getTableName();
        } else if (clazz.equals(Recur.class)) {
            tableName = RecurRealmProxy.getTableName();
        } else if (clazz.equals(RealmInt.class)) {
            tableName = RealmIntRealmProxy.getTableName();
        } else if (clazz.equals(Season2.class)) {
            tableName = Season2RealmProxy.getTableName();
        } else if (clazz.equals(Comment.class)) {
            tableName = CommentRealmProxy.getTableName();
        } else if (clazz.equals(Thumbnails2.class)) {
            tableName = Thumbnails2RealmProxy.getTableName();
        } else if (clazz.equals(Event.class)) {
            tableName = EventRealmProxy.getTableName();
        } else if (clazz.equals(FeatureInstance.class)) {
            tableName = FeatureInstanceRealmProxy.getTableName();
        } else if (clazz.equals(Game.class)) {
            tableName = GameRealmProxy.getTableName();
        } else if (clazz.equals(RealmString.class)) {
            tableName = RealmStringRealmProxy.getTableName();
        } else if (clazz.equals(EmailAddress.class)) {
            tableName = EmailAddressRealmProxy.getTableName();
        } else if (clazz.equals(Sites.class)) {
            tableName = SitesRealmProxy.getTableName();
        } else if (clazz.equals(Season.class)) {
            tableName = SeasonRealmProxy.getTableName();
        } else if (clazz.equals(TeamMenuItem.class)) {
            tableName = TeamMenuItemRealmProxy.getTableName();
        } else if (clazz.equals(UserFavorite.class)) {
            tableName = UserFavoriteRealmProxy.getTableName();
        } else if (clazz.equals(Subseason.class)) {
            // This is the final name lookup; a Subseason request reaches it only after every other
            // model test has failed.
            tableName = SubseasonRealmProxy.getTableName();
        } else {
            // Like the table methods above, an unmatched class ends in a thrown exception, so no
            // caller ever receives a null name.
            throw getMissingProxyClassException(clazz);
        }
        return tableName;
    }

    /**
     * Creates an empty proxy for clazz that belongs to an existing row. The realm, row, column
     * info, default-value flag and excluded field names are not passed to the proxy constructors,
     * which take no arguments. Instead, they are stored in the object context before construction.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched once, before the try, so the finally block clears the same
        // context object that was filled. This holds even when filling it or constructing the
        // proxy throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The cast of baseRealm to BaseRealm happens inside the try. If baseRealm is of the
            // wrong type, the ClassCastException is raised before set runs, and clear still runs
            // afterwards.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Unlike the table methods, this check runs after the context has been filled. An
            // exception from it still passes through the finally block.
            checkClass(clazz);

            // Each branch returns directly, so the finally block runs right after the proxy is
            // constructed and cast. Example: newInstance(Rsvp.class, ...) matches on the
            // fourteenth test and returns a new RsvpRealmProxy typed as Rsvp.
            if (clazz.equals(StatType.class)) {
                return clazz.cast(new StatTypeRealmProxy());
            } else if (clazz.equals(RosterPlayer.class)) {
                return clazz.cast(new RosterPlayerRealmProxy());
            } else if (clazz.equals(Thumbnails.class)) {
                return clazz.cast(new ThumbnailsRealmProxy());
            } else if (clazz.equals(League2.class)) {
                return clazz.cast(new League2RealmProxy());
            } else if (clazz.equals(Team.class)) {
                return clazz.cast(new TeamRealmProxy());
            } else if (clazz.equals(EventInvitePersona.class)) {
                return clazz.cast(new EventInvitePersonaRealmProxy());
            } else if (clazz.equals(EventTeam.class)) {
                return clazz.cast(new EventTeamRealmProxy());
            } else if (clazz.equals(Subseason2.class)) {
                return clazz.cast(new Subseason2RealmProxy());
            } else if (clazz.equals(PushSubscription.class)) {
                return clazz.cast(new PushSubscriptionRealmProxy());
            } else if (clazz.equals(Variable.class)) {
                return clazz.cast(new VariableRealmProxy());
            } else if (clazz.equals(MobileProduct.class)) {
                return clazz.cast(new MobileProductRealmProxy());
            } else if (clazz.equals(StandingsElement.class)) {
                return clazz.cast(new StandingsElementRealmProxy());
            } else if (clazz.equals(OrganizationProduct.class)) {
                return clazz.cast(new OrganizationProductRealmProxy());
            } else if (clazz.equals(Rsvp.class)) {
                return clazz.cast(new RsvpRealmProxy());
            } else if (clazz.equals(UserProfile.class)) {
                return clazz.cast(new UserProfileRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new UserRealmProxy());
            } else if (clazz.equals(TeamsCount.class)) {
                return clazz.cast(new TeamsCountRealmProxy());
            } else if (clazz.equals(CommentElement.class)) {
                return clazz.cast(new CommentElementRealmProxy());
            } else if (clazz.equals(Stream.class)) {
                return clazz.cast(new StreamRealmProxy());
            } else if (clazz.equals(TeamInstance.class)) {
                return clazz.cast(new TeamInstanceRealmProxy());
            } else if (clazz.equals(UnapprovedItem.class)) {
                return clazz.cast(new UnapprovedItemRealmProxy());
            } else if (clazz.equals(MediaGalleryVideo.class)) {
                return clazz.cast(new MediaGalleryVideoRealmProxy());
            } else if (clazz.equals(ProfileImage.class)) {
                return clazz.cast(new ProfileImageRealmProxy());
            } else if (clazz.equals(EventInvitation.class)) {
                return clazz.cast(new EventInvitationRealmProxy());
            } else if (clazz.equals(SubseasonTeamInstanceMapping.class)) {
                return clazz.cast(new SubseasonTeamInstanceMappingRealmProxy());
            } else if (clazz.equals(StandingsModule.class)) {
                return clazz.cast(new StandingsModuleRealmProxy());
            } else if (clazz.equals(StreamTeam.class)) {
                return clazz.cast(new StreamTeamRealmProxy());
            } else if (clazz.equals(GameTeam.class)) {
                return clazz.cast(new GameTeamRealmProxy());
            } else if (clazz.equals(TimingEvent.class)) {
                return clazz.cast(new TimingEventRealmProxy());
            } else if (clazz.equals(MobileProductPayload.class)) {
                return clazz.cast(new MobileProductPayloadRealmProxy());
            } else if (clazz.equals(TeamPermissions.class)) {
                // TeamPermissions gets a fresh TeamPermissionsRealmProxy here. The same context
                // values are visible during its construction as for any other model.
                return clazz.cast(new TeamPermissionsRealmProxy());
            } else if (clazz.equals(MediaGalleryPhoto.class)) {
                return clazz.cast(new MediaGalleryPhotoRealmProxy());
            } else if (clazz.equals(Position.class)) {
                return clazz.cast(new PositionRealmProxy());
            } else if (clazz.equals(Event2.class)) {
                return clazz.cast(new Event2RealmProxy());
            } else if (clazz.equals(EmptyResponse.class)) {
                return clazz.cast(new EmptyResponseRealmProxy());
            } else if (clazz.equals(UserContainer.class)) {
                return clazz.cast(new UserContainerRealmProxy());
            } else if (clazz.equals(SquadLockerStore.class)) {
                return clazz.cast(new SquadLockerStoreRealmProxy());
            } else if (clazz.equals(League.class)) {
                return clazz.cast(new LeagueRealmProxy());
            } else if (clazz.equals(Permissions.class)) {
                return clazz.cast(new PermissionsRealmProxy());
            } else if (clazz.equals(Location.class)) {
                return clazz.cast(new LocationRealmProxy());
            } else if (clazz.equals(MediaGallery.class)) {
                return clazz.cast(new MediaGalleryRealmProxy());
            } else if (clazz.equals(StatModule.class)) {
                return clazz.cast(new StatModuleRealmProxy());
            } else if (clazz.equals(FavoriteTeam.class)) {
                return clazz.cast(new FavoriteTeamRealmProxy());
            } else if (clazz.equals(Team2.class)) {
                return clazz.cast(new Team2RealmProxy());
            } else if (clazz.equals(Recur.class)) {
                return clazz.cast(new RecurRealmProxy());
            } else if (clazz.equals(RealmInt.class)) {
                return clazz.cast(new RealmIntRealmProxy());
            } else if (clazz.equals(Season2.class)) {
                return clazz.cast(new Season2RealmProxy());
            } else if (clazz.equals(Comment.class)) {
                return clazz.cast(new CommentRealmProxy());
            } else if (clazz.equals(Thumbnails2.class)) {
                return clazz.cast(new Thumbnails2RealmProxy());
            } else if (clazz.equals(Event.class)) {
                return clazz.cast(new EventRealmProxy());
            } else if (clazz.equals(FeatureInstance.class)) {
                return clazz.cast(new FeatureInstanceRealmProxy());
            } else if (clazz.equals(Game.class)) {
                return clazz.cast(new GameRealmProxy());
            } else if (clazz.equals(RealmString.class)) {
                return clazz.cast(new RealmStringRealmProxy());
            } else if (clazz.equals(EmailAddress.class)) {
                return clazz.cast(new EmailAddressRealmProxy());
            } else if (clazz.equals(Sites.class)) {
                return clazz.cast(new SitesRealmProxy());
            } else if (clazz.equals(Season.class)) {
                return clazz.cast(new SeasonRealmProxy());
            } else if (clazz.equals(TeamMenuItem.class)) {
                return clazz.cast(new TeamMenuItemRealmProxy());
            } else if (clazz.equals(UserFavorite.class)) {
                return clazz.cast(new UserFavoriteRealmProxy());
            } else if (clazz.equals(Subseason.class)) {
                // Subseason is the last constructible model. Whether this branch returns or the
                // next one throws, the finally block below still runs.
                return clazz.cast(new SubseasonRealmProxy());
            } else {
                // An unknown class throws from inside the try, so the context is cleared on this
                // path too. No exit from the method skips the clear call.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // This runs on every exit path, whether a normal return or an exception. Each set
            // above is therefore paired with exactly one clear in the same call.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call without making a copy. Repeated calls cost
     * nothing, and no caller can alter the result.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Stores obj in realm by delegating to the proxy copyOrUpdate of its model class. The update
     * flag and the cache map are forwarded unchanged and never read here. Unlike the table
     * methods, there is no checkClass call, so an unsupported class is reported only by the
     * fallback throw.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Managed proxies are subclasses of the model class.
        Class<E> clazz;
        // Example: a managed Team has runtime class TeamRealmProxy, the proxy that newInstance
        // builds for Team, so getSuperclass yields Team and the fifth branch is taken. An
        // unmanaged new Team yields Team directly from getClass.
        if (obj instanceof RealmObjectProxy) {
            clazz = (Class<E>) obj.getClass().getSuperclass();
        } else {
            // An unmanaged instance of a subclass of a model keeps its own class here. It then
            // matches no branch and ends in the missing-proxy exception.
            clazz = (Class<E>) obj.getClass();
        }

        // The variable is typed as RealmModel so that every branch can store its proxy's result
        // before the single unchecked cast to E at the return.
        RealmModel realmObj;
        if (clazz.equals(StatType.class)) {
            // The cast of obj to the model type cannot fail, because clazz was taken from obj's
            // own class or its superclass and this branch matched that exact class. clazz.cast
            // then checks the proxy's result against the same model type.
            realmObj = clazz.cast(StatTypeRealmProxy.copyOrUpdate(realm, (StatType) obj, update, cache));
        } else if (clazz.equals(RosterPlayer.class)) {
            realmObj = clazz.cast(RosterPlayerRealmProxy.copyOrUpdate(realm, (RosterPlayer) obj, update, cache));
        } else if (clazz.equals(Thumbnails.class)) {
            realmObj = clazz.cast(ThumbnailsRealmProxy.copyOrUpdate(realm, (Thumbnails) obj, update, cache));
        } else if (clazz.equals(League2.class)) {
            realmObj = clazz.cast(League2RealmProxy.copyOrUpdate(realm, (League2) obj, update, cache));
        } else if (clazz.equals(Team.class)) {
            realmObj = clazz.cast(TeamRealmProxy.copyOrUpdate(realm, (Team) obj, update, cache));
        } else if (clazz.equals(EventInvitePersona.class)) {
            realmObj = clazz.cast(EventInvitePersonaRealmProxy.copyOrUpdate(realm, (EventInvitePersona) obj, update, cache));
        } else if (clazz.equals(EventTeam.class)) {
            realmObj = clazz.cast(EventTeamRealmProxy.copyOrUpdate(realm, (EventTeam) obj, update, cache));
        } else if (clazz.equals(Subseason2.class)) {
            realmObj = clazz.cast(Subseason2RealmProxy.copyOrUpdate(realm, (Subseason2) obj, update, cache));
        } else if (clazz.equals(PushSubscription.class)) {
            realmObj = clazz.cast(PushSubscriptionRealmProxy.copyOrUpdate(realm, (PushSubscription) obj, update, cache));
        } else if (clazz.equals(Variable.class)) {
            realmObj = clazz.cast(VariableRealmProxy.copyOrUpdate(realm, (Variable) obj, update, cache));
        } else if (clazz.equals(MobileProduct.class)) {
            realmObj = clazz.cast(MobileProductRealmProxy.copyOrUpdate(realm, (MobileProduct) obj, update, cache));
        } else if (clazz.equals(StandingsElement.class)) {
            realmObj = clazz.cast(StandingsElementRealmProxy.copyOrUpdate(realm, (StandingsElement) obj, update, cache));
        } else if (clazz.equals(OrganizationProduct.class)) {
            realmObj = clazz.cast(OrganizationProductRealmProxy.copyOrUpdate(realm, (OrganizationProduct) obj, update, cache));
        } else if (clazz.equals(Rsvp.class)) {
            realmObj = clazz.cast(RsvpRealmProxy.copyOrUpdate(realm, (Rsvp) obj, update, cache));
        } else if (clazz.equals(UserProfile.class)) {
            realmObj = clazz.cast(UserProfileRealmProxy.copyOrUpdate(realm, (UserProfile) obj, update, cache));
        } else if (clazz.equals(User.class)) {
            // User is matched at the sixteenth test. UserProfile, at the fifteenth, has already
            // been ruled out, so a UserProfile object never reaches UserRealmProxy.
            realmObj = clazz.cast(UserRealmProxy.copyOrUpdate(realm, (User) obj, update, cache));
        } else if (clazz.equals(TeamsCount.class)) {
            realmObj = clazz.cast(TeamsCountRealmProxy.copyOrUpdate(realm, (TeamsCount) obj, update, cache));
        } else if (clazz.equals(CommentElement.class)) {
            realmObj = clazz.cast(CommentElementRealmProxy.copyOrUpdate(realm, (CommentElement) obj, update, cache));
        } else if (clazz.equals(Stream.class)) {
            realmObj = clazz.cast(StreamRealmProxy.copyOrUpdate(realm, (Stream) obj, update, cache));
        } else if (clazz.equals(TeamInstance.class)) {
            realmObj = clazz.cast(TeamInstanceRealmProxy.copyOrUpdate(realm, (TeamInstance) obj, update, cache));
        } else if (clazz.equals(UnapprovedItem.class)) {
            realmObj = clazz.cast(UnapprovedItemRealmProxy.copyOrUpdate(realm, (UnapprovedItem) obj, update, cache));
        } else if (clazz.equals(MediaGalleryVideo.class)) {
            realmObj = clazz.cast(MediaGalleryVideoRealmProxy.copyOrUpdate(realm, (MediaGalleryVideo) obj, update, cache));
        } else if (clazz.equals(ProfileImage.class)) {
            realmObj = clazz.cast(ProfileImageRealmProxy.copyOrUpdate(realm, (ProfileImage) obj, update, cache));
        } else if (clazz.equals(EventInvitation.class)) {
            realmObj = clazz.cast(EventInvitationRealmProxy.copyOrUpdate(realm, (EventInvitation) obj, update, cache));
        } else if (clazz.equals(SubseasonTeamInstanceMapping.class)) {
            realmObj = clazz.cast(SubseasonTeamInstanceMappingRealmProxy.copyOrUpdate(realm, (SubseasonTeamInstanceMapping) obj, update, cache));
        } else if (clazz.equals(StandingsModule.class)) {
            realmObj = clazz.cast(StandingsModuleRealmProxy.copyOrUpdate(realm, (StandingsModule) obj, update, cache));
        } else if (clazz.equals(StreamTeam.class)) {
            realmObj = clazz.cast(StreamTeamRealmProxy.copyOrUpdate(realm, (StreamTeam) obj, update, cache));
        } else if (clazz.equals(GameTeam.class)) {
            realmObj = clazz.cast(GameTeamRealmProxy.copyOrUpdate(realm, (GameTeam) obj, update, cache));
        } else if (clazz.equals(TimingEvent.class)) {
            realmObj = clazz.cast(TimingEventRealmProxy.copyOrUpdate(realm, (TimingEvent) obj, update, cache));
        } else if (clazz.equals(MobileProductPayload.class)) {
            realmObj = clazz.cast(MobileProductPayloadRealmProxy.copyOrUpdate(realm, (MobileProductPayload) obj, update, cache));
        } else if (clazz.equals(TeamPermissions.class)) {
            realmObj = clazz.cast(TeamPermissionsRealmProxy.copyOrUpdate(realm, (TeamPermissions) obj, update, cache));
        } else if (clazz.equals(MediaGalleryPhoto.class)) {
            realmObj = clazz.cast(MediaGalleryPhotoRealmProxy.copyOrUpdate(realm, (MediaGalleryPhoto) obj, update, cache));
        } else if (clazz.equals(Position.class)) {
            realmObj = clazz.cast(PositionRealmProxy.copyOrUpdate(realm, (Position) obj, update, cache));
        } else if (clazz.equals(Event2.class)) {
            realmObj = clazz.cast(Event2RealmProxy.copyOrUpdate(realm, (Event2) obj, update, cache));
        } else if (clazz.equals(EmptyResponse.class)) {
            realmObj = clazz.cast(EmptyResponseRealmProxy.copyOrUpdate(realm, (EmptyResponse) obj, update, cache));
        } else if (clazz.equals(UserContainer.class)) {
            realmObj = clazz.cast(UserContainerRealmProxy.copyOrUpdate(realm, (UserContainer) obj, update, cache));
        } else if (clazz.equals(SquadLockerStore.class)) {
            realmObj = clazz.cast(SquadLockerStoreRealmProxy.copyOrUpdate(realm, (SquadLockerStore) obj, update, cache));
        } else if (clazz.equals(League.class)) {
            realmObj = clazz.cast(LeagueRealmProxy.copyOrUpdate(realm, (League) obj, update, cache));
        } else if (clazz.equals(Permissions.class)) {
            realmObj = clazz.cast(PermissionsRealmProxy.copyOrUpdate(realm, (Permissions) obj, update, cache));
        } else if (clazz.equals(Location.class)) {
            realmObj = clazz.cast(LocationRealmProxy.copyOrUpdate(realm, (Location) obj, update, cache));
        } else if (clazz.equals(MediaGallery.class)) {
            realmObj = clazz.cast(MediaGalleryRealmProxy.copyOrUpdate(realm, (MediaGallery) obj, update, cache));
        } else if (clazz.equals(StatModule.class)) {
            realmObj = clazz.cast(StatModuleRealmProxy.copyOrUpdate(realm, (StatModule) obj, update, cache));
        } else if (clazz.equals(FavoriteTeam.class)) {
            realmObj = clazz.cast(FavoriteTeamRealmProxy.copyOrUpdate(realm, (FavoriteTeam) obj, update, cache));
        } else if (clazz.equals(Team2.class)) {
            realmObj = clazz.cast(Team2RealmProxy.copyOrUpdate(realm, (Team2) obj, update, cache));
        } else if (clazz.equals(Recur.class)) {
            realmObj = clazz.cast(RecurRealmProxy.copyOrUpdate(realm, (Recur) obj, update, cache));
        } else if (clazz.equals(RealmInt.class)) {
            realmObj = clazz.cast(RealmIntRealmProxy.copyOrUpdate(realm, (RealmInt) obj, update, cache));
        } else if (clazz.equals(Season2.class)) {
            realmObj = clazz.cast(Season2RealmProxy.copyOrUpdate(realm, (Season2) obj, update, cache));
        } else if (clazz.equals(Comment.class)) {
            realmObj = clazz.cast(CommentRealmProxy.copyOrUpdate(realm, (Comment) obj, update, cache));
        } else if (clazz.equals(Thumbnails2.class)) {
            realmObj = clazz.cast(Thumbnails2RealmProxy.copyOrUpdate(realm, (Thumbnails2) obj, update, cache));
        } else if (clazz.equals(Event.class)) {
            realmObj = clazz.cast(EventRealmProxy.copyOrUpdate(realm, (Event) obj, update, cache));
        } else if (clazz.equals(FeatureInstance.class)) {
            realmObj = clazz.cast(FeatureInstanceRealmProxy.copyOrUpdate(realm, (FeatureInstance) obj, update, cache));
        } else if (clazz.equals(Game.class)) {
            realmObj = clazz.cast(GameRealmProxy.copyOrUpdate(realm, (Game) obj, update, cache));
        } else if (clazz.equals(RealmString.class)) {
            realmObj = clazz.cast(RealmStringRealmProxy.copyOrUpdate(realm, (RealmString) obj, update, cache));
        } else if (clazz.equals(EmailAddress.class)) {
            realmObj = clazz.cast(EmailAddressRealmProxy.copyOrUpdate(realm, (EmailAddress) obj, update, cache));
        } else if (clazz.equals(Sites.class)) {
            realmObj = clazz.cast(SitesRealmProxy.copyOrUpdate(realm, (Sites) obj, update, cache));
        } else if (clazz.equals(Season.class)) {
            realmObj = clazz.cast(SeasonRealmProxy.copyOrUpdate(realm, (Season) obj, update, cache));
        } else if (clazz.equals(TeamMenuItem.class)) {
            realmObj = clazz.cast(TeamMenuItemRealmProxy.copyOrUpdate(realm, (TeamMenuItem) obj, update, cache));
        } else if (clazz.equals(UserFavorite.class)) {
            realmObj = clazz.cast(UserFavoriteRealmProxy.copyOrUpdate(realm, (UserFavorite) obj, update, cache));
        } else if (clazz.equals(Subseason.class)) {
            // The last copy branch covers the v1 Subseason; Subseason2 objects were routed to
            // their own proxy at the eighth test.
            realmObj = clazz.cast(SubseasonRealmProxy.copyOrUpdate(realm, (Subseason) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
        // This unchecked cast agrees with E, because realmObj has already passed clazz.cast and
        // clazz was derived as the class of E above.
        return (E) realmObj;
    }

    /**
     * Copies a managed object out of the realm by delegating to the proxy createDetachedCopy of
     * its model class. The cache is passed unchanged; this method neither reads it nor empties it,
     * so the caller decides how long it lives across calls.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The superclass is taken without first testing for RealmObjectProxy, so realmObject is
        // expected to be a managed proxy. For an unmanaged model instance, the superclass is
        // whatever that model extends, and it matches a branch only if that type is itself a
        // listed model.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Every branch passes the literal 0 together with the caller's maxDepth. maxDepth is
        // forwarded without any range check here, so zero or negative values are handled by the
        // proxy alone.
        if (clazz.equals(StatType.class)) {
            return clazz.cast(StatTypeRealmProxy.createDetachedCopy((StatType) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RosterPlayer.class)) {
            return clazz.cast(RosterPlayerRealmProxy.createDetachedCopy((RosterPlayer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Thumbnails.class)) {
            return clazz.cast(ThumbnailsRealmProxy.createDetachedCopy((Thumbnails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(League2.class)) {
            return clazz.cast(League2RealmProxy.createDetachedCopy((League2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Team.class)) {
            return clazz.cast(TeamRealmProxy.createDetachedCopy((Team) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventInvitePersona.class)) {
            return clazz.cast(EventInvitePersonaRealmProxy.createDetachedCopy((EventInvitePersona) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventTeam.class)) {
            return clazz.cast(EventTeamRealmProxy.createDetachedCopy((EventTeam) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Subseason2.class)) {
            return clazz.cast(Subseason2RealmProxy.createDetachedCopy((Subseason2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PushSubscription.class)) {
            return clazz.cast(PushSubscriptionRealmProxy.createDetachedCopy((PushSubscription) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Variable.class)) {
            return clazz.cast(VariableRealmProxy.createDetachedCopy((Variable) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MobileProduct.class)) {
            return clazz.cast(MobileProductRealmProxy.createDetachedCopy((MobileProduct) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StandingsElement.class)) {
            return clazz.cast(StandingsElementRealmProxy.createDetachedCopy((StandingsElement) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OrganizationProduct.class)) {
            return clazz.cast(OrganizationProductRealmProxy.createDetachedCopy((OrganizationProduct) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Rsvp.class)) {
            return clazz.cast(RsvpRealmProxy.createDetachedCopy((Rsvp) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserProfile.class)) {
            return clazz.cast(UserProfileRealmProxy.createDetachedCopy((UserProfile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TeamsCount.class)) {
            return clazz.cast(TeamsCountRealmProxy.createDetachedCopy((TeamsCount) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CommentElement.class)) {
            return clazz.cast(CommentElementRealmProxy.createDetachedCopy((CommentElement) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Stream.class)) {
            return clazz.cast(StreamRealmProxy.createDetachedCopy((Stream) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TeamInstance.class)) {
            return clazz.cast(TeamInstanceRealmProxy.createDetachedCopy((TeamInstance) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UnapprovedItem.class)) {
            return clazz.cast(UnapprovedItemRealmProxy.createDetachedCopy((UnapprovedItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MediaGalleryVideo.class)) {
            return clazz.cast(MediaGalleryVideoRealmProxy.createDetachedCopy((MediaGalleryVideo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ProfileImage.class)) {
            return clazz.cast(ProfileImageRealmProxy.createDetachedCopy((ProfileImage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventInvitation.class)) {
            return clazz.cast(EventInvitationRealmProxy.createDetachedCopy((EventInvitation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SubseasonTeamInstanceMapping.class)) {
            return clazz.cast(SubseasonTeamInstanceMappingRealmProxy.createDetachedCopy((SubseasonTeamInstanceMapping) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StandingsModule.class)) {
            return clazz.cast(StandingsModuleRealmProxy.createDetachedCopy((StandingsModule) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StreamTeam.class)) {
            return clazz.cast(StreamTeamRealmProxy.createDetachedCopy((StreamTeam) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GameTeam.class)) {
            return clazz.cast(GameTeamRealmProxy.createDetachedCopy((GameTeam) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TimingEvent.class)) {
            return clazz.cast(TimingEventRealmProxy.createDetachedCopy((TimingEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MobileProductPayload.class)) {
            return clazz.cast(MobileProductPayloadRealmProxy.createDetachedCopy((MobileProductPayload) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TeamPermissions.class)) {
            return clazz.cast(TeamPermissionsRealmProxy.createDetachedCopy((TeamPermissions) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MediaGalleryPhoto.class)) {
            return clazz.cast(MediaGalleryPhotoRealmProxy.createDetachedCopy((MediaGalleryPhoto) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Position.class)) {
            return clazz.cast(PositionRealmProxy.createDetachedCopy((Position) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Event2.class)) {
            return clazz.cast(Event2RealmProxy.createDetachedCopy((Event2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EmptyResponse.class)) {
            return clazz.cast(EmptyResponseRealmProxy.createDetachedCopy((EmptyResponse) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserContainer.class)) {
            return clazz.cast(UserContainerRealmProxy.createDetachedCopy((UserContainer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SquadLockerStore.class)) {
            return clazz.cast(SquadLockerStoreRealmProxy.createDetachedCopy((SquadLockerStore) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(League.class)) {
            return clazz.cast(LeagueRealmProxy.createDetachedCopy((League) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Permissions.class)) {
            return clazz.cast(PermissionsRealmProxy.createDetachedCopy((Permissions) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Location.class)) {
            return clazz.cast(LocationRealmProxy.createDetachedCopy((Location) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MediaGallery.class)) {
            return clazz.cast(MediaGalleryRealmProxy.createDetachedCopy((MediaGallery) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StatModule.class)) {
            return clazz.cast(StatModuleRealmProxy.createDetachedCopy((StatModule) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FavoriteTeam.class)) {
            return clazz.cast(FavoriteTeamRealmProxy.createDetachedCopy((FavoriteTeam) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Team2.class)) {
            // Team2 is the forty-fourth test. A managed Team2 proxy gives Team2 as its superclass,
            // so it lands here and never in the v1 Team branch.
            return clazz.cast(Team2RealmProxy.createDetachedCopy((Team2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Recur.class)) {
            return clazz.cast(RecurRealmProxy.createDetachedCopy((Recur) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmInt.class)) {
            return clazz.cast(RealmIntRealmProxy.createDetachedCopy((RealmInt) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Season2.class)) {
            return clazz.cast(Season2RealmProxy.createDetachedCopy((Season2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Comment.class)) {
            return clazz.cast(CommentRealmProxy.createDetachedCopy((Comment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Thumbnails2.class)) {
            return clazz.cast(Thumbnails2RealmProxy.createDetachedCopy((Thumbnails2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Event.class)) {
            return clazz.cast(EventRealmProxy.createDetachedCopy((Event) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FeatureInstance.class)) {
            return clazz.cast(FeatureInstanceRealmProxy.createDetachedCopy((FeatureInstance) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Game.class)) {
            return clazz.cast(GameRealmProxy.createDetachedCopy((Game) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmString.class)) {
            return clazz.cast(RealmStringRealmProxy.createDetachedCopy((RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EmailAddress.class)) {
            return clazz.cast(EmailAddressRealmProxy.createDetachedCopy((EmailAddress) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Sites.class)) {
            return clazz.cast(SitesRealmProxy.createDetachedCopy((Sites) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Season.class)) {
            return clazz.cast(SeasonRealmProxy.createDetachedCopy((Season) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TeamMenuItem.class)) {
            return clazz.cast(TeamMenuItemRealmProxy.createDetachedCopy((TeamMenuItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserFavorite.class)) {
            return clazz.cast(UserFavoriteRealmProxy.createDetachedCopy((UserFavorite) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Subseason.class)) {
            // This is the last copy branch; a managed Subseason proxy reaches it after fifty-eight
            // failed comparisons.
            return clazz.cast(SubseasonRealmProxy.createDetachedCopy((Subseason) realmObject, 0, maxDepth, cache));
        } else {
            // No checkClass call precedes the chain in this method. An unmatched superclass
            // reaches this throw directly, and it is the only failure path the method adds of its
            // own.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns true unconditionally; the answer depends on no model, realm or argument.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
