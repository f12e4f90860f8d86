/*
 * Checks the browser side of MainActivity: the search fragment fills the container, the web view
 * starts at url_default with JavaScript enabled, the loading dialog follows page start and finish,
 * and back steps through web history before the activity finishes. A second test checks that
 * search text is percent-encoded into the Vimeo search URL and that the keyboard is hidden.
 */
package com.pelbeDex.downLaoderHDVideo;

import static com.pelbeDex.downLaoderHDVideo.constants.ICloudMusicPlayerConstants.url_default;
import static com.pelbeDex.downLaoderHDVideo.constants.ICloudMusicPlayerConstants.url_vimeo_search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.pelbeDex.downLaoderHDVideo.fragment.FragmentSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensVimeoBrowserAndStepsBackBeforeLeaving() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentSearch);
		WebView webView = MainActivity.webVideoView;
		assertEquals(url_default, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, url_default, null);
		// Page start shows the loading dialog and page finish dismisses it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(webView, url_default);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Robolectric loads nothing: the history is what a browser records while visiting two pages.
		shadowOf(webView).pushEntryToHistory(url_default);
		webView.loadUrl("https://vimeo.com/channels");
		shadowOf(webView).pushEntryToHistory("https://vimeo.com/channels");
		activity.onBackPressed();
		// With two entries in the history the first back press only goes back in the web view.
		// With one entry left, the second press falls through to the default handling and finishes
		// the activity.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchLoadsEncodedTextAndHidesKeyboard() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(R.id.edit_search);
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so the final assertion proves that search hides it.
		keyboard.showSoftInput(search, 0);

		search.setText("tom & jerry");
		activity.findViewById(R.id.btn_search).performClick();

		// Both the space and the & are percent-encoded: "tom & jerry" becomes tom%20%26%20jerry.
		assertEquals(url_vimeo_search + "tom%20%26%20jerry", shadowOf(MainActivity.webVideoView).getLastLoadedUrl());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}
}
