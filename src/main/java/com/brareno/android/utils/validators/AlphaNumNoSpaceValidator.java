/*
 * Accepts an entry only when it is one or more ASCII letters or digits; spaces, punctuation and
 * the empty string fail and carry the stored message.
 */
package com.brareno.android.utils.validators;

public class AlphaNumNoSpaceValidator implements TextEntryValidator
{
	private String mErrorMsg;
	
	private AlphaNumNoSpaceValidator() {}
	
	public AlphaNumNoSpaceValidator(String errorMsg)
	{
		this.mErrorMsg = errorMsg; 
	}
	
	@Override
	public ValidationResult validate(String entry)
	{
        if (!entry.matches("[a-zA-Z0-9]+"))
        {
        	return new ValidationResult(false, mErrorMsg);
        }
        else
        {
        	return new ValidationResult(true);
        }
	}

}
