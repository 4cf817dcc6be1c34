/*
 * Holds an API error in one of two shapes and reduces it to one display string.
 */
package com.brareno.android.api.models.v2;

import java.util.ArrayList;

public class ErrorMessage {

    public ErrorArray error;
    public ErrorTerse errorTerse;


    /**
     * An empty messages list still wins and yields an empty string. Only a null error or null
     * messages falls through to errorTerse, and with neither shape the result is empty.
     */
    public String getErrorMessage() {
        // terse errors come as errorTerse from api
        return error != null && error.messages != null ? error.getFirstErrorMsg() :
                errorTerse != null ? errorTerse.error_description : "";
    }


    public class ErrorTerse {
        public String error;
        public String error_description;
    }

    public class ErrorArray {
        public int status;
        public ArrayList<String> messages;

        public String getFirstErrorMsg() {
            return messages != null && messages.size() > 0 ? messages.get(0) : "";
        }
    }
}
