/*
 * Base for typed request parameters. Each subclass names a single-response model class M and a
 * collection model class C, and the inherited mIsSingleResponse flag picks which one getModelClass
 * and getFromJson use. init also builds an empty instance of each class. hashString turns the
 * public, non-transient fields into a URI query string that identifies the request's parameters,
 * and subclasses supply the path for each HTTP command.
 */
package com.brareno.android.api.eventbus.apiparams;

import android.net.Uri;

import com.google.gson.Gson;
import com.brareno.android.api.BaseApiParams;
import com.brareno.android.api.models.v2.Model;
import com.brareno.android.utils.logging.SNLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class ApiParams<M extends Model, C extends Model> extends BaseApiParams {

    /**
     * Marked transient so hashString skips these fields even if they become public.
     */
    private transient Class<M> mResponseClass;
    private transient Class<C> mCollectionClass;
    private transient M mResponseModel;
    private transient C mCollectionModel;

    public ApiParams(Class<M> responseClazz, Class<C> collectionClazz) {
        init(responseClazz, collectionClazz);
    }

    public <T extends ApiParamsBuilder> ApiParams(T builder, Class<M> responseClazz, Class<C> collectionClazz) {
        super();

        // The builder's payload is copied before init, and subclass constructors may replace it
        // afterwards.
        mPayload = builder.mPayload;
        init(responseClazz, collectionClazz);
    }

    private void init(Class<M> responseClazz, Class<C> collectionClazz) {
        mResponseClass = responseClazz;
        mCollectionClass = collectionClazz;

        // Both classes need an accessible no-arg constructor. On failure the stack trace is
        // printed and the model stays null, so the getters below return null.
        try {
            mResponseModel = mResponseClass.newInstance();
            mCollectionModel = mCollectionClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public String hashString() {
        Uri.Builder builder = new Uri.Builder();
        String hash = "";
        try {
            // getFields returns only public fields, inherited ones included, so private subclass
            // fields never reach the hash.
            Field[] fields = this.getClass().getFields();

            for (Field field : fields) {
                // Don't use debug variables or transient fields in server param hashing
                if(!field.getName().startsWith("_") && !Modifier.isTransient(field.getModifiers())) {
                    try {
                        // A null field value throws in toString and is skipped. For example,
                        // team_id "5" with change_day null yields "?team_id=5".
                        builder.appendQueryParameter(field.getName(), field.get(this).toString());
                    } catch (NullPointerException npe) {
                        // Null pointer exception can occur
                        // if a field is not populated in the hash,
                        // those exceptions will be ignored
                    }
                }
            }
            hash = builder.build().toString();

        } catch (UnsupportedOperationException ex) {
            SNLog.e(this, "Exception building api params hash string", ex);
        } catch (IllegalAccessException|NullPointerException ex) {
            SNLog.e(this, "Exception building api params hash string", ex);
        }

        // Stays "" when building fails.
        return hash;
    }

    public Class<? extends Model> getModelClass() {
        return mIsSingleResponse ? mResponseClass : mCollectionClass;
    }

    public Model getFromJson(Gson gson, String json) {
        Model result;

        if(mIsSingleResponse) {
            result = gson.fromJson(json, mResponseClass);
        } else {
            result = gson.fromJson(json, mCollectionClass);
        }

        return result;
    }

    public M getResponseModel() {
        return mResponseModel;
    }

    public C getCollectionModel() {
        return mCollectionModel;
    }

    /**
     * This is a one-way switch; nothing in this class sets the flag back to single-response mode.
     */
    public void useCollectionModel() {
        mIsSingleResponse = false;
    }

    public boolean usingResponseModel() {
        return mIsSingleResponse;
    }

    public boolean usingCollectionModel() {
        return !mIsSingleResponse;
    }

    public abstract String getPath(int method);
}
