/*
 * Plain holder for one row of the downloads list. The constructor takes seven values, but only
 * name, data, bitmap and check can be read back, and check is the only value that can change
 * later.
 */
package com.pelbeDex.downLaoderHDVideo.adapter;

import android.graphics.Bitmap;

/**
 * One downloaded video: its name, its file path (data), and check, 1 when it is marked.
 */
public class ItemVideoFolder {
	private String name;
	private String data;
	private String duration;
	private String artist;
	private String tags;
	/**
	 * Changed through setCheck when the row is marked or unmarked.
	 */
	private int check;
	private Bitmap bitmap;

	public ItemVideoFolder(String name, String data, String duration,
			String artist, String tags, int check, Bitmap bitmap) {
		this.name = name;
		this.data = data;
		this.duration = duration;
		this.artist = artist;
		this.tags = tags;
		this.check = check;
		this.bitmap = bitmap;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}
}
