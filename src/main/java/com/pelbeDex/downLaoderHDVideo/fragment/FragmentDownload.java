/*
 * Lists the videos the media store indexes under paths containing "DownloadAll" and shows them in
 * a checkable list. The host can mark, unmark or delete the checked entries. findView starts
 * openVideoFolder, whose background task queries MediaStore and builds thumbnails. The task then
 * installs a VideoFolderAdapter over arrAllVideo on the UI thread. Because the adapter shares that
 * list, isVideoCheck, markAll, unMarkAll and deleteVideo act on exactly the rows shown. They need
 * a load to have run first, since arrAllVideo is only assigned there.
 */
package com.pelbeDex.downLaoderHDVideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbeDex.downLaoderHDVideo.MainActivity;
import com.pelbeDex.downLaoderHDVideo.R;
import com.pelbeDex.downLaoderHDVideo.adapter.ItemVideoFolder;
import com.pelbeDex.downLaoderHDVideo.adapter.VideoFolderAdapter;
import com.pelbeDex.downLaoderHDVideo.constants.ICloudMusicPlayerConstants;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FragmentDownload extends DBFragment implements
		ICloudMusicPlayerConstants {
	private MainActivity mContext;
	private Activity mActivity;
	private ListView mListVideoFolder;
	private TextView mVideoFolderPath;
	private TextView mNoVideo;

	private VideoFolderAdapter adapter;
	public boolean isFrameFolderShow = false;
	/**
	 * Becomes false after the first load finishes, so later reloads show and dismiss the host's
	 * loading dialog while the first load runs without one.
	 */
	private boolean isFirst = true;
	private ArrayList<ItemVideoFolder> arrAllVideo;

	View rootView;

	public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_download, container,
				false);
		mListVideoFolder = rootView
				.findViewById(R.id.list_video_folder);
		mVideoFolderPath = rootView
				.findViewById(R.id.path_video_folder);
		mActivity = getActivity();
		return rootView;
	}

	@Override
	public void findView() {
		mContext = (MainActivity) getActivity();
		mNoVideo = rootView.findViewById(R.id.no_video_folder);
		openVideoFolder();
	}

	public void openVideoFolder() {

		new AsyncTask<Void, Void, ArrayList<ItemVideoFolder>>() {

			@Override
			protected ArrayList<ItemVideoFolder> doInBackground(Void... params) {
				arrAllVideo = new ArrayList<ItemVideoFolder>();
				isFrameFolderShow = true;
				// doInBackground runs off the UI thread, so the dialog call is posted back to it.
				if (!isFirst)
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mContext.setUpLoadingDialog();
						}
					});
				// The query and the per-file thumbnail decoding both happen here, keeping that
				// slow work off the UI thread.
				arrAllVideo = getAllVideo(mContext);

				return arrAllVideo;
			}

			@Override
			protected void onPostExecute(ArrayList<ItemVideoFolder> result) {
				// The path label is set whether or not any videos were found.
				mVideoFolderPath.setText(Environment
						.getExternalStorageDirectory() + "/" + "DownloadAll");
				// arrAllVideo is the same list that doInBackground returned as result.
				if (arrAllVideo.size() > 0) {
					mNoVideo.setVisibility(View.GONE);
					mListVideoFolder.setVisibility(View.VISIBLE);
					// A new adapter is built on every load, so the list always points at the
					// freshly assigned arrAllVideo.
					adapter = new VideoFolderAdapter(mContext,
							mContext.getApplicationContext(), arrAllVideo);
					adapter.notifyDataSetChanged();

					mListVideoFolder.setAdapter(adapter);
				} else {
					mNoVideo.setVisibility(View.VISIBLE);
					mListVideoFolder.setVisibility(View.GONE);

				}
				// Dismissal mirrors the dialog shown in doInBackground, which also happens only
				// when this is not the first load.
				if (!isFirst)
					mContext.setUpDismissLoading();
				isFirst = false;
				super.onPostExecute(result);
			}

		}.execute(null, null, null);

	}

	@SuppressWarnings("deprecation")
	public ArrayList<ItemVideoFolder> getAllVideo(MainActivity act) {
		ArrayList<ItemVideoFolder> videoList = new ArrayList<ItemVideoFolder>();

		// The LIKE pattern "%DownloadAll%" matches the text anywhere in the path, e.g.
		// /sdcard/DownloadAll/clip.mp4 and also a file named myDownloadAllX.mp4 in any folder.
		String where = MediaStore.Video.Media.DATA + " like?";
		String[] selectionArgs = new String[] { "%" + "DownloadAll" + "%" };

		String[] proj = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.TAGS };
		// Results are ordered newest first by DATE_TAKEN. managedQuery hands the cursor's lifetime
		// to the activity.
		Cursor videocursor = act.managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, where,
				selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

		if (videocursor.moveToFirst()) {
			do {
				// Cursor indices follow proj, so the arguments are display name (2), file path
				// (1), duration (3), artist (4) and tags (5), in that order. Every item starts
				// with check 0 and a thumbnail decoded from its path.
				ItemVideoFolder video = new ItemVideoFolder(
						videocursor.getString(2), videocursor.getString(1),
						videocursor.getString(3), videocursor.getString(4),
						videocursor.getString(5), 0,
						getVideoThumbnail(videocursor.getString(1)));
				videoList.add(video);
			} while (videocursor.moveToNext());
		}

		return videoList;
	}

	/**
	 * Counts every item whose flag is 1 and returns true when the count is positive; e.g. flags
	 * [0,1,0] give a count of 1 and return true.
	 */
	public boolean isVideoCheck() {
		int count = 0;
		for (int i = 0; i < arrAllVideo.size(); i++) {
			if (arrAllVideo.get(i).getCheck() == 1) {
				count++;
			}
		}
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void markAll() {
		for (int i = 0; i < arrAllVideo.size(); i++) {
			arrAllVideo.get(i).setCheck(1);
		}
		// The null check covers a load that found no videos, where no adapter was ever created.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void unMarkAll() {
		for (int i = 0; i < arrAllVideo.size(); i++) {
			arrAllVideo.get(i).setCheck(0);
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void deleteVideo() {
		try {
			// Removing index i shifts the next item into i, so i-- makes the loop look at it
			// again; e.g. flags [1,1,0] remove both checked items and leave one.
			for (int i = 0; i < arrAllVideo.size(); i++) {
				if (arrAllVideo.get(i).getCheck() == 1) {
					File file = new File(arrAllVideo.get(i).getData());
					file.delete();
					// After the file is deleted, the scan broadcast for the same path lets the
					// media store drop its entry.
					mContext.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(arrAllVideo.get(i)
											.getData()))));
					arrAllVideo.remove(i);
					i--;
				}
			}
			adapter.notifyDataSetChanged();
			Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT) .show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First tries a micro thumbnail from ThumbnailUtils, then falls back to MediaMetadataRetriever
	 * called through reflection, and returns null if neither yields a bitmap.
	 */
	public static Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Video.Thumbnails.MICRO_KIND);
			if (bitmap != null) {
				return bitmap;
			}
		}
		Class<?> clazz = null;
		Object instance = null;
		try {
			clazz = Class.forName("android.media.MediaMetadataRetriever");
			instance = clazz.newInstance();

			Method method = clazz.getMethod("setDataSource", String.class);
			method.invoke(instance, filePath);
			// Up to Gingerbread it uses captureFrame; later versions try the embedded picture
			// bytes first, then a frame from getFrameAtTime.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {

				Method methodCaptureFrame = clazz.getMethod("captureFrame");
				bitmap = (Bitmap) methodCaptureFrame.invoke(instance);
			} else {
				Method methodgetEmbeddedPicture = clazz
						.getMethod("getEmbeddedPicture");
				byte[] data = (byte[]) methodgetEmbeddedPicture
						.invoke(instance);
				if (data != null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				if (bitmap == null) {
					Method methodgetFrameAtTime = clazz
							.getMethod("getFrameAtTime");
					bitmap = (Bitmap) methodgetFrameAtTime.invoke(instance);
				}
			}
		} catch (Exception e) {
			// Any reflection, data source or decoding failure ends in a null bitmap rather than an
			// exception.
			bitmap = null;
		} finally {
			// release runs whenever an instance was created, even after a failure, and any error
			// it raises is discarded.
			if (instance != null) {
				try {
					Method methodRelease = clazz.getMethod("release");
					methodRelease.invoke(instance);
				} catch (Exception ignored) {
				}
			}
		}
		return bitmap;
	}

}
