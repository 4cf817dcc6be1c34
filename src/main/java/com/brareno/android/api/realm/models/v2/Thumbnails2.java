/*
 * Thumbnails2 stores up to five thumbnail URLs in Realm and picks the best available one.
 */
package com.brareno.android.api.realm.models.v2;

import android.text.TextUtils;

import com.brareno.android.api.realm.models.v1.Thumbnails;

import io.realm.RealmObject;

public class Thumbnails2 extends RealmObject {

	public String large_square;
	public String medium_square;
	public String large;
	public String medium;
	public String small;

	/**
	 * Realm needs a public no-argument constructor to create instances.
	 */
	public Thumbnails2(){}

	/**
	 * Copies every size from the older Thumbnails model; the argument must be non-null.
	 */
	public Thumbnails2(Thumbnails thumbnail){

		this.large_square = thumbnail.getLarge_square();
		this.medium_square = thumbnail.getMedium_square();
		this.large = thumbnail.getLarge();
		this.medium = thumbnail.getMedium();
		this.small = thumbnail.getSmall();
	}

	/**
	 * Tries large_square, medium_square, large, medium, then small. TextUtils.isEmpty treats both
	 * null and "" as missing, and null is returned when all five are missing.
	 */
	public String getThumbnailUrl() {
		if (!TextUtils.isEmpty(large_square)) return large_square;
		if (!TextUtils.isEmpty(medium_square)) return medium_square;
		if (!TextUtils.isEmpty(large)) return large;
		if (!TextUtils.isEmpty(medium)) return medium;
		if (!TextUtils.isEmpty(small)) return small;
		return null;
	}
}
