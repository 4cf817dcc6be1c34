/*
 * Passes every response through unchanged and, for error statuses, logs the details to the app's
 * remote logger. intercept proceeds with the request first, then calls logResponse only when the
 * status is 400 or above and is not 401. logResponse gathers the request headers with noisy or
 * sensitive lines removed and a body string from getResponseBodyNondestructive, which reads the
 * body through a copy of its buffer. It writes them as one debug message and then reports a
 * generic exception.
 */
package com.brareno.android.api.okhttp;

import com.brareno.android.utils.logging.LogLevel;
import com.brareno.android.utils.logging.SNLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class RemoteLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Placeholder text logged in place of the body whenever the charset is unsupported, the bytes
     * do not look like text, or reading fails.
     */
    private static final String RESPONSE_BODY_ERROR = "Couldn't decode the response body; charset is likely malformed.";
    private static final String RESPONSE_NO_BODY = "NO BODY";
    private static final String LOG_TAG = "RemoteLoggingInterceptor";

    /**
     * Looks at no more than the first 64 bytes, copied into a separate buffer so the caller's
     * buffer is untouched, and decodes up to 16 UTF-8 code points. Any ISO control character other
     * than whitespace marks the body as binary: "{\n" passes because a newline is whitespace, but
     * a 0x00 byte fails. An empty buffer is exhausted at once and counts as text. A multibyte
     * character cut off at the 64-byte limit raises EOFException and counts as binary.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        int responseCode = response.code();
        //We want to log if we have a non-successful error response other than 401
        if (responseCode >= 400 && responseCode != 401) {
            logResponse(request, response);
        }

        return response;
    }

    private void logResponse(Request request, Response response) {
        String body = getResponseBodyNondestructive(response);
        // (?m) makes ^ match at every line start, and the optional trailing line break is removed
        // with each line, so no blank lines remain. Only the Authorization pattern has (?i), so it
        // is matched in any case; the other names must match the case shown.
        String headers = request.headers().toString()
                .replaceAll("(?m)^Cache-Control.*(?:\r?\n)?", "")
                .replaceAll("(?m)^Accept-Encoding.*(?:\r?\n)?", "")
                .replaceAll("(?m)^Host.*(?:\r?\n)?", "")
                .replaceAll("(?m)^Connection.*(?:\r?\n)?", "")
                .replaceAll("(?im)^Authorization.*(?:\r?\n)?", "");
        String msg = String.format(Locale.getDefault(), "API Error " +
                        "(%d) %s\nHeaders:\n%s\nBody:%s\n",
                response.code(), request.url().toString(), headers, body);
        SNLog.log(LogLevel.DEBUG, LOG_TAG, msg);
        // The exception only signals that an API error happened; the URL, status and body are in
        // the debug message logged just before it.
        SNLog.logException(new Exception("API Error"));
    }

    /**
     * Reads the response body for logging without consuming the stream.
     *
     * @param response response containing the body
     * @return the string representing the contents of the provided ResponseBody
     */
    private String getResponseBodyNondestructive(Response response) {
        String bodyString;
        // This is the response's own body object, not a copy; it stays readable downstream because
        // only a clone of its buffer is read below.
        ResponseBody clonedBody = response.body();
        try {
            BufferedSource source = clonedBody.source();
            // Pulls the whole body into the source's in-memory buffer, so a large error body is
            // held in memory in full.
            source.request(Long.MAX_VALUE); // request the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = clonedBody.contentType();
            if (contentType != null) {
                try {
                    // Uses the charset declared in Content-Type, falling back to UTF-8 when none
                    // is declared.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    return RESPONSE_BODY_ERROR;
                }
            }

            if (!isPlaintext(buffer)) {
                return RESPONSE_BODY_ERROR;
            }

            long contentLength = clonedBody.contentLength();
            // Clone buffer before reading from it.
            bodyString = contentLength != 0 ? buffer.clone().readString(charset) : RESPONSE_NO_BODY;
        } catch (IOException e) {
            return RESPONSE_BODY_ERROR;
        }
        return bodyString;
    }
}
