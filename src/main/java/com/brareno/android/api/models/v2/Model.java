/*
 * Base for API models: it carries server metadata with pagination and the current user, plus local
 * bookkeeping. The constructor stamps the creation time and a purge duration that defaults to
 * fourteen days. The cache flag, modification lock, raw JSON, purge duration and tag are
 * transient, but mTimestamp is not, so serializers that honor the modifier keep only the
 * timestamp.
 */
package com.brareno.android.api.models.v2;

import org.joda.time.Duration;

public class Model {
    public MetaData metadata;

    // not a model
    public class Pagination {

        public int limit;
        public int offset;
        public int current_page;
        public int total;
        public int total_pages;
        public boolean first_page;
        public boolean last_page;

    }

    public class MetaData {
        public Pagination pagination;
        public UserProfile current_user;
    }

    // local only
    private transient boolean mFromCache;
    private transient boolean mBeingModified;
    private transient String mJson;
    private transient Duration mPurgeDuration;
    private transient Object mTag;
    private long mTimestamp;

    /**
     * Fourteen standard days is 1,209,600,000 ms.
     */
    protected Model() {
        // give model 2 weeks to live by default
        this(Duration.standardDays(14));
    }

    protected Model(Duration duration) {
        mPurgeDuration = duration;
        // Creation time in wall-clock milliseconds; setTimestamp can overwrite it, for example
        // with a stored value.
        mTimestamp = System.currentTimeMillis();
    }

    public String getModelName() {
        return getClass().getSimpleName();
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public Duration getPurgeDuration() {
        return mPurgeDuration;
    }

    /**
     * Requires total_pages above 1, so a single page or missing metadata gives false.
     */
    public boolean isPaginated() {
        return metadata != null && metadata.pagination != null &&
                metadata.pagination.total_pages > 1;
    }

    public UserProfile getCurrentUser() {
        return metadata == null ? null : metadata.current_user;
    }

    /**
     * 0 stands for no current user.
     */
    public int getCurrentUserId() {
        final UserProfile currentUser = getCurrentUser();
        return currentUser != null ? currentUser.id : 0;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }

    /**
     * True unless last_page is set or pagination is missing; page 2 of 3 has last_page false, so
     * more data remains.
     */
    public boolean hasMoreData() {
        return metadata != null && metadata.pagination != null &&
                !metadata.pagination.last_page;
    }

    public boolean isBeingModified() {
        return mBeingModified;
    }

    public void setBeingModified(boolean lock) {
        mBeingModified = lock;
    }

    public void fromCache() {
        mFromCache = true;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
