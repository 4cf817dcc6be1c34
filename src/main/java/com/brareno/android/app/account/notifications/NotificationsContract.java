/*
 * Defines the notifications view and presenter. The presenter supplies sectioned subscriptions and
 * type labels and accepts master-switch and per-row changes. The view receives the master-switch
 * state, data-ready and show/hide calls.
 */
package com.brareno.android.app.account.notifications;

import com.brareno.android.app.base.BaseFragViewContract;
import com.brareno.android.app.base.BasePresenterContract;

import java.util.ArrayList;

import org.json.JSONObject;

public interface NotificationsContract {
    interface View extends BaseFragViewContract {
        void setAllSwitch(boolean on);
        void dataReady(boolean notificationsOn);
        void showHideNotifications(boolean show);
    }

    interface Presenter extends BasePresenterContract {
        ArrayList<SectionedItem> getPushSubscriptions();
        JSONObject getPushSubTypes();
        void notificationSwitchChanged(boolean isChecked);
        void notificationSettingChanged(int teamId, String type, boolean on);
    }
}
