/*
 * Builds a category from a JSON object, turning the HTML name into plain text and taking the first
 * "wp:post_type" link's href as videoUrl.
 */
package com.cylabex.indianwebseriesapp.Models;

import android.text.Html;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryList {
    public String catId, catName, count, description, videoUrl, catDescription= "";

    public CategoryList() {

    }

    public CategoryList(JSONObject object) {
        catId = object.optString("id");
        count = object.optString("count");
        description = object.optString("description");

        String name = object.optString("name");
        if (name != null)
            catName = Html.fromHtml(name).toString();

        // Requires "_links" with a "wp:post_type" array, otherwise the chained calls throw a
        // NullPointerException.
        JSONArray post = object.optJSONObject("_links").optJSONArray("wp:post_type");
        Log.d("#post", post.toString());
        if (post.length() > 0) {
            videoUrl = post.optJSONObject(0).optString("href");
        }
    }
}
