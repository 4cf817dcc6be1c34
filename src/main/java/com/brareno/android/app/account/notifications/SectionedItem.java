/*
 * Wraps either a favorite team, which acts as a header, or a push subscription, which acts as a
 * row, so both can share one flat sectioned list. The constructor records which kind it holds.
 */
package com.brareno.android.app.account.notifications;

import com.brareno.android.api.realm.models.v1.PushSubscription;
import com.brareno.android.api.realm.models.v2.UserFavorite;

public class SectionedItem {
    static public final int TYPE_TEAM = 0;
    static public final int TYPE_SUBSCRIPTION = 1;

    Object item;
    int type;
    /**
     * Team headers start collapsed in both flags, while subscription rows keep the false default.
     */
    boolean collapsed;
    boolean collasedPreviously;

    SectionedItem(Object newItem) {
        item = newItem;

        if (newItem instanceof UserFavorite) {
            type = TYPE_TEAM;
            collapsed = true;
            collasedPreviously = true;
        } else if (newItem instanceof PushSubscription) {
            type = TYPE_SUBSCRIPTION;
        } else {
            // Any other type is rejected here; getPushSubscriptions catches this and skips the
            // item.
            throw new ClassCastException("Item must either be a Team or a PushSubscription");
        }
    }

    public boolean isHeader() {
        return type == TYPE_TEAM;
    }
}
