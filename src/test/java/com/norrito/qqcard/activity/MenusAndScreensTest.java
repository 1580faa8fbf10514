/*
 * Checks the screens around the main one plus MainActivity's share menu, back key and online
 * parameters, using launches from MainActivityTest. Online parameters are planted in a preferences
 * file before a launch reads them, and market apps are faked by teaching the shadow package
 * manager to resolve a view intent. Static AppConfig ad fields and the default locale change
 * during tests, so tearDown restores them after each one.
 */
package com.norrito.qqcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.PrefsHelper;
import com.norrito.qqcard.widget.ProcessingDialog;
import com.norrito.qqcarduy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MenusAndScreensTest {
	/**
	 * The application context, whose preferences and package manager the launched activities
	 * share.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppConfig.adEnabled = false;
		AppConfig.adProbability = 0.5f;
		Locale.setDefault(Locale.US);
	}

	void online(String key, String value) {
		// commit() writes synchronously, so the value is in place before the next launch reads it.
		app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Makes an app that answers the uri, in this package. */
	void market(String uri, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = "Market";
		// Only an ACTION_VIEW intent with exactly this uri resolves; calling again with the same
		// uri adds a second app.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	static Intent share(MainActivity main, int position) {
		((ViewGroup) main.k()).getChildAt(3).performClick();
		((ViewGroup) main.shareMenu.getContentView()).getChildAt(position).performClick();
		// Null when the item starts no activity, as several do.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void shareMenuItemsDoTheirJobs() throws Exception {
		MainActivity main = MainActivityTest.launch();
		// On a first launch the help screen is queued; clearing it lets share read only the menu's
		// intents.
		shadowOf(main).clearNextStartedActivities();
		Intent chooser = share(main, 0);
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(AppConfig.homeUrl));

		// With no market app the rate item starts nothing and shows a toast; once one is
		// registered it opens the store uri.
		assertNull(share(main, 1));
		assertEquals(main.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
		market("market://details?id=com.norrito.qqcarduy", "com.example.market");
		assertEquals("market://details?id=com.norrito.qqcarduy", share(main, 1).getDataString());

		assertNull(share(main, 2));
		// Items 2 and 3 start no activity and are seen only through their log lines.
		assertEquals(1, ShadowLog.getLogsForTag("Feedback").size());
		assertNull(share(main, 3));
		assertEquals("showOffers", ShadowLog.getLogsForTag("AdManager").get(0).msg);
		assertEquals(AppConfig.homeUrl, share(main, 4).getStringExtra("url"));
		assertEquals(AboutActivity.class.getName(), share(main, 5).getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionChannelAndTheTextOfTheLanguage() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V 2.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
		// The channel comes from application metadata; the text uses a full-width colon.
		assertEquals("(channel：official)", ((TextView) about.findViewById(R.id.channel)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.tv_about)).getText().toString().contains("About Author"));

		// With the metadata key removed the channel falls back to default, and a Chinese default
		// locale switches the about text.
		Locale.setDefault(Locale.CHINA);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("UMENG_CHANNEL");
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("(channel：default)", ((TextView) about.findViewById(R.id.channel)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.tv_about)).getText().toString().contains("关于软件"));
	}

	@Test
	public void browserLoadsTheUrlAndBackGoesBackThenCloses() {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				new Intent().putExtra("url", "http://page.example/a")).setup().get();
		assertEquals(app.getString(R.string.my_apps), ((TextView) ((ViewGroup) browser.k()).getChildAt(0)).getText());
		assertEquals("http://page.example/a", shadowOf(browser.webView).getLastLoadedUrl());
		// Two history entries make exactly one step back possible.
		shadowOf(browser.webView).pushEntryToHistory("http://page.example/a");
		shadowOf(browser.webView).pushEntryToHistory("http://page.example/b");
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The first back goes back a page instead of closing; with no page left, the second
		// finishes.
		assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void helpGuideSwipesAndIsShownOnlyUntilStarted() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.whatsnew_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to page 1 swaps the drawables so only dot1 shows enabled.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.dot_enable, shadowOf(help.dot1.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_disable, shadowOf(help.dot0.getDrawable()).getCreatedFromResId());
		// Starting from the guide finishes it and clears the first-launch flag, so the next main
		// launch starts nothing.
		help.doStart(null);
		assertTrue(help.isFinishing());
		assertFalse(PrefsHelper.isFirstLaunch(app));
		MainActivity main = MainActivityTest.launch();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void helpRateOpensEveryMarketOrSaysThereIsNone() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Even with no market app the flag is cleared.
		help.doShare(null);
		assertEquals(app.getString(R.string.no_market), ShadowToast.getTextOfLatestToast());
		assertFalse(PrefsHelper.isFirstLaunch(app));

		market("market://details?id=com.norrito.qqcard", "com.example.one");
		market("market://details?id=com.norrito.qqcard", "com.example.two");
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.doShare(null);
		// Each registered app gets its own intent with its package set; the shadow hands them back
		// second one first.
		assertEquals("com.example.two", shadowOf(help).getNextStartedActivity().getPackage());
		assertEquals("com.example.one", shadowOf(help).getNextStartedActivity().getPackage());
	}

	@Test
	public void downloadPromptShowsOncePerIdAndOpensTheUrl() throws Exception {
		// Help is off so the prompt is the latest dialog.
		PrefsHelper.setShowHelp(app, false);
		// An id, a message and a url separated by #.
		online("app_dl", "7#A new app#http://dl.example/app");
		MainActivity main = MainActivityTest.launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new app", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://dl.example/app", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		// A relaunch with the same id shows no prompt, so the latest dialog stays the processing
		// one.
		MainActivityTest.launch();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProcessingDialog);
		// A new id without a url field shows no prompt either.
		online("app_dl", "8#no url");
		MainActivityTest.launch();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProcessingDialog);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = MainActivityTest.launch();
		// The first back only shows the confirm toast; the second comes at once, inside two
		// seconds, and finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(main.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void onlineParametersTurnAdsOnAndSetTheirProbability() throws Exception {
		// A bracketed true still turns ads on, and the timeout becomes the ad probability.
		online("jy_pop", "[true]");
		online("jy_timeout", "0.3");
		MainActivityTest.launch();
		assertTrue(AppConfig.adEnabled);
		assertEquals(0.3f, AppConfig.adProbability, 0f);

		online("jy_pop", "false");
		// An unparsable timeout leaves the static probability at 0.3 from the previous launch, not
		// tearDown's 0.5.
		online("jy_timeout", "soon");
		MainActivityTest.launch();
		assertFalse(AppConfig.adEnabled);
		assertEquals(0.3f, AppConfig.adProbability, 0f);
	}
}
