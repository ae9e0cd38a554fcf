package com.brinoren.sdk;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.security.auth.x500.X500Principal;

/// <summary>
/// This class is responsible for sending http/https requests (including ssl).
/// The class supports setting headers, timeouts, follow redirects and more.
/// </summary>
 
 class NetworkHttpConnector {

    //***********************************************************************************
    //  Constants
    //***********************************************************************************

    //----------------------------------
    // Logcat Debug Variables
    //----------------------------------
    private static final String LOG_TAG = NetworkHttpConnector.class.getSimpleName();

    //----------------------------------
    // Timeout Variables
    //----------------------------------
    public static int GLOBAL_CONNECTION_TIMEOUT = 15 * 1000; // 15 seconds
    /**
     * Mutable static defaults, copied into each connector when it is constructed. Changing them
     * only affects connectors created afterwards.
     */
    public static int GLOBAL_MAX_RETRY = 1; // One extra try

    //***********************************************************************************
    //  Attributes
    //***********************************************************************************

    //----------------------------------
    // Members
    //----------------------------------
    private String mUrl;
    private int mTimeout;
    private boolean mIsFollowingRedirects;
    private Map<String, String> mHeaders;
    private boolean mIsUsingGzip;
    /**
     * Counted down by shouldRetry. With the default of 1, a failing request is attempted at most
     * twice.
     */
    private int mMaxRetry; // Number of times to reconnect to a connection failure
    private String mCookies;
    private boolean mEncodeUrl;

    //***********************************************************************************
    //  Constructor
    //***********************************************************************************

    //----------------------------------
    // C'tor
    //----------------------------------
    private NetworkHttpConnector(String url){
        mUrl = url;
        mTimeout = GLOBAL_CONNECTION_TIMEOUT;
        mIsFollowingRedirects = true;
        mHeaders = new HashMap<String, String>();
        mIsUsingGzip = false;
        mMaxRetry = NetworkHttpConnector.GLOBAL_MAX_RETRY;
        mEncodeUrl = false;
    }

    // <------------------------------------------------------------------>
    // Builder methods
    public static NetworkHttpConnector newRequest(String url){
        return new NetworkHttpConnector(url);
    }

    public NetworkResponse post(byte[] postData, NetworkRequest request, INetworkRequestListener listener){
        return execute(true, new ByteArrayInputStream(postData), request, listener);
    }

    public NetworkResponse post(InputStream postData, NetworkRequest request, INetworkRequestListener listener){
        return execute(true, postData, request, listener);
    }

    public NetworkResponse get(NetworkRequest request, INetworkRequestListener listener){
        return execute(false, null, request, listener);
    }

    /**
     * Start a network request
     *
     * @param isPost - Is the request a POST
     * @param postData - In case of a post request, this is the post data
     * @return The network response
     */
    private NetworkResponse execute(boolean isPost, InputStream postData, NetworkRequest request, INetworkRequestListener listener){

        // mUrl is overwritten in place, so every later execute on this connector starts from the
        // encoded string.
        if(mEncodeUrl){
            try {
                mUrl = URLEncoder.encode(mUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                UtilsLogger.e(LOG_TAG, e.getMessage());
            }
        }

        InputStream is;
        HttpURLConnection conn = null;
        NetworkResponse netResponse = new NetworkResponse();

        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection)url.openConnection();
            // Runs before any connect, so the verifier and socket factory apply to this
            // connection.
            handleSslConnection(conn);

            // Timeout
            conn.setConnectTimeout(mTimeout);
            conn.setReadTimeout(mTimeout);

            conn.setInstanceFollowRedirects(mIsFollowingRedirects);

            // Add Headers
            for(Map.Entry<String, String> header : mHeaders.entrySet())
                conn.setRequestProperty(header.getKey(), header.getValue());

            // <-- Send request -->
            if(isPost){
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // Add post data, if any
                if(postData != null){

                    // Write post data, from its start again on a retry
                    postData.reset();
                    OutputStream os = conn.getOutputStream();
                    byte[] chunk = new byte[4096];
                    int count;
                    // Copies the body in 4 KB chunks until read returns 0 or -1.
                    while ((count = postData.read(chunk)) > 0){
                        os.write(chunk, 0, count);
                    }
                }
            }
            else{
                conn.setRequestMethod("GET");
            }

            // <-- Get the response -->
            if(mIsUsingGzip)
                is = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()), 512);
            else
                is = new BufferedInputStream(conn.getInputStream(), 512);

            // getInputStream above has already sent the request. For status codes of 400 and up it
            // throws an IOException, so those responses go to the catch block and may be retried
            // instead of being read here.
            int responseCode = conn.getResponseCode();

            // Follow redirects
            if(shouldFollowRedirect(responseCode)){
                // The follow-up request is a new connector. It has a fresh retry count and default
                // settings, and it carries none of this connector's headers except the cookie. It
                // is sent with the same method and, for a POST, the same data, which it rewinds.
                String newUrl = conn.getHeaderField("Location");
                String cookies = conn.getHeaderField("Set-Cookie");

                return newRequest(newUrl)
                        .setCookies(cookies)
                        .execute(isPost, postData, request, listener);
            }

            // The whole response body is held in memory.
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            byte[] chunk = new byte[256];
            int currentRead;

            while( (currentRead = is.read(chunk)) != -1){
                buff.write(chunk, 0, currentRead);
            }
            is.close();

            netResponse.setResponseBytes(buff.toByteArray());
            netResponse.setResponseCode(responseCode);
            netResponse.setHeaders(conn.getHeaderFields());
            netResponse.setSslHeaders(extractSslHeaders(conn));
            netResponse.setRequestType(request.getRequestType());
            // SUCCESS means a body was read, whatever the status code; the caller has to check the
            // code itself.
            netResponse.setResponseType(EnumResponseType.SUCCESS);
            netResponse.setExtraData(request.getExtraData());
            netResponse.setListener(listener);
        } catch (Exception e) {
            // Retrying recurses on this same connector, so the shared mMaxRetry limits how deep
            // the recursion goes.
            if(shouldRetry(e)){
                netResponse = execute(isPost, postData, request, listener);
            }
            else{
                netResponse.addError(e.getMessage());
                netResponse.setRequestType(request.getRequestType());
                netResponse.setResponseType(EnumResponseType.FAILED);
                netResponse.setExtraData(request.getExtraData());
                netResponse.setListener(listener);
            }
        } finally {
            // Releases this connection's socket, whatever the outcome.
            if(conn != null)
                conn.disconnect();
        }

        return netResponse;
    }

    private boolean shouldFollowRedirect(int responseCode) {
        // Only 301, 302 and 303 are followed. Other 3xx codes come back as ordinary responses.
        return mIsFollowingRedirects && responseCode != HttpURLConnection.HTTP_OK &&
                (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER);
    }

    private boolean shouldRetry(Exception e){
        // Post-decrement: the old value is compared, and the count drops even when the exception
        // is not retryable. Starting at 1: 1 >= 1 retries and leaves 0, then 0 >= 1 stops.
        return (mMaxRetry--) >= 1 && (e instanceof IOException || e instanceof TimeoutException);
    }

    public NetworkHttpConnector addHeaders(Map<String, String> headers){
        // Replaces the map instead of merging. Earlier headers are lost, and later addHeader calls
        // write into the caller's map.
        mHeaders = headers;
        return this;
    }

    public NetworkHttpConnector addHeader(String name, String value){
        // A null or empty name or value is silently ignored.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)){
            mHeaders.put(name, value);
        }

        return this;
    }

    public NetworkHttpConnector setCookies(String cookies){
        mCookies = cookies;
        // A null or empty cookie string adds no header.
        return addHeader("cookie", mCookies);
    }

    /**
     * <p>Handle SSL Connection</p>
     * @param conn - The connection
     */
    private void handleSslConnection(HttpURLConnection conn){
        // Plain HTTP connections are left untouched.
        if(conn instanceof HttpsURLConnection){
            HttpsURLConnection ssl = (HttpsURLConnection)conn;
            setHostnameVerifier(ssl);
            setSSLSocketFactory(ssl);
        }
    }

    /**
     * <p>Set hostname verifier, which checks that the certificate matches the requested host</p>
     *
     * @param ssl
     *            - The SSL connection
     */
    private void setHostnameVerifier(HttpsURLConnection ssl) {
        ssl.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    /**
     * <p>Set the SSL socket factory. The platform's default trust managers verify the certificates.</p>
     *
     * @param ssl
     *            - The SSL connection
     */
    private void setSSLSocketFactory(HttpsURLConnection ssl) {
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make TLS use the platform defaults. On failure the
            // connection keeps the socket factory it already had.
            sc.init(null, null, new SecureRandom());
            ssl.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            UtilsLogger.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * <p>Gets the issuer and subject from the info from the server's certificate (in case of SSL)</p>
     *
     * @param conn - The connection
     * @return The relevant header fields
     */
    private HashMap<String, String> extractSslHeaders(HttpURLConnection conn){
        // Returns null for plain HTTP or when no certificate is available. Otherwise the map holds
        // "issuer" (the issuer's o) and "subject" (the subject's cn), each only when present.
        HashMap<String, String> sslHeaders = null;
        if(conn instanceof HttpsURLConnection){
            HttpsURLConnection ssl = (HttpsURLConnection)conn;

            // Empty default so the loop is skipped when the peer is unverified.
            Certificate[] certs = new Certificate[0];
            try {
                certs = ssl.getServerCertificates();
            } catch (SSLPeerUnverifiedException e) {
                UtilsLogger.e(LOG_TAG, e.getMessage());
            }

            // Only the first certificate is inspected
            for(int i = 0; i < certs.length; i++) {
                X509Certificate cert = (X509Certificate) certs[i];
                sslHeaders = new HashMap<String, String>();
                Hashtable<String, String> issuer = parseX500Principal(cert.getIssuerX500Principal());
                if(issuer.containsKey("o"))
                    sslHeaders.put("issuer", issuer.get("o"));

                Hashtable<String, String> subject = parseX500Principal(cert.getSubjectX500Principal());
                if(subject.containsKey("cn"))
                    sslHeaders.put("subject", subject.get("cn"));

                break;
            }
        }

        return sslHeaders;
    }

    /**
     * <p>Parse the X.500 certificate principal and parse it into key-value.</p>
     *
     * @param entity The certificate principal
     * @return The parsed information in key-value format
     */
    private Hashtable<String, String> parseX500Principal(X500Principal entity){
        // Plain split on ',' and '='. Keys are lowercased, and any part that is not exactly one
        // key=value pair is dropped. Example: "CN=a.com,O=Org" gives {cn=a.com, o=Org}.
        Hashtable<String, String> fields = new Hashtable<String, String>();
        String[] name = entity.getName().split(",");
        for(int i = 0; i < name.length; i++){
            String[] keyValue = name[i].split("=");
            if(2 == keyValue.length)
                fields.put(keyValue[0].toLowerCase(), keyValue[1]);
        }

        return fields;
    }

}
