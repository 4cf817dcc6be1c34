/*
 * Holds FeedItem entries in a public result list that starts empty rather than null, so callers
 * can iterate it at once.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.FeedItem;
import com.brareno.android.api.models.v2.Model;

import java.util.ArrayList;

public class FeedCollection extends Model {

	public ArrayList<FeedItem> result = new ArrayList<FeedItem>();

	public FeedCollection() 
	{
		super();
	}
}
