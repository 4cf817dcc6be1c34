package com.brareno.android.api.rx.config;

import com.brareno.android.api.realm.models.v2.EmptyResponse;

import io.realm.RealmObject;

import org.json.JSONObject;

/**
 * This class is used to construct an instance of a class that extends {@link EndPointConfig}.
 *
 * All variables are protected, giving subclasses access as to be
 * more flexible with your builder construction.
 *
 * Extend this class, or {@link EndPointConfig} to create a subtype of either.
 *
 */
public abstract class EndPointConfigBuilder {
	protected JSONObject mPayload;
	/**
	 * Left false, the built config uses header version 2.
	 */
	protected boolean mApiV1 = false;
	protected boolean mSportV1 = false;
	protected int mMethod = EndPointConfig.GET;
	protected boolean mStoreModel = true;
	protected boolean mStoreAsync = true;
	/**
	 * Subclass builders read this through getModelClass when calling the EndPointConfig
	 * constructor.
	 */
	protected Class<? extends RealmObject> mModelClass;

	public EndPointConfigBuilder(){
		// The default is EmptyResponse until setModelClass is called.
		this.mModelClass = EmptyResponse.class;
	}

	/**
	 * @param payload The JSON payload to send with the request
	 * @return The builder
	 */
	public EndPointConfigBuilder setPayload(JSONObject payload){
		this.mPayload = payload;
		return this;
	}

	/**
	 * @param method The HTTP method to use, one of the {@link EndPointConfig} method constants
	 * @return The builder
	 */
	public EndPointConfigBuilder setMethod(int method){
		// Expects one of the EndPointConfig method constants. Any int is accepted unchecked.
		this.mMethod = method;
		return this;
	}

	/**
	 * Specifies that you want to use API V1.
	 */
	public EndPointConfigBuilder setApiV1(){
		this.mApiV1 = true;
		return this;
	}

	/**
	 * Specifies that you want to use Sports V1.
	 */
	public EndPointConfigBuilder setSportV1(){
		this.mSportV1 = true;
		return this;
	}

	/**
	 * Specifies that you want to use both API V1 and Sports V1.
	 */
	public EndPointConfigBuilder setBothApiAndSportV1(){
		this.mSportV1 = true;
		this.mApiV1 = true;
		return this;
	}

	/**
	 * Use this if the {@link #mModelClass} is empty or
	 * of some middleware type that you don't need to store.
	 *
	 * @return The builder
	 */
	public EndPointConfigBuilder doNotStoreModel(){
		// Does not touch mStoreAsync. A later storeModelSync turns storing back on, so the call
		// order decides the outcome.
		this.mStoreModel = false;
		return this;
	}

	/**
	 * Store the model synchronously as it returns from the API.
	 *
	 * Not setting this parameter defaults to async, which may
	 * not give a definite time in which persistence takes place.
	 *
	 * Setting sync will also enable storing the model.
	 *
	 * @return The builder
	 */
	public EndPointConfigBuilder storeModelSync(){
		// Sync storage implies storing, so this undoes an earlier doNotStoreModel.
		this.mStoreModel = true;
		this.mStoreAsync = false;
		return this;
	}

	/**
	 * @return Returns the class of the {@link io.realm.RealmObject} represented in this builder
	 */
	public Class<? extends RealmObject> getModelClass() {
		return mModelClass;
	}

	/**
	 * Set a class implementing {@link io.realm.RealmObject} that will be the
	 * result of a serialized JSON object from a Rx call.
	 *
	 * Required unless created your own {@link EndPointConfigBuilder} or {@link EndPointConfig}
	 * subtypes, or if the default class {@link EmptyResponse} works for you.
	 *
	 * @param clazz The model's class, HAS to be an extension of {@link io.realm.RealmObject}
	 * @return The builder
	 */
	public EndPointConfigBuilder setModelClass(Class<? extends RealmObject> clazz) {
		this.mModelClass = clazz;
		return this;
	}

	/**
	 * @return true: The Builder is building a Config that's using API V1
	 */
	public boolean getApiV1() {
		return this.mApiV1;
	}

	/**
	 * @return true: The Builder is building a Config that's using Sports V1
	 */
	public boolean getSportV1() {
		return this.mSportV1;
	}

	/**
	 * @return the {@link EndPointConfigBuilder}'s corresponding EndPointConfig class
	 */
    @SuppressWarnings("unchecked")
	public abstract <T extends com.brareno.android.api.rx.config.EndPointConfig> T build();
}
