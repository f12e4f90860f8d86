/*
 * Shared constants that fragments pick up by implementing this interface: tab indices, an
 * advertisement switch and ad unit ids, the Vimeo home and search URLs, and store links.
 */
package com.pelbeDex.downLaoderHDVideo.constants;

public interface ICloudMusicPlayerConstants {
	int HOME_INDEX = 0;
	int TOP_HIT_INDEX = 1;
	boolean SHOW_ADVERTISEMENT = true;
	String ADMOB_ID_BANNER = "";
	String ADMOB_ID_INTERTESTIAL = "ca-app-pub-0000000000000000/0000000000";
	String url_default = "https://vimeo.com/";
	String url_vimeo_search = "https://vimeo.com/search/page:1/sort:relevance?q=";
	String URL_MORE_APPS = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	String url_app = "market://details?id=com.pelbeDex.downLaoderHDVideo";
	
}
