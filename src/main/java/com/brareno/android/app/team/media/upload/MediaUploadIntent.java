/*
 * Builds the intent that opens the upload screen. It is a MediaIntent's extras plus the picked
 * media URI as a string. The Builder collects the MediaIntent and URL. build copies the
 * MediaIntent and adds the URL under MEDIA_URI_KEY, which getMediaUri reads back on the receiving
 * side.
 */
package com.brareno.android.app.team.media.upload;

import android.content.Intent;

import com.brareno.android.app.team.media.MediaIntent;

public final class MediaUploadIntent extends Intent {

	private static final String MEDIA_URI_KEY = "MediaUri";

	private MediaUploadIntent(MediaIntent mediaIntent, String mediaUrl){
		super(mediaIntent);
		putExtra(MEDIA_URI_KEY, mediaUrl);
	}

	/**
	 * Returns null when the extra is absent, and the activity treats that as a setup error.
	 */
	static String getMediaUri(Intent intent) {
		return intent.getStringExtra(MEDIA_URI_KEY);
	}

	public static class Builder {
		private MediaIntent mMediaIntent;
		private String mMediaUrl;

		public Builder setMediaIntent(MediaIntent mediaIntent) {
			mMediaIntent = mediaIntent;
			return this;
		}

		public Builder setMediaUrl(String mediaUrl) {
			mMediaUrl = mediaUrl;
			return this;
		}

		public MediaUploadIntent build() {
			return new MediaUploadIntent(mMediaIntent, mMediaUrl);
		}
	}
}
