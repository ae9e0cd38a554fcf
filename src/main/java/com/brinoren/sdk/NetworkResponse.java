/*
 * Result of one request, filled by NetworkHttpConnector.execute. On success it gets the body
 * bytes, the status code, the response headers and, for HTTPS, the issuer and subject read from
 * the server certificate. On failure it gets error text. Both paths set the request type, a
 * SUCCESS or FAILED response type, the request's extra data and the listener.
 */
package com.brinoren.sdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkResponse {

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
    private int responseCode;
    private Map<String, List<String>> headers;
    private EnumRequestType requestType;
    private EnumResponseType responseType;
    private String errorMessage;
    private byte[] responseBytes;
    /**
     * Stays null when the connection was not HTTPS or returned no certificates.
     */
    private HashMap<String, String> sslHeaders;
    private Map<String, Object> extraData;
    private INetworkRequestListener listener;

    public EnumResponseType getResponseType() {
        return responseType;
    }

    public void setResponseType(EnumResponseType responseType) {
        this.responseType = responseType;
    }

    public void setRequestType(EnumRequestType requestType) {
        this.requestType = requestType;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Appends rather than replaces, ending each message with "; ": addError("a") then
     * addError("b") gives "a; b; ". errorMessage stays null until the first call.
     */
    public void addError(String error){
        if(TextUtils.isEmpty(errorMessage)){
            errorMessage = "";
        }

        errorMessage += error + "; ";
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Decodes the body as UTF-8.
     */
    public String getResponseString(){
        return getResponseString("UTF-8");
    }

    public String getResponseString(String encoding){
        String s;

        // A response with no body bytes reads as an empty string.
        if(responseBytes == null){
            s = "";
        }
        else{
            // An unknown encoding name falls back to the platform's default charset instead of
            // failing.
            try {
                s = new String(responseBytes, encoding);
            } catch (UnsupportedEncodingException e) {
                UtilsLogger.e(LOG_TAG, e.getMessage());

                // Try and use default encoding
                s = new String(responseBytes);
            }
        }

        return s;
    }

    public void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setSslHeaders(HashMap<String, String> sslHeaders) {
        this.sslHeaders = sslHeaders;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public void setListener(INetworkRequestListener listener) {
        this.listener = listener;
    }
}
