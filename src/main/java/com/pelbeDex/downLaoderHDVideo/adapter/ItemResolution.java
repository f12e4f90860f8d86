/*
 * Holds one downloadable variant of a video as plain strings: either a resolution label, a direct
 * link and a video id, or a link paired with a display name, each exposed through a getter and
 * setter.
 */
package com.pelbeDex.downLaoderHDVideo.adapter;

public class ItemResolution {
	private String resolution;
	private String link;
	private String idVideo;
	private String nameVideo;
	
	public ItemResolution(String resolution, String link,String idVideo) {
		this.resolution = resolution;
		this.link = link;
		this.idVideo = idVideo;
	}
	/**
	 * This form leaves resolution and idVideo null, so callers that build items this way read null
	 * from those getters.
	 */
	public ItemResolution(String link,String nameVideo) {
		this.link = link;
		this.nameVideo = nameVideo;
	}

	

	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getLink() {
		return link;
	}
	public String getIdVideo() {
		return idVideo;
	}
	public void setIdVideo(String idVideo) {
		this.idVideo = idVideo;
	}
	public void setNameVideo(String nameVideo) {
		this.nameVideo = nameVideo;
	}
	public String getNameVideo() {
		return nameVideo;
	}
}
