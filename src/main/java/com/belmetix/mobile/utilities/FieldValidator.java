/*
 * Checks one text field against named rules (required, email, five-digit US postal code) and
 * records a message for the first rule that fails. The static validate builds the rule list from
 * the required flag and the key, then runs isValid on a new instance, so only the boolean reaches
 * its caller. To read the messages, build an instance, call isValid, then call getErrors.
 */
package com.belmetix.mobile.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FieldValidator
{
	private static final String ValidationRequired = "required";
	private static final String ValidationEmail = "email";
	private static final String ValidationUSPostalCode = "uspostalcode";
	/**
	 * Each isValid call adds at most one message, since it returns at the first failing rule.
	 */
	private ArrayList<String> errors;

	public FieldValidator()
	{
		errors = new ArrayList<String>();
	}
	
	public static boolean validate( String key, String data, boolean required )
	{
		ArrayList<String> list = new ArrayList<String>();
		
		if ( required )
		{
			list.add( ValidationRequired );
		}

		if ( key.equals("email"))
		{
			list.add(ValidationEmail);				
		}
		if ( key.equals("zip")){
			list.add(ValidationUSPostalCode);							
		}		
		FieldValidator fv = new FieldValidator();
		return fv.isValid(key, data, list.toArray(new String[]{}));

	}
	
	/**
	 * Text is trimmed first, and null text returns false without recording a message. Rules run in
	 * array order: with required then uspostalcode, " 1234 " trims to "1234", passes required,
	 * fails the five-digit check and adds one message.
	 */
	public boolean isValid(String fieldName, String text, String[] validations) {
		if (text != null) {
			text = text.trim();
   	 
		for (String validationType : validations) {
			if (validationType.equals(ValidationRequired) && text.length() == 0) {
	            addError(fieldName + " is required.");
	            return false;
	        } else if (validationType.equals(ValidationUSPostalCode) && !isZipCode(text)) {
	            addError(fieldName + " must be a valid US postal code.");
	            return false;
	        } else if (validationType.equals(ValidationEmail) && !isEmail(text)) {
	            addError(fieldName + " must be a valid email address.");
	            return false;
	        }
		}
		
		return true;
		}
		return false;
	}

    public boolean hasErrors() {
    	return getErrors().size() > 0;
    }

	public List<String> getErrors()
	{
		if ( errors == null )
		{
			errors = new ArrayList<String>();			
		}
		return errors;
	}
	
	private void addError( String error )
	{
		errors.add(error);
	}	
   
	private boolean isEmail(final String email) {
		if (email == null)
            return false;
		
		return Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", email);
	}
	
	private boolean isZipCode(final String zip) {
		if (zip == null)
            return false;
		
		// Checks that it is a valid 5 digit US zip code.
		return Pattern.matches("[0-9]{5}", zip);
	}	
}
