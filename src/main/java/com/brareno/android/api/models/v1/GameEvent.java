/*
 * Extends the first-version Event with the Game it belongs to.
 */
package com.brareno.android.api.models.v1;

public class GameEvent extends Event {
    public Game game;
}
