/*
 * Runs an HTTP GET synchronously and returns the response body as text, or null when anything
 * fails. makeServiceCall opens the connection with fixed User-Agent and Referer headers, wraps the
 * body in a buffered stream and hands it to convertStreamToString, which reads it line by line.
 * Because the call blocks, callers must run it off the Android main thread, where network access
 * is refused.
 */
package com.cylabex.indianwebseriesapp;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandler {

    private static final String TAG = "#HttpHandler";
    /**
     * This browser-like User-Agent and the Referer below are sent with every request.
     */
    final String userAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    final String referer = "http://www.w3.org/hypertext/DataSources/Overview.html";

    public HttpHandler() {
    }

    /**
     * Reads the whole body line by line and adds '\n' after each line, so the result always ends
     * with a newline. The platform default charset is used. On a read error null is returned, and
     * the stream is closed in every case.
     */
    private String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("#required Stream", sb.toString());
        return sb.toString();
    }

    /**
     * Returns null for a malformed URL, a failed connection, an error status
     * (HttpURLConnection.getInputStream throws an IOException for these) or a read error. Each
     * exception is logged with its message, and none is passed on to the caller.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setRequestProperty("Referer", referer);
            urlConnection.setRequestMethod("GET");
            // Only a successful response reaches this line, and the stream is closed inside
            // convertStreamToString.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return response;
    }

}
