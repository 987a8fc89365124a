/*
 * Runs one blocking HTTP call described by an HttpRequestOptions and wraps the outcome in an
 * HttpRequestResult. run first checks for an active connection, then builds the URI from the
 * options. It picks the request type by method, executes it on a fresh client and reads the whole
 * body as UTF-8 text. Failures do not reach the caller as exceptions; they come back as results
 * with isSuccess false and a fixed status code.
 */
package com.zenvolio.simple.ad.httpclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class HttpRequest {
    private final Context context;
    private final HttpRequestOptions options;

    /**
     * Both timeouts are 60 seconds, so a stalled server can hold the calling thread for about a
     * minute per phase.
     */
    private static final int TIMEOUT_READ_MILLISEC = 60*1000;
    private static final int TIMEOUT_CONN_MILLISEC = 60*1000;


    public HttpRequest(Context context, HttpRequestOptions options){
        this.context = context;
        this.options = options;
    }


    public HttpRequestResult run(){
        // With no active network, run returns isSuccess false and code 408 without creating a
        // request.
        if(!isNetwork(context)){
            return new HttpRequestResult(false, 408, null );
        }

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_CONN_MILLISEC);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_READ_MILLISEC);

        try {
            HttpRequestBase request;
            // The host comes from api. The multi-argument URI constructor quotes illegal
            // characters in the path, and query and fragment stay empty here.
            URI uri = new URI(
                    (options.protocol == HttpRequestOptions.Protocol.HTTP ? "http" : (options.protocol == HttpRequestOptions.Protocol.HTTPS ? "https" : "wrong protocol")),
                    null,
                    options.api,
                    options.port,
                    options.path, null, null
            );

            switch (options.method) {
                case GET:
                    // GET and DELETE carry params as a query string after the question mark; for
                    // example, a=1 and b=x y become a=1&b=x+y.
                    String mSelectParams = URLEncodedUtils.format(options.params, "utf-8");
                    String url = String.format("%s?%s", uri.toASCIIString(), mSelectParams);
                    request = new HttpGet(url);
                    break;
                case DELETE:
                    String mDeleteParams = URLEncodedUtils.format(options.params, "utf-8");
                    String urlDel = String.format("%s?%s", uri.toASCIIString(), mDeleteParams);
                    request = new HttpDelete(urlDel);
                    break;
                case POST:
                    // POST, PUT and PATCH send params as a UTF-8 form-encoded body instead of a
                    // query string.
                    HttpPost mPost = new HttpPost(uri);
                    setRequestParams(mPost, options);
                    request = mPost;
                    break;
                case PUT:
                    HttpPut mPut = new HttpPut(uri);
                    setRequestParams(mPut, options);
                    request = mPut;
                    break;
                case PATCH:
                    HttpPatch mPatch = new HttpPatch(uri);
                    setRequestParams(mPatch, options);
                    request = mPatch;
                    break;
                default:
                    return new HttpRequestResult(false, 400, null);
            }

            // Any HTTP status counts as success here, so a 404 response gives isSuccess true with
            // code 404; callers must check httpCode.
            HttpResponse response = httpclient.execute(request);
            int httpCode = response.getStatusLine().getStatusCode();
            String answer = handleResponse(response.getEntity());
            return new HttpRequestResult(true, httpCode, answer);

        } catch (Exception e) {
            // Any exception while building or running the request, such as a bad URI or an I/O
            // failure, is reported as isSuccess false with code 503.
            e.printStackTrace();
            return new HttpRequestResult(false, 503, null);
        } finally {
            // The connection manager is shut down on every return path, so each run creates and
            // releases its own client.
            httpclient.getConnectionManager().shutdown();
        }
    }



    private static void setRequestParams(HttpEntityEnclosingRequestBase request, final HttpRequestOptions options ) throws UnsupportedEncodingException {
        request.setEntity(new UrlEncodedFormEntity(options.params, HTTP.UTF_8));
    }


    /**
     * Reads the body line by line and rejoins the lines with '\n', so every line, including the
     * last, ends in a newline; a null entity yields the empty string.
     */
    private String handleResponse(HttpEntity mEntity) throws IllegalStateException, IOException {
        String result = "";

        if (mEntity != null) {
            InputStream inStream = null;
            try {
                inStream = mEntity.getContent();
                BufferedReader reader = new BufferedReader( new InputStreamReader(inStream, HTTP.UTF_8), 4096);
                StringBuilder sb = new StringBuilder("");
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }

                result = sb.toString();
            }

            finally {
                if (inStream != null) {
                    inStream.close();
                }
            }
        }

        return result;

    }


    /**
     * Throws NullPointerException on a null context; otherwise returns true only when an active
     * network exists and reports itself connected.
     */
    public static boolean isNetwork(Context context) {
        if(context == null) throw new NullPointerException();

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aNet = connectivityManager.getActiveNetworkInfo();

        return aNet != null && aNet.isConnected();
    }

}
