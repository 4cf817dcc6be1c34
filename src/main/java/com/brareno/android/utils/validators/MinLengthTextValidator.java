/*
 * Passes entries whose length reaches a configured minimum, which stays at one when only a message
 * is given, so that constructor rejects empty entries.
 */
package com.brareno.android.utils.validators;

public class MinLengthTextValidator implements TextEntryValidator
{
	private int mMinLength = 1;
	private String mErrorMsg;
	
	public MinLengthTextValidator(int minLength, String errorMsg)
	{
		this.mMinLength = minLength;
		this.mErrorMsg = errorMsg;
	}
	
	public MinLengthTextValidator(String errorMsg)
	{
		this.mErrorMsg = errorMsg;
	}
	
	@Override
	public ValidationResult validate(String entry)
	{
		// A null entry always fails; a minimum of zero or below accepts every non-null string,
		// including the empty one.
		boolean success = (entry != null) && (entry.length() >= mMinLength);
		
		if(success)
		{
			return new ValidationResult(true);
		}
		else
		{
			return new ValidationResult(false, mErrorMsg);
		}
	}

}
