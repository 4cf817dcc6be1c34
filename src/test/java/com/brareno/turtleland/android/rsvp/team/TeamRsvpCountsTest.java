/*
 * Checks how TeamRsvpAdapter counts answers by status. It adds seven invitations, each with its
 * own RSVP response, to an adapter built on a created TeamRsvpsActivity, then reads the count for
 * each status.
 */
package com.brareno.turtleland.android.rsvp.team;

import static org.junit.Assert.assertEquals;

import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.models.v2.EventUser;
import com.brareno.android.api.models.v2.Rsvp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamRsvpCountsTest {

    @Test
    public void eachAnswerCountsUnderItsStatusAndAnUnknownAnswerAsNotSent() {
        TeamRsvpAdapter adapter = new TeamRsvpAdapter(Robolectric.buildActivity(TeamRsvpsActivity.class).create().get(), true);
        String[] answers = {"yes", "yes", "no", "maybe", "pending", "awaiting", "later"};
        for (int i = 0; i < answers.length; i++) {
            EventInvitation invitation = new EventInvitation();
            invitation.id = i + 1;
            invitation.persona = new EventUser();
            invitation.persona.first_name = "Player " + i;
            invitation.event_rsvp = new Rsvp();
            invitation.event_rsvp.response = answers[i];
            adapter.addItemWithoutRefresh(new TeamRsvpItem(invitation));
        }
        assertEquals(2, adapter.getCount(Rsvp.RSVP_YES));
        assertEquals(1, adapter.getCount(Rsvp.RSVP_NO));
        assertEquals(1, adapter.getCount(Rsvp.RSVP_MAYBE));
        assertEquals(1, adapter.getCount(Rsvp.RSVP_PENDING));
        // Of the seven answers, "awaiting" and "later" are counted here, giving 2, while "pending"
        // has its own count of 1.
        assertEquals(2, adapter.getCount(Rsvp.RSVP_NOT_SENT));
    }
}
