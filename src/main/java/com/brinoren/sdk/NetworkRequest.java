/*
 * Describes one outgoing request: method, request type, headers, a body as bytes or as a stream,
 * extra data handed back with the response, and a URL that may carry an encoded query string.
 * setUrl joins the parameters through buildUrlParametersRequest, which leaves its result in
 * urlParams. NetworkHttpConnector reads the extra data and the request type when it builds the
 * NetworkResponse.
 */
package com.brinoren.sdk;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class NetworkRequest {

    //***********************************************************************************
    //  Constants
    //***********************************************************************************

    //----------------------------------
    // Logcat Debug Variables
    //----------------------------------
    private static final String LOG_TAG = NetworkRequest.class.getSimpleName();

    //***********************************************************************************
    //  Attributes
    //***********************************************************************************

    //----------------------------------
    // Members
    //----------------------------------
    private EnumMethodType method;
    private EnumRequestType requestType;
    private Map<String, String> headers;
    private byte[] bodyAsBytes;
    private InputStream bodyAsInputStream;
    private Map<String, Object> extraData;
    private String url;
    private String charset;

    //***********************************************************************************
    //  Members
    //***********************************************************************************

    //----------------------------------
    // URL parameter members
    //----------------------------------
    private String urlParams = null;
    /**
     * Rebuilt from scratch on each buildUrlParametersRequest call; urlParams holds the joined
     * result.
     */
    private ArrayList<BasicNameValuePair> parameterList = null;

    public EnumMethodType getMethod() {
        return method;
    }

    public void setMethod(EnumMethodType method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url, Map<String, String> urlParameterMap) {
        if(!UtilsGeneral.isEmpty(urlParameterMap)){
            buildUrlParametersRequest(urlParameterMap);

            // If every parameter name is empty, the built string is empty and the URL ends in "?".
            url += "?" + urlParams;
        }
        this.url = url;
    }

    public EnumRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(EnumRequestType requestType) {
        this.requestType = requestType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // A null or empty map is ignored, so any earlier headers stay in place.
        if(headers != null && !headers.isEmpty())
            this.headers = headers;
    }

    /**
     * Stored only; nothing in this class reads it back.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    public byte[] getBodyAsBytes() {
        return bodyAsBytes;
    }

    public void setBodyAsBytes(byte[] bodyAsBytes) {
        this.bodyAsBytes = bodyAsBytes;
    }

    public void setBodyAsInputStream(InputStream bodyAsInputStream) {
        this.bodyAsInputStream = bodyAsInputStream;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    //*********************************************************************************
    // Private Methods
    //*********************************************************************************

    //----------------------------------
    // URL Parameters
    //----------------------------------
    /**
     * Build URL parameters string should be added to the original url.
     * @param urlParameterMap
     */
    private void buildUrlParametersRequest(Map<String, String> urlParameterMap) {

        try{
            // Parse parameter map
            parameterList = new ArrayList<BasicNameValuePair>();
            // Pairs follow the map's own iteration order, so the query order depends on the Map
            // type passed in.
            for (Map.Entry<String, String> entry : urlParameterMap.entrySet()) {
                parameterList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            StringBuilder paramBuilder = new StringBuilder();
            if(parameterList != null && !parameterList.isEmpty()){
                int size = parameterList.size();
                for(int index=0; index<size; index++) {
                    BasicNameValuePair parameter = parameterList.get(index);
                    String name = parameter.getName();
                    String value = parameter.getValue();
                    // Entries with a null or empty name are skipped, and a null value is sent as
                    // an empty string: {k=null} gives "k=".
                    if (!TextUtils.isEmpty(name)) {
                        if (value == null) {
                            value = "";
                        }

                        // The ampersand goes only between pairs, so the first pair has none.
                        if(paramBuilder.length() > 0) {
                            paramBuilder.append("&");
                        }

                        // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes
                        // "%26".
                        paramBuilder.append(URLEncoder.encode(name, "UTF-8"));
                        paramBuilder.append("=");
                        paramBuilder.append(URLEncoder.encode(value, "UTF-8"));
                    }
                }

                urlParams = paramBuilder.toString();
            }
        }
        catch (UnsupportedEncodingException ignore) {}
    }
}
