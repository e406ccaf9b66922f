/*
 * Turns one post JSON object into plain strings: the id, the date, the title's rendered HTML as
 * text, and the rendered content text, whose lines give the video url and the duration. A JSON
 * error is only logged, and any fields not yet set stay null.
 */
package com.cylabex.indianwebseriesapp.Models;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoWP {
    public String vidId, date, duration, vidTitle, descriptionText, url;

    public VideoWP(JSONObject jsonObj) {


        try {


            vidId = jsonObj.optString("id");
            date = jsonObj.optString("date");

            String title = jsonObj.optJSONObject("title") != null ? jsonObj.optJSONObject("title").optString("rendered") : null;

            if (title != null)
                vidTitle = Html.fromHtml(title).toString();


            // getJSONObject throws if "content" is missing, jumping to the catch and leaving url,
            // duration and descriptionText null.
            JSONObject contentObject = jsonObj.getJSONObject("content");
            if (contentObject != null) {
                // First line of the content is the video url, the third one the duration
                Spanned contentSpan = Html.fromHtml(jsonObj.optJSONObject("content").optString("rendered"));
                // For example, content text "link\n\n12:30" splits into ["link", "", "12:30"],
                // giving url "link" and duration "12:30".
                String content[] = contentSpan.toString().split("\n");
                Log.d("##duration", Integer.toString(content.length));
                if (content.length > 0)
                    url = content[0];
                if (content.length > 2)
                    duration = content[2];

                descriptionText = contentSpan.toString();
            }
        } catch (JSONException e) {
            Log.d("#Json Exception", e.toString());
        }
    }

}
