/*
 * Handles incoming GCM pushes: each message is parsed into a GcmPayload, a jittered schedule
 * refresh is queued for its date range, and a notification titled with the team name is built and
 * posted on the main thread. The team's large logo is loaded through Glide. Whether that load
 * succeeds, fails or throws, the notification is posted with some large icon and the N+ group
 * summary is then refreshed. onCreate must run first, since it fills the shared fallback icon, the
 * sound and both notification managers that every later step uses.
 */
package com.brareno.android.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.gcm.GcmListenerService;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v1.Thumbnails;
import com.brareno.android.app.R;
import com.brareno.android.app.schedule.ScheduleApiManager;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.android.app.team.TeamLaunchManager;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.ViewUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.joda.time.LocalDate;

public class SNGcmListenerService extends GcmListenerService {

	public static final int LOOK_AHEAD_DAYS = 30;

	private static final String TAG = SNGcmListenerService.class.getSimpleName();

	/**
	 * Fallback large icon, shared by all instances and reused for summaries and failed logo loads;
	 * it is reloaded on every onCreate.
	 */
	private static Bitmap sBigIcon;

	private Uri mDefaultSoundUri;
	private NotificationManager mNotificationManager;
	private NotificationManagerCompat mNotificationManagerCompat;

	@Override
	public void onCreate() {
		super.onCreate();
		sBigIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mNotificationManagerCompat = NotificationManagerCompat.from(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mDefaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}

	@Override
	public void onMessageReceived(String from, Bundle data) {
		SNLog.v(TAG, "Received GCM meessage: " + data.toString());
		Context context = getApplicationContext();
		processNotification(data);
	}

	private void processNotification(final Bundle data) {

		final GcmPayload gcmPayload = new GcmPayload(data);
		// The cache refresh is queued before any notification work, so it still happens if
		// building the notification later fails.
		updateLocalCache(gcmPayload);

		// Glide requires into() to be called on the main thread, so building and posting the
		// notification is handed to the main looper rather than run on the service's message
		// thread.
		Handler handeler = new Handler(Looper.getMainLooper());
		handeler.post(new Runnable() {
			@Override
			public void run() {
                // The notification id doubles as the PendingIntent request code, and the original
                // Bundle is passed to the launch manager unchanged.
                final PendingIntent pendingIntent = TeamLaunchManager.getInstance(getApplicationContext()).getLaunchPendingIntent(gcmPayload.getNotificationId(), SNGcmListenerService.this, data, TeamActivity.class);
                final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(gcmPayload.getBody());
                bigTextStyle.setSummaryText(gcmPayload.getAlert());

                // getTeamName returns null when the team is not stored locally, which the empty
                // check below also catches.
                String team_name = getTeamName(gcmPayload.getTeamId());
                if (TextUtils.isEmpty(team_name)) {
                    // Team not found locally, fall back to the app name
                    team_name = getString(R.string.brareno_app_name);
                }
                final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(SNGcmListenerService.this)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(sBigIcon)
                        .setContentTitle(team_name)
                        .setContentText(gcmPayload.getAlert())
                        .setSubText(gcmPayload.getBody())
                        .setStyle(bigTextStyle)
                        .setSound(mDefaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setGroup(gcmPayload.getGroupName());

                // Each of the three paths below finishes the same way: set a large icon, post the
                // notification, then refresh the group summary; the catch handles anything thrown
                // while setting up the load, such as building the placeholder.
                try {
                    Drawable placeholder = ViewUtils.getDrawableFromVectorDrawable(getApplicationContext(), R.drawable.team_flag_circle);
                    Glide.with(getApplicationContext())
                            .load(getTeamLogo(gcmPayload.getTeamId()))
                            .asBitmap()
                            .placeholder(placeholder)
                            .into(new SimpleTarget<Bitmap>(250, 250) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                    // The loaded logo replaces the sBigIcon set earlier on the
                                    // builder.
                                    Notification notification = notificationBuilder.setLargeIcon(bitmap).build();
                                    displayNotification(gcmPayload, notification);
                                    sendStackNotificationIfNeeded(gcmPayload, pendingIntent);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    Notification notification = notificationBuilder.setLargeIcon(sBigIcon).build();
                                    displayNotification(gcmPayload, notification);
                                    sendStackNotificationIfNeeded(gcmPayload, pendingIntent);
                                }
                            });
                } catch (Exception e) {
                    Notification notification = notificationBuilder.setLargeIcon(sBigIcon).build();
                    displayNotification(gcmPayload, notification);
                    sendStackNotificationIfNeeded(gcmPayload, pendingIntent);
                }
			}
		});
	}

