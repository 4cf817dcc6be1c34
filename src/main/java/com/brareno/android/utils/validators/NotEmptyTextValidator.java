/*
 * Accepts any non-null entry of at least one character, checking this directly and returning the
 * message held in its own field.
 */
package com.brareno.android.utils.validators;

@SuppressWarnings("unused")
public class NotEmptyTextValidator extends MinLengthTextValidator
{
	String mErrorMsg;

	public NotEmptyTextValidator(String errorMsg) 
	{
		super(errorMsg);
		mErrorMsg = errorMsg;
	}
	
	@Override
	public ValidationResult validate(String entry) 
	{
		if(entry != null && entry.length() > 0)
		{
			return new ValidationResult(true);
		}
		else
		{
			return new ValidationResult(false, mErrorMsg);
		}
	}
}
