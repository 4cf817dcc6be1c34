package com.brareno.android.api.rx.config;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brareno.android.api.Api;
import com.brareno.android.api.BaseApiParams;
import com.brareno.android.utils.logging.SNLog;

import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Abstract EndPointConfig class that takes a RealmObject type.
 *
 * An EndPointConfig is constructed with an {@link EndPointConfigBuilder}.
 *
 * The API call is configured with this object, including the type (M), query parameters, and Realm "query" to be stalness checked.
 *
 * Name any public params fields exactly like the params you want to send in the query string. Fields starting with
 * {@link #IGNORE_API_PARAM_PREPEND} are left out of the query string, and a leading {@link #IGNORE_PARAM_HASH_PREPEND}
 * is stripped from the query param name.
 *
 * @param <M> The Realm object this model should be serialized into
 *
 */
public abstract class EndPointConfig<M extends RealmObject> extends BaseApiParams {
	/* Static Field params */
	public static final transient int GET = 0;
	public static final transient int POST = 1;
	public static final transient int PUT = 2;
	public static final transient int DELETE = 3;
	public static final transient int PATCH = 7;
	public static final transient String IGNORE_PARAM_HASH_PREPEND = "_";
	public static final transient String IGNORE_API_PARAM_PREPEND = "$";
	private static final String RAW_API_PARAM_FIELD = "raw_query_params";
	private static final String PAGE_API_PARAM = "page";
	private static final String PER_PAGE_API_PARAM = "per_page";
	private transient Class<M> mModelClass;
	private transient M mModel;
	private transient int mMethod;
	private RealmQuery<M> mQuery;
	private RealmQueryConfig mQueryConfig;
	private transient boolean mStoreAsync = true;
	private int mStaleness = -1; // in seconds

	/**
	 * @param builder The {@link EndPointConfigBuilder} that represents this class
	 * @param <T> A class implementing {@link EndPointConfigBuilder}
	 * @param clazz The class of the {@link RealmObject} this class parses into
	 */
	public <T extends EndPointConfigBuilder> EndPointConfig(T builder, Class<M> clazz){
		this.mPayload = builder.mPayload;
		this.mHeaderApiVersion =
				builder.getApiV1() ? 1 : 2;
		this.mHeaderSportsVersion =
				builder.getSportV1() ? 1 : 2;
		this.mMethod = builder.mMethod;
		this.mStoreModel = builder.mStoreModel;
		this.mStoreAsync = builder.mStoreAsync;
		this.init(clazz);
	}

	/**
	 * @param clazz Pass in the {@link RealmObject} type that this config will cache, handle or return.
	 */
	public EndPointConfig(Class<M> clazz){
		this.init(clazz);
	}

	private void init(Class<M> clazz){
		this.mModelClass = clazz;
		try {
			this.mModel = mModelClass.newInstance();
		} catch (InstantiationException e) {
			SNLog.w(this, "Exception: ", e);
		} catch (IllegalAccessException e) {
			SNLog.w(this, "Exception: ", e);
		}
	}

	/**
	 * @return The Class of the model associated with this config
	 */
	public Class<? extends RealmObject> getModelClass() {
		return mModelClass;
	}

	public M getFromJson(Gson gson, String json){
		return gson.fromJson(json, this.mModelClass);
	}

	/**
	 * @return This {@link EndPointConfig}'s {@link RealmObject}.
	 */
	public M getModel(){
		return this.mModel;
	}

	/**
	 * @return The HTTP Method the {@link EndPointConfig} uses for this call
	 */
	public int getMethod() {
		return mMethod;
	}

	/**
	 * @param method The HTTP Method to use in the call
	 */
	public void setMethod(int method){
		this.mMethod = method;
	}

	/**
	 * @return Passed in RealmQuery
	 */
	public RealmQuery<M> getRealmQuery() {
		return mQuery;
	}

	/**
	 * Use this method to construct a Realm query based on what you need to check for staleness.
	 *
	 * @param query A RealmQuery used to quickly search for staleness checking, i.e. 'Has the fetchTime been within the last XX seconds.'
	 *              At a minimum this may search something like a teamInstanceId, gameId, etc, in addition to the fetchTime.
	 *              Or it may blindly search for the fetchTime on the off chance that records are only each user's logged in stuff or specific to
	 *              that particular request.
	 */
	public void setRealmQuery(RealmQuery<M> query) {
		this.mQuery = query;
	}

    /**
     *
     * @param queryConfig Same as assigning a RealmQuery, but lets building the query be deferred
     */
    public void setRealmQuery(RealmQueryConfig queryConfig) {
        this.mQueryConfig = queryConfig;
    }

    public RealmQueryConfig getQueryConfig() {
        return mQueryConfig;
    }

	/**
	 * @return The staleness in seconds
	 */
	public int getStaleness() {
		return mStaleness;
	}

	/**
	 * The RealmQuery you pass in will be run for checking staleness. This method represents the amount of time
	 * that can pass since that object in Realm was last updated for this query results to not be considered "stale"
	 *
	 * @param seconds The number of seconds it's OK with you for the JSON response to be in Realm
	 */
	public void setStaleness(int seconds){
		this.mStaleness = seconds;
	}

	/**
	 * @return true: the endpoint has a set query and a set staleness
	 */
	public boolean isStalenessSet(){
		return (this.mQuery != null || this.mQueryConfig != null) && this.mStaleness > -1;
	}

	/**
	 * Set the config's model to be stored synchronously.
	 */
	public void setStoreModelSync(){
		this.mStoreAsync = false;
	}

	/**
	 * @return true: Async, false: Sync. A purge without a query config can't run ahead of the copy in a
	 * background transaction (its query belongs to this thread), so that store is Sync.
	 */
	public boolean isStoreModelASync(){
		return this.mStoreAsync && (this.mQueryConfig != null || !isStalenessSet());
	}

	/**
	 * Generate string URL path for the current endPointConfig, building the query string from
	 * this config's public fields using reflection.
	 *
	 * @return The generated URL String, or null if it could not be built
	 */

	public String buildUrl(){
		String url;
		Uri.Builder uri = new Uri.Builder();
		Api api = Api.getInstance();
		String host;
		if(getHost() == null){
			host = api.getHost();
		} else {
			host = getHost();
		}
		try {
			String rawQueryParam = "";
			uri.scheme(api.getScheme()).encodedAuthority(host).path(this.getPath());
			Field[] fields = this.getClass().getFields();
			for(Field f : fields){
				if(!Modifier.isTransient(f.getModifiers())){
					String sfield = f.getName();
					if(!sfield.startsWith(EndPointConfig.IGNORE_API_PARAM_PREPEND)) {
						if(sfield.startsWith(EndPointConfig.IGNORE_PARAM_HASH_PREPEND)){
							sfield = sfield.substring(EndPointConfig.IGNORE_PARAM_HASH_PREPEND.length());
						}
						Object fieldObj = f.get(this);
						if(sfield.equals(RAW_API_PARAM_FIELD)) {
							if(fieldObj != null) {
								rawQueryParam = fieldObj.toString();
							}
						} else if (sfield.equals(PAGE_API_PARAM) && isFirstPage()){
							// skip - as it isn't in the query
						}else if (sfield.equals(PER_PAGE_API_PARAM) && (Integer)fieldObj == 30){
							// skip - as it isn't in the query
						} else {
							if(f.getType() == ArrayList.class){
								sfield += "[]";
								ArrayList list = (ArrayList)f.get(this);
								if(list != null){
									for(Object i : list){
										uri.appendQueryParameter(sfield, i.toString());
									}
								}
							} else {
								if (fieldObj != null) {
									uri.appendQueryParameter(sfield, fieldObj.toString());
								}
							}
						}
					}
				}
			}
			url = uri.build().toString();
			if(!TextUtils.isEmpty(rawQueryParam)){
				url += (url.contains("?") ? "&" : "?") + rawQueryParam;
			}
		} catch (UnsupportedOperationException e) {
			url = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}

	public abstract String getPath();

}
