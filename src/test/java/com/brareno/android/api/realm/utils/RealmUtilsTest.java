/*
 * Checks the team colour parser, name joining and RealmInt list conversion under Robolectric,
 * which supplies android.graphics.Color.
 */
package com.brareno.android.api.realm.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.brareno.android.api.realm.models.RealmInt;

import io.realm.RealmList;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealmUtilsTest {

    @Test
    public void teamColorAcceptsBareHexAndRejectsGarbage() {
        // Hex parses with or without '#' and in either case.
        assertEquals(Color.RED, TeamModelUtils.getTeamColor("ff0000"));
        assertEquals(Color.BLUE, TeamModelUtils.getTeamColor("#0000FF"));
        // Unparseable text, including the word "null", gives 0, which callers treat as no colour.
        assertEquals(0, TeamModelUtils.getTeamColor("null"));
        assertEquals(0, TeamModelUtils.getTeamColor("not-a-colour"));
    }

    @Test
    public void namesAndIdListsFromModels() {
        assertEquals("Pat Lee", PersonUtils.getFullName("Pat", "Lee"));
        // Empty or null parts are dropped without leaving a stray space.
        assertEquals("Lee", PersonUtils.getFullName("", "Lee"));
        assertEquals("Pat", PersonUtils.getFullName("Pat", null));

        RealmList<RealmInt> ids = new RealmList<>();
        ids.add(new RealmInt(4));
        ids.add(new RealmInt(9));
        assertEquals(Arrays.asList(4, 9), ListUtils.toIntegerList(ids));
        // A null list gives an empty list rather than null.
        assertEquals(Collections.emptyList(), ListUtils.toIntegerList(null));
    }
}
