/*
 * Validators return a result flag and an error message; the one-argument constructor leaves the
 * message null, which passing results use.
 */
package com.brareno.android.utils.validators;

public interface TextEntryValidator
{
	public class ValidationResult
	{
		public boolean result;
		public String errorMsg;
		
		public ValidationResult(boolean result, String errorMsg)
		{
			this.result = result;
			this.errorMsg = errorMsg;
		}
		
		public ValidationResult(boolean result)
		{
			this.result = result;
		}
		
	}
	
	public ValidationResult validate(String entry);

}
