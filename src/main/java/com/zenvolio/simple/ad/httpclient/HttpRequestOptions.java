/*
 * Describes an HTTP request: host, path, port, method, protocol and name-value params. Builder
 * supplies defaults, collects params across calls and checks the required fields in build. It then
 * copies its fields into the options, which log themselves unless logging was turned off.
 */
package com.zenvolio.simple.ad.httpclient;

import android.text.TextUtils;

import com.zenvolio.simple.ad.util.Loggable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class HttpRequestOptions extends Loggable {

    public final String api;
    public final String path;
    public final Integer port;
    public final Method method;
    public final Protocol protocol;
    public List<BasicNameValuePair> params;


    private HttpRequestOptions(Builder builder){
        api = builder.api;
        path = builder.path;
        port = builder.port;
        method = builder.method;
        protocol = builder.protocol;
        // This is the builder's own list, not a copy, so params added to the builder afterwards
        // also appear here.
        params = builder.params;

        // Loggable's field initializer sets logging before this constructor body runs.
        if(builder.loggable) logging.log(this);
    }


    public void printLog(){
        logging.log(this);
    }

    @Override
    public String toString(){
        // The text is built through an anonymous HashMap, so the order of keys in it is not fixed.
        return new HashMap<String, Object>(){{
            put("api", api);
            put("path", path);
            put("port", port);
            put("method", method);
            put("protocol", protocol);
            put("params", params);
        }}.toString();
    }



    public static enum Protocol {HTTP, HTTPS};
    public static enum Method {GET, POST, PUT, DELETE, PATCH};



    public static class Builder {
        /**
         * Defaults are no host, an empty path, port 80, GET over HTTP, no params and logging on;
         * only api has no usable default.
         */
        private String api = null;
        private String path = "";
        private Integer port = 80;
        private Method method = Method.GET;
        private Protocol protocol = Protocol.HTTP;
        private List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        private boolean loggable = true;


        public Builder api(String api){this.api = api; return this;}

        public Builder path(String path){this.path = path; return this;}

        public Builder port(Integer port){this.port = port; return this;}

        public Builder method(Method method){this.method = method; return this;}

        public Builder protocol(Protocol protocol){this.protocol = protocol; return this;}

        public Builder loggable(boolean loggable){this.loggable = loggable; return this;}


        /**
         * Entries follow HashMap iteration order, so the resulting params are not in insertion
         * order.
         */
        public Builder params(HashMap<String, String> params){

            final List<BasicNameValuePair> listParams = new LinkedList<BasicNameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                listParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            return params(listParams);
        }


        public Builder params(List<BasicNameValuePair> params){
            // Adds to the params given earlier and never replaces them.
            this.params.addAll(params);
            return this;
        }


        public Builder param(String name, String value){
            // A null value drops the param silently; param(BasicNameValuePair) has no such check.
            if(value != null){
                this.params.add(new BasicNameValuePair(name, value));
            }
            return this;
        }

        public Builder param(BasicNameValuePair param){
            this.params.add(param);
            return this;
        }


        public HttpRequestOptions build(){
            // When validation fails, it throws IllegalArgumentException with this builder's field
            // map as the message.
            if (isValid()) return new HttpRequestOptions(this);
            else throw new IllegalArgumentException(toString());
        }


        public boolean isValid(){
            // Protocol is not checked, so a null protocol still passes.
            return
                    (!TextUtils.isEmpty(api)) &&
                            (path != null) &&
                            (port != null) &&
                            (method != null)
                    ;
        }


        @Override
        public String toString(){
            return new HashMap<String, Object>(){{
                put("api", api);
                put("path", path);
                put("port", port);
                put("method", method);
                put("protocol", protocol);
                put("params", params);
            }}.toString();
        }
    }
}