	/**
	 * Nothing is refreshed when the push carries no parsable start time.
	 */
	private void updateLocalCache(final GcmPayload gcmPayload) {
		Date startDateTime = gcmPayload.getStartDateTime();
		if (startDateTime != null) {
			final LocalDate startDate = new LocalDate(startDateTime);
			// Games and one-off events refresh just their start day; a recurring non-game event
			// refreshes 30 days ahead, so a start on day D with game id -1 and recurring true
			// fetches D through D+30.
			final LocalDate endDate = (gcmPayload.getGameId() > 0 || !gcmPayload.isRecurringEvent())
									  ? startDate
									  : startDate.plusDays(LOOK_AHEAD_DAYS);

			// Random jitter of 0 to 9 seconds before refreshing the cache
			long delay = new Random().nextInt(10) * 1000;

			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ScheduleApiManager.getInstance().fetchUserSchedule(startDate, endDate, gcmPayload.getTeamId());
				}
			}, delay);
		}
	}

    private void displayNotification(GcmPayload gcmPayload, Notification notification) {
        // Posting with the same id as an earlier push for the same team and content replaces that
        // notification instead of adding another.
        if(Build.VERSION.SDK_INT <= 19) {
            mNotificationManager.notify(gcmPayload.getNotificationId(), notification);
        } else {
            mNotificationManagerCompat.notify(gcmPayload.getNotificationId(), notification);
        }
        SNLog.v(TAG, "creating push with notification id = " + gcmPayload.getNotificationId());
    }

	private void sendStackNotificationIfNeeded(GcmPayload gcmPayload, final PendingIntent pendingIntent) {
		// getActiveNotifications needs API 23, and this block only runs from API 24 up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ArrayList<StatusBarNotification> mActiveNotificationsList = new ArrayList<StatusBarNotification>();

			// Collects this team's child notifications by group name, skipping summaries so an
			// earlier summary is neither counted nor listed.
			for (StatusBarNotification sbn: mNotificationManager.getActiveNotifications()) {
				if (gcmPayload.getGroupName().equals(sbn.getNotification().getGroup()))
					if ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0)
						mActiveNotificationsList.add(sbn);
			}

			NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
			for (StatusBarNotification sbn: mActiveNotificationsList) {
				// Each inbox line is a child's title, which is the team name or the app name set
				// in processNotification.
				String stackNotificationLine = (String) sbn.getNotification().extras.get(Notification.EXTRA_TITLE);
				if (stackNotificationLine != null)
					inbox.addLine(stackNotificationLine);
			}

			inbox.setSummaryText(String.format(Locale.getDefault(), "%d updates", mActiveNotificationsList.size()));
			// With only one child no summary is posted, even though the inbox was still built.
			if (mActiveNotificationsList.size() > 1) {
				Notification stackNotifications = new NotificationCompat.Builder(this)
						.setAutoCancel(true)
						.setSmallIcon(R.drawable.ic_notification)
						.setLargeIcon(sBigIcon)
						.setContentTitle(getString(R.string.brareno_app_name))
						.setContentText(gcmPayload.getAlert())
						.setSubText(gcmPayload.getBody())
						.setStyle(inbox)
						.setSound(mDefaultSoundUri)
						.setContentIntent(pendingIntent)
						.setGroup(gcmPayload.getGroupName())
						.setGroupSummary(true)
						.build();

				// The TAG plus team id key gives each team a single summary that later pushes
				// overwrite; children are posted without a tag, so they never clash with it even
				// when the numbers match.
				mNotificationManager.notify(TAG, gcmPayload.getTeamId(), stackNotifications);
			}
		}
	}

    /**
     * Opens the default Realm, reads the name while the instance is open and closes it before
     * returning; gives null when no team has this id.
     */
    String getTeamName(int teamId) {
        String ret = null;

        Realm realm = Realm.getDefaultInstance();
        Team team = realm.where(Team.class).equalTo("id", teamId).findFirst();

        if (team != null) {
            ret = team.getName();
        }
        realm.close();

        return ret;
    }

    /**
     * Returns the team's large square thumbnail, or an empty string when the team or that
     * thumbnail is missing; Glide is given that empty string in that case.
     */
    String getTeamLogo(int teamId) {
        String ret = "";

        Realm realm = Realm.getDefaultInstance();
        Team team = realm.where(Team.class).equalTo("id", teamId).findFirst();

        if (team != null) {
        	Thumbnails thumbnails = team.getThumbnails();
        	if (thumbnails.getLarge_square() == null) {
        		ret = "";
			} else {
        		ret = thumbnails.getLarge_square();
			}
        }
        realm.close();
        return ret;
    }
}
