/*
 * Exercises the downloads screen. Files are created in DownloadAll and added to a static list,
 * which a content provider registered under the media authority returns for every query. The tests
 * cover listing and reloading on return, the empty state, starting playback from a row, marking by
 * check box and menu, and deleting only marked files.
 */
package com.pelbeDex.downLaoderHDVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelbeDex.downLaoderHDVideo.adapter.VideoFolderAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * Static because Robolectric creates the provider instance that reads it; it is cleared before
	 * each test.
	 */
	private static final List<File> videos = new ArrayList<>();
	private final File folder = new File(Environment.getExternalStorageDirectory(), "DownloadAll");
	private MainActivity activity;
	private ListView list;

	/** The media store, which Robolectric lacks: it answers the video query with the files made here. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and order are ignored, so every query returns all files in the
			// order they were created. add(column, value) fills only columns that are in the
			// projection, and every other requested column stays null.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (File video : videos) {
				cursor.newRow().add(Media.DATA, video.getPath()).add(Media.DISPLAY_NAME, video.getName());
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void startApp() {
		videos.clear();
		folder.mkdirs();
		// Registered under the authority that MediaStore uris use, so video queries resolve to
		// MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.list_video_folder);
	}

	private void download(String... names) throws IOException {
		for (String name : names) {
			File video = new File(folder, name);
			// Creates an empty file; the delete test checks whether it still exists.
			video.createNewFile();
			videos.add(video);
		}
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Looked up again after each click, because the list exists only once the downloads
		// fragment has been added.
		list = (ListView) activity.findViewById(R.id.list_video_folder);
	}

	private View row(int position) {
		// A null convertView builds a new row each time, so the checks read adapter state rather
		// than a reused view.
		return list.getAdapter().getView(position, null, list);
	}

	private CheckedTextView checkBox(int position) {
		return (CheckedTextView) row(position).findViewById(R.id.fileManagerFileMarkCheckBox);
	}

	@Test
	public void listsDownloadsAndReloadsOnReturn() throws IOException {
		download("first.mp4", "second.mp4");
		click(R.id.btn_downloads);
		assertEquals(folder.getPath(), ((TextView) activity.findViewById(R.id.path_video_folder)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.no_video_folder).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("first.mp4", ((TextView) row(0).findViewById(R.id.fileManagerFileName)).getText().toString());

		download("third.mp4");
		click(R.id.btn_browser);
		// Going back to the browser and returning shows the existing fragment again, which reloads
		// it, so the third file appears.
		click(R.id.btn_downloads);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The loading dialog shown for the reload must be dismissed by the time the reload ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyFolderShowsTextAndMarkingDoesNotCrash() {
		click(R.id.btn_downloads);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_video_folder).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		shadowOf(activity).clickMenuItem(MainActivity.ID_MARK_ALL);
		// Marking and unmarking an empty list must not throw.
		shadowOf(activity).clickMenuItem(MainActivity.ID_UNMARK_ALL);
	}

	@Test
	public void tappingRowPlaysItsFile() throws IOException {
		download("clip.mp4");
		click(R.id.btn_downloads);
		row(0).findViewById(R.id.layout_video_item).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		StreamVideo player = Robolectric.buildActivity(StreamVideo.class, intent).setup().get();
		// StreamVideo sets its VideoView as the whole content, so it is the first child of
		// android.R.id.content.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(new File(folder, "clip.mp4").getPath(), shadowOf(video).getVideoPath());
	}

	@Test
	public void checkBoxAndMenuMarkAndUnmark() throws IOException {
		download("a.mp4", "b.mp4");
		click(R.id.btn_downloads);
		checkBox(0).performClick();
		assertTrue(checkBox(0).isChecked());
		// A second click on the same box clears the mark.
		checkBox(0).performClick();
		assertFalse(checkBox(0).isChecked());

		shadowOf(activity).clickMenuItem(MainActivity.ID_MARK_ALL);
		assertTrue(checkBox(0).isChecked() && checkBox(1).isChecked());
		shadowOf(activity).clickMenuItem(MainActivity.ID_UNMARK_ALL);
		assertFalse(checkBox(0).isChecked() || checkBox(1).isChecked());
	}

	@Test
	public void deleteRemovesOnlyMarkedFiles() throws IOException {
		download("keep.mp4", "drop.mp4");
		click(R.id.btn_downloads);
		// With nothing marked, delete shows a toast and leaves the files in place.
		shadowOf(activity).clickMenuItem(VideoFolderAdapter.ID_DELETE);
		assertEquals("Mark the videos to delete first.", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(folder, "drop.mp4").exists());

		// Row 1 is drop.mp4 because the provider returns files in the order they were created.
		checkBox(1).performClick();
		shadowOf(activity).clickMenuItem(VideoFolderAdapter.ID_DELETE);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(folder, "drop.mp4").exists());
		assertTrue(new File(folder, "keep.mp4").exists());
		// The provider still lists both files, yet the screen shows one row.
		assertEquals(1, list.getAdapter().getCount());
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		// The first broadcast carries the deleted file's uri, so the media store is told the file
		// is gone.
		assertEquals(Uri.fromFile(new File(folder, "drop.mp4")), scan.getData());
	}
}
