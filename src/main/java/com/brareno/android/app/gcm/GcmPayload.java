/*
 * Turns the string extras of a GCM push Bundle into typed fields: alert and body text, numeric
 * ids, a start time and a recurring flag. All parsing happens once in the constructor, so the
 * getters only return stored values. Each successful id parse also overwrites mContentId, and
 * getNotificationId and getGroupName combine the team id with it to key notifications per team.
 */
package com.brareno.android.app.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Date;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class GcmPayload {

	/**
	 * Expects a UTC offset with a colon after the seconds, which is the form the ZZ pattern
	 * parses.
	 */
	static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");

	private String mAlert;
	private String mBody;

	// Holds the last id parsed from the payload
	private int mContentId;
	private int mTeamId;
	private int mEventId;
	private int mGameId;
	private Date mStartDateTime;
	private boolean mRecurringEvent;

	private int mArticleId;
	private int mPhotoId;
	private int mPostId;
	private int mVideoId;

	GcmPayload(Bundle data) {
		parseBundle(data);
	}

	/**
	 * Ids are parsed in a fixed order ending with video_id, so the content id is the last present
	 * numeric id; with only team_id=5 and article_id=12 it is 12, and with only team_id it equals
	 * the team id.
	 */
	private void parseBundle(Bundle data) {
		if (data.containsKey("alert")) {
			mAlert = data.getString("alert");
		} else {
			mAlert = "";
		}

		if (data.containsKey("body")) {
			mBody = data.getString("body");
		} else {
			mBody = "";
		}

		mTeamId = getIdForKey(data, "team_id");

		mEventId = getIdForKey(data, "event_id");

		mGameId = getIdForKey(data, "game_id");

		mStartDateTime = getDateForKey(data, "start_date_time");
		mRecurringEvent = getBooleanForKey(data, "recurring");

		mArticleId = getIdForKey(data, "article_id");
		mPhotoId = getIdForKey(data, "photo_id");
		mPostId = getIdForKey(data, "post_id");
		mVideoId = getIdForKey(data, "video_id");
	}

	/**
	 * A missing or empty value, or exactly "false", gives false; any other text counts as true.
	 */
	private boolean getBooleanForKey(Bundle data, String key) {
		String value = data.getString(key);
		return !TextUtils.isEmpty(value) && !"false".equals(value);
	}

	/**
	 * Any parse failure, including an absent key, leaves null, which the service treats as no
	 * date.
	 */
	private Date getDateForKey(Bundle data, String key) {
		Date date = null;
		try {
			date = DATE_TIME_FORMATTER.parseDateTime(data.getString(key)).toDate();
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Returns -1 when the key is absent or its value is not an integer.
	 */
	private int getIdForKey(Bundle data, String key) {
		int id = -1;
		if (data.containsKey(key)) {
			try {
				String sid = data.getString(key);
				id = Integer.valueOf(sid);
				mContentId = id;
			} catch (NumberFormatException ex) {
			}
		}
		return id;
	}

	/**
	 * Return the notification id, built from the team id and the content id
	 *
	 * @return Notification Id
	 */
	int getNotificationId() {
		// With team 5 and content 12 the id is 31*5+12 = 167.
		return 31 * mTeamId + mContentId;
	}

	public String getAlert() {
		return mAlert;
	}

	public String getBody() {
		return mBody;
	}

	public int getTeamId() {
		return mTeamId;
	}

	public int getEventId() {
		return mEventId;
	}

	int getGameId() {
		return mGameId;
	}

	Date getStartDateTime() {
		return mStartDateTime;
	}

	boolean isRecurringEvent() {
		return mRecurringEvent;
	}

	public int getArticleId() {
		return mArticleId;
	}

	public int getPhotoId() {
		return mPhotoId;
	}

	public int getPostId() {
		return mPostId;
	}

	public int getVideoId() {
		return mVideoId;
	}

	public int getContentId() {
		return mContentId;
	}

	String getGroupName() {
		return "team_id=" + mTeamId;
	}
}
