/*
 * Keeps a single parser per process: each prepare call replaces it, and getInstance returns null
 * before the first call. getAllVideo then walks the progressive array of that config.
 */
package com.pelbeDex.downLaoderHDVideo.task;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Vimeo player config, whose downloadable files stand in request.files.progressive.
 */
public class JsonVimeoParser {
	private static JsonVimeoParser instance;
	private JSONObject config;

	private JsonVimeoParser(JSONObject config) {
		this.config = config;
	}

	public static void prepare(JSONObject config) {
		instance = new JsonVimeoParser(config);
	}

	public static JsonVimeoParser getInstance() {
		return instance;
	}

	/**
	 * One map per downloadable file, with the keys width, height and url.
	 */
	public ArrayList<HashMap<String, String>> getAllVideo() throws JSONException {
		ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
		// getJSONObject throws JSONException when request or files is missing, while optJSONArray
		// returns null when progressive is absent, so such a config yields an empty list.
		JSONArray files = config.getJSONObject("request")
				.getJSONObject("files").optJSONArray("progressive");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			HashMap<String, String> video = new HashMap<String, String>();
			// getString converts numbers, so a width of 1280 is stored as "1280".
			video.put("width", file.getString("width"));
			video.put("height", file.getString("height"));
			video.put("url", file.getString("url"));
			videos.add(video);
		}
		return videos;
	}
}
