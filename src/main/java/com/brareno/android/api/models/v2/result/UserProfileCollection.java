/*
 * Holds user profiles in a public result list and picks a primary one, passing a null purge
 * Duration to the Model constructor.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.UserProfile;

import java.util.ArrayList;

import org.joda.time.Duration;

public class UserProfileCollection extends Model {

	private static final Duration sPurgeDuration = null;

	public ArrayList<UserProfile> result;
	
	public UserProfileCollection(){
		super(sPurgeDuration);
	}
	
	public UserProfile getPrimaryProfile(){
		UserProfile ret = null;
		if(result != null && result.size() != 0){
			// A lone profile is primary whatever its type; with several, the first whose type is
			// "self" wins, otherwise null is returned.
			if(result.size() == 1)
				ret = result.get(0);
			else { // size > 1
				for(UserProfile up : result){
					// Every profile checked before a match must have a non-null type, since equals
					// is called on it.
					if(up.type.equals("self")){
						ret = up;
						break;
					}
				}
			}
		}
		return ret;
	}

}
