/*
 * Carries an API failure through Rx error paths, holding either a ResponseError or a plain
 * Exception depending on which constructor was used. getMessage prefers the ResponseError, then
 * the exception's own message, then a fixed text.
 */
package com.brareno.android.api.rx;

import com.brareno.android.api.bus.ResponseError;

import java.util.Locale;

public class ApiErrorException extends Throwable {
    private ResponseError mResponseError;
    private Exception mErrorException;

    public ApiErrorException (ResponseError responseError) {
        mResponseError = responseError;
    }

    public ApiErrorException (Exception exception) {
        mErrorException = exception;
    }

    public ResponseError getResponseError() {
        return mResponseError;
    }


    @Override
    public String getMessage() {
        String message;
        if (mResponseError != null) {
            int errorCode = mResponseError.getErrorCode();
            Class<?> responseClass = mResponseError.getExpectedResponseClass();
            // Locale.US keeps the %d error code in ASCII digits whatever the device locale is.
            message = String.format(Locale.US, "Error code: %d Response class: %s Message: %s", errorCode,
                    responseClass.getSimpleName(), mResponseError.getErrorMessageClass().getErrorMessage());
        } else if (mErrorException != null) {
            message = mErrorException.getMessage();
        } else {
            message = "Unknown error";
        }

        return message;
    }
}
