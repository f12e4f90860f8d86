/*
 * Hosts two screens in one container: a search and browser fragment added at creation, and a
 * downloads fragment created on the first switch to it, after which setUpFragment hides one and
 * shows the other. A list handed to setUpButtonDownload feeds the download button, which offers
 * its resolutions in a dialog and queues the chosen file with DownloadManager. currentIndex is the
 * shared state: it decides which menu items onPrepareOptionsMenu builds and whether back steps
 * through web history or leaves.
 */
package com.pelbeDex.downLaoderHDVideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;
import com.pelbeDex.downLaoderHDVideo.adapter.ItemResolution;
import com.pelbeDex.downLaoderHDVideo.adapter.VideoFolderAdapter;
import com.pelbeDex.downLaoderHDVideo.constants.ICloudMusicPlayerConstants;
import com.pelbeDex.downLaoderHDVideo.fragment.FragmentDownload;
import com.pelbeDex.downLaoderHDVideo.fragment.FragmentSearch;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts the Vimeo browser (HOME_INDEX) and the downloads screen (TOP_HIT_INDEX), the search box
 * and the download button for the captured links.
 */
public class MainActivity extends Activity implements
		ICloudMusicPlayerConstants, View.OnClickListener {
	public static final String TAG = "MainActivity";
	/**
	 * Menu item ids that share one switch with VideoFolderAdapter.ID_DELETE in
	 * onOptionsItemSelected, so all three values must differ or that switch does not compile.
	 */
	public static final int ID_MARK_ALL = 0;
	public static final int ID_UNMARK_ALL = 1;
	/**
	 * Not assigned in this class; it must be set before a back press on the home screen, since
	 * onBackPressed calls it there.
	 */
	public static DMWebVideoView webVideoView;

	private FragmentSearch fragmentSearch;
	private FragmentDownload fragmentDownload;
	/**
	 * Starts at HOME_INDEX to match the fragment added in onCreate; setUpFragment depends on this
	 * to know that fragmentDownload has not been created yet.
	 */
	private int currentIndex = HOME_INDEX;
	private ProgressDialog progressDialog;
	private EditText editSearch;
	/**
	 * Stays null until setUpButtonDownload runs; null or empty makes the download button show a
	 * toast instead of a dialog.
	 */
	private ArrayList<ItemResolution> arrResolution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		editSearch = findViewById(R.id.edit_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.btn_browser).setOnClickListener(this);
		findViewById(R.id.btn_downloads).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");

		fragmentSearch = new FragmentSearch();
		// Only the search fragment is added here; the downloads fragment is added the first time
		// setUpFragment leaves HOME_INDEX.
		getFragmentManager().beginTransaction()
				.add(R.id.container, fragmentSearch).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			fragmentSearch.searchViaVimeo(editSearch.getText().toString());
			break;
		case R.id.btn_download:
			showResolutions();
			break;
		case R.id.btn_browser:
			setUpFragment(HOME_INDEX);
			break;
		case R.id.btn_downloads:
			setUpFragment(TOP_HIT_INDEX);
			break;
		}
	}

	/**
	 * Shows the screen at index; the downloads screen reloads its list each time it comes back.
	 */
	public void setUpFragment(int index) {
		// Returns early when the current screen is picked again. Because currentIndex can only
		// leave HOME_INDEX through the branches that create fragmentDownload,
		// hide(fragmentDownload) in the home branch never sees null.
		if (index == currentIndex) {
			return;
		}
		currentIndex = index;
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		if (index == HOME_INDEX) {
			transaction.hide(fragmentDownload).show(fragmentSearch);
		} else if (fragmentDownload == null) {
			fragmentDownload = new FragmentDownload();
			transaction.hide(fragmentSearch).add(R.id.container,
					fragmentDownload);
		} else {
			transaction.hide(fragmentSearch).show(fragmentDownload);
			// Reloads only when an existing downloads screen is shown again, so files downloaded
			// in between appear.
			fragmentDownload.openVideoFolder();
		}
		transaction.commit();
		// Makes the system call onPrepareOptionsMenu again, so the menu matches the new
		// currentIndex.
		invalidateOptionsMenu();
	}

	public void setUpLoadingDialog() {
		progressDialog.show();
	}

	public void setUpDismissLoading() {
		progressDialog.dismiss();
	}

	public void hiddenVirtualKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
	}

	public void setUpButtonDownload(ArrayList<ItemResolution> arrResolution) {
		this.arrResolution = arrResolution;
	}

	private void showResolutions() {
		if (arrResolution == null || arrResolution.isEmpty()) {
			Toast.makeText(this, "No link captured yet, open a video first.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Labels keep the list order, so the index the dialog passes back picks the same
		// ItemResolution.
		String[] resolutions = new String[arrResolution.size()];
		for (int i = 0; i < resolutions.length; i++) {
			resolutions[i] = arrResolution.get(i).getResolution();
		}
		new AlertDialog.Builder(this).setTitle("Download")
				.setItems(resolutions, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadVideo(arrResolution.get(which));
					}
				}).show();
	}

	private void downloadVideo(ItemResolution item) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				"DownloadAll");
		// Creates DownloadAll when it is absent and leaves an existing folder as it is.
		folder.mkdirs();
		// For id 202 at resolution 1280x720 this gives 202_1280x720.mp4.
		String name = item.getIdVideo() + "_" + item.getResolution() + ".mp4";
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(item.getLink()));
		request.setTitle(name);
		request.setDestinationUri(Uri.fromFile(new File(folder, name)));
		// Lets the media scanner index the finished file so media store queries can find it.
		request.allowScanningByMediaScanner();
		((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
		Toast.makeText(this, "Downloading " + name, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt from scratch on every call, because invalidateOptionsMenu runs this again after
		// each screen switch.
		menu.clear();
		if (currentIndex == TOP_HIT_INDEX) {
			menu.add(0, ID_MARK_ALL, 0, "Mark all");
			menu.add(0, ID_UNMARK_ALL, 0, "Unmark all");
			menu.add(0, VideoFolderAdapter.ID_DELETE, 0, "Delete");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ID_MARK_ALL:
			// These items are only added on TOP_HIT_INDEX, which is reached only after
			// fragmentDownload exists, so it is not null here.
			fragmentDownload.markAll();
			return true;
		case ID_UNMARK_ALL:
			fragmentDownload.unMarkAll();
			return true;
		case VideoFolderAdapter.ID_DELETE:
			if (fragmentDownload.isVideoCheck()) {
				fragmentDownload.deleteVideo();
			} else {
				Toast.makeText(this, "Mark the videos to delete first.",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// On the browser screen back moves through web history first; on the downloads screen, or
		// with no history left, the default handling finishes the activity.
		if (currentIndex == HOME_INDEX && webVideoView.canGoBack()) {
			webVideoView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
