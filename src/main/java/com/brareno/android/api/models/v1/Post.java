/*
 * Holds a post's text, user id, timestamps and approval flag, with object_type and object_id as a
 * typed reference pair.
 */
package com.brareno.android.api.models.v1;

import com.brareno.android.api.models.v2.Model;

import org.joda.time.DateTime;

public class Post extends Model {

    public int id;
    public String content;
    public String object_type;
    public int object_id;
    public int user_id;
    public DateTime created_at;
    public DateTime updated_at;
    public boolean is_approved;
}
