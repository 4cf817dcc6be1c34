/*
 * Supplies the two tabs of a team's messages. Each position maps to a folder name, which goes with
 * the team id to a new MessageListFragment, and to that folder's title string.
 */
package com.brareno.turtleland.android.messaging.lists;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brareno.android.api.models.v2.TeamMessage;
import com.brareno.turtleland.android.R;

/**
 * The tabs of the team's messages: the inbox and the sent folder, each a {@link MessageListFragment}.
 */
public class MessagingTabAdapter extends FragmentPagerAdapter {

    /**
     * These are parallel arrays: index 0 is the inbox and 1 the sent folder, so a new folder needs
     * an entry in both.
     */
    private static final String[] FOLDERS = {TeamMessage.INBOX, TeamMessage.SENT};
    private static final int[] TITLES = {R.string.messages_inbox, R.string.messages_sent};

    private final Context mContext;
    private final int mTeamId;

    public MessagingTabAdapter(FragmentManager fragmentManager, Context context, int teamId) {
        super(fragmentManager);
        mContext = context;
        mTeamId = teamId;
    }

    @Override
    public Fragment getItem(int position) {
        return MessageListFragment.newInstance(FOLDERS[position], mTeamId);
    }

    @Override
    public int getCount() {
        // The count comes from FOLDERS, so TITLES must be at least as long.
        return FOLDERS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLES[position]);
    }
}
