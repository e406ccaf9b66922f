/*
 * Holds VideoWP posts, either empty or parsed from a JSON array with one entry per element, in
 * array order.
 */
package com.cylabex.indianwebseriesapp.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VideoData {
    public List<VideoWP> listVideo = new ArrayList<VideoWP>();

    public VideoData() {

    }

    public VideoData(JSONArray arr) {
        for (int i = 0; i < arr.length(); i++) {
            listVideo.add(i, new VideoWP(arr.optJSONObject(i)));
        }


    }
}
