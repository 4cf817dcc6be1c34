package com.brareno.android.api.models.v2;

import java.util.ArrayList;

/**
 * Context for a team, adding its organization ids.
 */
public class TeamContext extends ContextModel{

    /**
     * An array of organization ids for current organization.
     */
    public ArrayList<Integer> org_id;
}
