/*
 * Hosts a web view for browsing Vimeo and watches for numeric video pages. When one loads, it
 * fetches that video's player config and turns the config's entries into ItemResolution choices.
 * setUpWebView and searchViaVimeo both load a URL and install the client from getIdVideo. That
 * client's onLoadResource extracts the video id and calls getLinkVideo. getLinkVideo runs
 * TaskLoadData and JsonVimeoParser in the background and passes its result, which may be null, to
 * MainActivity.setUpButtonDownload. A loading dialog is shown on each page start and dismissed
 * when the page finishes.
 */
package com.pelbeDex.downLaoderHDVideo.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;
import com.pelbeDex.downLaoderHDVideo.MainActivity;
import com.pelbeDex.downLaoderHDVideo.R;
import com.pelbeDex.downLaoderHDVideo.adapter.ItemResolution;
import com.pelbeDex.downLaoderHDVideo.constants.ICloudMusicPlayerConstants;
import com.pelbeDex.downLaoderHDVideo.task.JsonVimeoParser;
import com.pelbeDex.downLaoderHDVideo.task.TaskLoadData;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends DBFragment implements
		ICloudMusicPlayerConstants {
	private DMWebVideoView webView;
	private WebSettings webSettings;
	private Activity mActivity;
	private MainActivity mContext;
	private String idVideo;
	private String urlCur;
	private String urlOld;
	private String urlConfig;
	private String response;
	private JsonVimeoParser jsonVimeoParser;
	private JSONObject jsonObject;
	/**
	 * Static, so the most recently parsed list is shared across all instances of this fragment.
	 */
	private static ArrayList<HashMap<String, String>> arrayList;
	
	ArrayList<ItemResolution> arrResolution;
	/**
	 * Gates link capture: 1 means no video has been captured yet and 2 means one has; it only ever
	 * moves from 1 to 2.
	 */
	private int count = 1;

	public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview, container,
				false);
		mActivity=getActivity();
		return rootView;
	}

	View rootView;

	public void findView() {
		mContext = (MainActivity) getActivity();
		setUpWebView();
		// Publishes the web view through a static field on MainActivity so the activity can reach
		// it directly.
		MainActivity.webVideoView = webView;
	}

	public void setUpWebView() {
		webView = rootView.findViewById(R.id.dmWebVideoView);
		webSettings = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());
		webSettings.setJavaScriptEnabled(true);

		webView.loadUrl(url_default);
		getIdVideo();
	}

	public void searchViaVimeo(String str) {

		// Uri.encode escapes the query text; e.g. "cat video" is sent as "cat%20video".
		webView.loadUrl(url_vimeo_search + Uri.encode(str));
		getIdVideo();
		mContext.hiddenVirtualKeyBoard();
	}

	public void getIdVideo() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Clicked links are loaded inside the web view
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mContext.setUpLoadingDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Only video pages (https://vimeo.com/<id>) trigger link capture
				if (view.getUrl() != null
						&& view.getUrl().matches(
								"https://vimeo.com/([0-9]+)")) {
					// onLoadResource fires for every resource on a page, so the first capture
					// records the URL, and afterwards a fetch happens only when the page URL
					// differs from urlOld.
					urlCur = view.getUrl();
					if (urlOld == null && count == 1) {
						urlOld = urlCur;
						int pos = urlOld.lastIndexOf("/");
						if (pos != -1) {
							idVideo = urlOld.substring(pos + 1);
							getLinkVideo();
							count++;
						}
					} else if (!urlOld.equals(urlCur) && count == 2) {
						urlOld = urlCur;
						int pos = urlOld.lastIndexOf("/"); // last "/"
						if (pos != -1) {
							idVideo = urlOld.substring(pos + 1);
							getLinkVideo();
						}
					}
				}

				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mContext.setUpDismissLoading();
				super.onPageFinished(view, url);

			}
		});
	}

	public void getLinkVideo() {
		new AsyncTask<Void, Void, ArrayList<ItemResolution>>() {

			@Override
			protected ArrayList<ItemResolution> doInBackground(Void... params) {

				urlConfig = "https://player.vimeo.com/video/" + idVideo
						+ "/config";
				TaskLoadData taskLoadData = new TaskLoadData();
				// Reset before the call so that a null response or a parse failure returns null
				// rather than the previous video's list.
				arrResolution = null;
				response = taskLoadData.makeServiceCall(urlConfig, 1);

				if (response != null) {
					try {
						jsonObject = new JSONObject(response);
						JsonVimeoParser.prepare(jsonObject);
						jsonVimeoParser = JsonVimeoParser.getInstance();
						arrayList = jsonVimeoParser.getAllVideo();

						arrResolution = new ArrayList<ItemResolution>();
						for (int i = 0; i < arrayList.size(); i++) {
							String widthVideo = arrayList.get(i).get("width");
							String heightVideo = arrayList.get(i).get("height");
							// Each entry becomes a width-by-height label paired with its url; e.g.
							// width 1280 and height 720 give "1280x720".
							String resolutionVideo = widthVideo + "x"
									+ heightVideo;
							String linkVideo = arrayList.get(i).get("url");
							arrResolution.add(new ItemResolution(
									resolutionVideo, linkVideo, idVideo));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// If the response is null or fails to parse, this returns null.
				return arrResolution;
			}

			@Override
			protected void onPostExecute(ArrayList<ItemResolution> result) {
				// setUpButtonDownload receives the result even when it is null or empty; the toast
				// appears only when at least one link was found.
				mContext.setUpButtonDownload(result);
				if (result != null && !result.isEmpty())
					Toast.makeText(mContext.getApplicationContext(),
							"Link captured please press download button to download file.",
							Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
			}

		}.execute(null, null, null);

	}
	
}
