/*
 * Carries the outcome of one request and logs itself as soon as it is constructed.
 */
package com.zenvolio.simple.ad.httpclient;

import com.zenvolio.simple.ad.util.Loggable;

public class HttpRequestResult extends Loggable {
    public final boolean isSuccess;
    public final int httpCode;
    public final String answer;

    private static final int TRIM_SIZE = 100;


    public HttpRequestResult(final boolean isSuccess, final int httpCode, final String answer ){
        this.isSuccess = isSuccess;
        this.httpCode = httpCode;
        this.answer = answer;

        logging.log(this);
    }


    @Override
    public String toString(){

        // Answers longer than 100 characters are cut for the log; for example, a 250-character
        // answer prints as its first 100 characters plus "...".
        final String answerTrim = answer != null && answer.length() > TRIM_SIZE ? (answer.substring(0, TRIM_SIZE) + "...") : answer;

        return String.format("isSuccess=%b, httpCode=%d, answer=%s", isSuccess, httpCode, answerTrim);
    }
}
