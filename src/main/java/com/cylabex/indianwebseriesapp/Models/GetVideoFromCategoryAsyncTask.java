/*
 * Fetches JSON from mUrl on a background thread through HttpHandler and parses it into a
 * VideoData. By default the response is read as an array of posts. With singlePost true it is read
 * as one post object, wrapped in a one-element list. The result is null when no response arrives
 * or parsing fails, and these errors are only logged.
 */
package com.cylabex.indianwebseriesapp.Models;

import android.os.AsyncTask;
import android.util.Log;

import com.cylabex.indianwebseriesapp.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoFromCategoryAsyncTask extends AsyncTask<Void, Void, Object> {
    private String mUrl = "";
    private VideoData vidData;
    private final String TAG = "#Video List Json Error";
    private Boolean isSinglePost = false;

    /**
     * singlePost picks the parser: true expects one JSON object, false expects a JSON array.
     */
    public GetVideoFromCategoryAsyncTask(String url, VideoData vidData, Boolean singlePost) {
        mUrl = url;
        this.vidData = vidData;
        isSinglePost = singlePost;
    }

    @Override
    protected VideoData doInBackground(Void... arg0) {
        // Stays null when the request or the parsing fails
        VideoData result = null;

        HttpHandler sh = new HttpHandler();

        String jsonStr = sh.makeServiceCall(mUrl);

        if (jsonStr != null) {
            if (!isSinglePost) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);

                    // Only this branch replaces the vidData field passed to the constructor with
                    // the parsed data.
                    vidData = new VideoData(jsonArray);
                    result = vidData;
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // A fresh container, so the vidData field keeps whatever the constructor was
                    // given.
                    VideoData singleData = new VideoData();
                    singleData.listVideo.add(new VideoWP(jsonObj));
                    result = singleData;
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

}
