/*
 * Checks an entry against the platform's email address pattern, which must match the whole string;
 * null or non-matching input yields a failed result carrying the stored message.
 */
package com.brareno.android.utils.validators;

import android.util.Patterns;

public class EmailTextValidator implements TextEntryValidator
{
	private String mErrorMsg;
	
	private EmailTextValidator() {}
	
	public EmailTextValidator(String errorMsg)
	{
		this.mErrorMsg = errorMsg;		
	}
	
	@Override
	public ValidationResult validate(String entry)
	{
		boolean valid = entry != null && Patterns.EMAIL_ADDRESS.matcher(entry).matches();
		if (!valid)
		{
			return new ValidationResult(false, mErrorMsg);
		}
		
		return new ValidationResult(true);
	}

}
