/*
 * Robolectric tests that start MainActivity from launcher, share and text-selection intents and
 * check the URL its WebView loads last, its settings, back-button handling and the toast shown on
 * a load error. Most tests go through start(), which first asserts that the app's manifest routes
 * the intent to MainActivity and then drives the activity through setup() so the page load has
 * already happened before anything is read.
 */
package com.quarovel.translate.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String EMPTY_URL = "https://translate.yandex.com/?lang=en-en";
	private static final String TEXT_URL = "https://translate.yandex.com/?lang=en-en/?lang=auto-auto&text=";

	// Starts the activity that the installed manifest routes the intent to.
	private MainActivity start(Intent intent) {
		// Limiting the intent to this app's package keeps activities from other installed packages
		// out of the resolution.
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// If the manifest matches nothing, info is null and this line throws instead of failing
		// the assertion.
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private MainActivity launch() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static String loadedUrl(MainActivity activity) {
		return shadowOf(activity.webview).getLastLoadedUrl();
	}

	@Test
	public void launcherOpensEmptyPageWithJavaScriptAndZoom() {
		MainActivity activity = launch();
		assertEquals(EMPTY_URL, loadedUrl(activity));
		assertTrue(activity.webview.getSettings().getJavaScriptEnabled());
		assertTrue(activity.webview.getSettings().getBuiltInZoomControls());
	}

	@Test
	public void sharedTextIsEncodedIntoPage() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a b&c");
		// The text "a b&c" must reach the URL as a%20b%26c: the space becomes %20 and the
		// ampersand %26, so the ampersand cannot start a new query parameter.
		assertEquals(TEXT_URL + "a%20b%26c", loadedUrl(start(intent)));
	}

	@Test
	public void shareOrSelectionWithoutTextOpensEmptyPage() {
		assertEquals(EMPTY_URL, loadedUrl(start(new Intent(Intent.ACTION_SEND).setType("text/plain"))));
		// This image share is built directly rather than through start(), so the manifest-routing
		// assertion is skipped for it.
		assertEquals(EMPTY_URL, loadedUrl(Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_SEND).setType("image/png")).setup().get()));
		assertEquals(EMPTY_URL, loadedUrl(start(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"))));
		// A MainActivity from a different package gets the same text share with no text and must
		// also load the empty page.
		com.ixletor.translate.google.MainActivity copy = Robolectric.buildActivity(
				com.ixletor.translate.google.MainActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get();
		assertEquals(EMPTY_URL, shadowOf(copy.webview).getLastLoadedUrl());
	}

	@Test
	public void selectedTextIsEncodedIntoPage() {
		Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
				.putExtra(Intent.EXTRA_PROCESS_TEXT, "a b&c");
		assertEquals(TEXT_URL + "a%20b%26c", loadedUrl(start(intent)));
	}

	@Test
	public void backGoesThroughHistoryThenCloses() {
		MainActivity activity = launch();
		// With two history entries the WebView can go back, so the first press should call goBack
		// once and leave the activity open, and the second press should finish it.
		shadowOf(activity.webview).pushEntryToHistory(EMPTY_URL);
		shadowOf(activity.webview).pushEntryToHistory("https://translate.yandex.com/other");
		activity.onBackPressed();
		assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedPageShowsErrorToast() {
		MainActivity activity = launch();
		WebView webview = activity.webview;
		// Calling the installed WebViewClient's error callback directly simulates a failed page
		// load without any network access.
		shadowOf(webview).getWebViewClient().onReceivedError(webview, -2, "failed", "https://translate.yandex.com/");
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
	}
}
