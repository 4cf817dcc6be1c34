/*
 * Parameters for posts. The path is always "/posts", and the single result type is the Post model.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v1.Post;
import com.brareno.android.api.models.v2.result.EmptyCollection;

public class PostsApiParams extends ApiParams<Post, EmptyCollection> {

    private static final String PATH = "/posts";

    public PostsApiParams() {
        super(Post.class, EmptyCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
