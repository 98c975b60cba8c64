/*
 * Robolectric tests of the RealSkate activity, where the SDK classes log what they are asked to
 * do. Most checks therefore read ShadowLog by tag. Each test builds a fresh activity with launch()
 * and drives it by method name through call(), which reuses UnityHost.call and then idles the main
 * looper. It then asserts on logs, toasts, started intents or the gem wallet. Billing tests open
 * the Store's buy screen and play its answer back with answerBuyScreen, or with a hand-built
 * paid() intent.
 */
package com.fenreno.realskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;
import com.unity3d.player.UnityPlayer;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealSkateTest {

	// Launch, fake loading, wallet, analytics, rating and unlock sets

	@Test
	public void launchShowsUnityUnderFakeLoadingAndStartsServices() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(RealSkate.class.getName(), context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the views and service
		// logs checked below exist once it returns.
		ActivityController<RealSkate> controller = Robolectric.buildActivity(RealSkate.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		// The fake-loading image sits at index 1, above the Unity view at 0, so it covers the game
		// until it is hidden.
		assertTrue(content.getChildAt(1) instanceof ImageView);
		assertSame(controller.get(), Platform.getActivity());
		assertTrue(logged("Tapjoy", "connect requested"));
		assertTrue(logged("Flurry", "session started"));
		// The Flurry session is expected to end by stop, without destroying the activity.
		controller.pause().stop();
		assertTrue(logged("Flurry", "session ended"));
	}

	@Test
	public void hideFakeLoadingTakesTheImageOffScreen() throws Exception {
		RealSkate activity = launch();
		call(activity, "internalHideFakeLoading");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// GONE rather than INVISIBLE, so the image no longer takes layout space either.
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
	}

	@Test
	public void gemsStartAtZeroAndSurviveARestart() {
		RealSkate first = launch();
		assertEquals(0, first.getGem());
		first.setGem(20);
		// A second activity built in the same test reads 20, so the wallet outlives the instance
		// that wrote it.
		assertEquals(20, launch().getGem());
	}

	@Test
	public void flurryLogHandsTheEventAndItsParameterToFlurry() {
		RealSkate activity = launch();
		activity.flurryLog("level_done", "level", "3");
		activity.flurryLogEvent("game_over");
		// A one-entry parameter map prints as {level=3} in the logged line.
		assertTrue(logged("Flurry", "event level_done {level=3}"));
		assertTrue(logged("Flurry", "event game_over"));
	}

	@Test
	public void directToMarketOpensThisAppsMarketPage() throws Exception {
		RealSkate activity = launch();
		call(activity, "internalDirectToMarket");
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.fenreno.realskate", market.getDataString());
	}

	@Test
	public void showUnlockSetsToastsThePlayer() throws Exception {
		RealSkate activity = launch();
		call(activity, "internalShowUnlockSets");
		assertEquals(activity.getString(R.string.sets_unlocked), ShadowToast.getTextOfLatestToast());
	}

	// Ads, more games and the server day

	@Test
	public void featureViewShowsAtItsPositionUnlessUnknownOrHiddenFirst() throws Exception {
		RealSkate activity = launch();
		call(activity, "internalShowFeatureView", "1");
		// Position 1 is expected at this Rect, printed as left 0, top 360 - right 250, bottom 480.
		assertTrue(logged("Platform", "feature view shown at Rect(0, 360 - 250, 480)"));
		// Cleared so that the absence checks below see only what follows.
		ShadowLog.clear();
		// 4 is not a known position, so nothing may show.
		call(activity, "internalShowFeatureView", "4");
		// UnityHost.call does not idle the looper, so the show for 0 is still queued when the hide
		// is called; the test expects that show never to appear.
		UnityHost.call(activity, "internalShowFeatureView", "0");
		call(activity, "internalHideFeatureView");
		assertFalse(logged("Platform", "feature view shown"));
		assertTrue(logged("Platform", "feature view hidden"));
		call(activity, "internalDisableFeatureScreen");
		assertTrue(logged("Platform", "full screen hidden"));
	}

	@Test
	public void adFreePlayerGetsNoFeatureViewOrSmallFullScreen() throws Exception {
		RealSkate activity = launch();
		assertFalse(activity.isAdFree());
		activity.dataHelper.setAdFree();
		call(activity, "internalShowFeatureView", "0");
		call(activity, "internalShowFullScreenSmall");
		call(activity, "internalShowFullScreenExitSmall");
		assertTrue(activity.isAdFree());
		// Any Platform line containing "shown" fails this, which covers the feature view and both
		// small full-screen paths.
		assertFalse(logged("Platform", "shown"));
	}

	@Test
	public void backWhileSmallFullScreenShowsOnlyHidesIt() throws Exception {
		RealSkate activity = launch();
		call(activity, "internalShowFullScreenExitSmall");
		// The exit variant logs its message obj, which is expected to be true.
		assertTrue(logged("Platform", "full screen small shown for exit true"));
		call(activity, "internalHideFullScreenSmall");
		assertEquals(false, call(activity, "internalIsFullScreenSmallShowing"));
		assertEquals(true, call(activity, "internalIsFulScreenSmallReady"));
		call(activity, "internalShowFullScreenSmall");
		assertEquals(true, call(activity, "internalIsFullScreenSmallShowing"));
		// The first back only dismisses the showing small ad; the second, with nothing showing,
		// finishes the activity.
		pressBack(activity);
		assertEquals(false, call(activity, "internalIsFullScreenSmallShowing"));
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGamesOpensPlatformsScreen() throws Exception {
		call(launch(), "internalMoreGames");
		assertTrue(logged("Platform", "more games shown"));
	}

	@Test
	public void serverDayAddsTheZoneOffset() throws Exception {
		RealSkate activity = launch();
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis() / 1000;
		// Seconds past UTC midnight below 43200 count as morning; for example, 30000 is morning
		// and 50000 is not.
		boolean morning = now % 86400 < 43200;
		try {
			// An offset of half a day that always moves the day, one way or the other.
			TimeZone.setDefault(TimeZone.getTimeZone(morning ? "GMT-12:00" : "GMT+12:00"));
			// This runs inside the try because call() idles the looper and the time answer is
			// posted there, so the answer is handled while the zone is still shifted.
			call(activity, "_internalGetServeTime");
		} finally {
			// The default zone is JVM-wide, so it is restored even when the call throws.
			TimeZone.setDefault(zone);
		}
		// Morning, e.g. 30000 s: 30000 - 43200 < 0, so the day moves back one. Afternoon, e.g.
		// 50000 s: 50000 + 43200 = 93200 ≥ 86400, so it moves ahead one.
		long day = now / 86400 + (morning ? -1 : 1);
		assertTrue(logged("Unity", "GameController.onServerTimeRecived(" + day + ")"));
	}

	// Billing and gem-pack purchases

	@Test
	public void billingMessagesStartAndStopTheStore() throws Exception {
		RealSkate activity = launch();
		call(activity, "purchase", "2");
		// Before billing starts, the purchase message leads to no buy screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		call(activity, "internalStartBilling");
		call(activity, "purchase", "2");
		// Index 2 opens the buy screen for sku realskate03.
		assertEquals("realskate03", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(Store.EXTRA_SKU));
		call(activity, "internalEndBilling");
		call(activity, "buy", "2");
		// After billing ends, "buy", the other entry name, opens nothing either.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void paidPacksAddTheirGemsAndMarkedPacksMakeAdFree() throws Exception {
		RealSkate activity = launch();
		assertEquals(0, activity.startBilling());
		call(activity, "buy", "0");
		answerBuyScreen(activity, Activity.RESULT_OK);
		// Pack 0 adds 15 gems (0 + 15 = 15) and is not marked ad-free.
		assertEquals(15, activity.getGem());
		assertFalse(activity.isAdFree());
		call(activity, "purchase", "2");
		answerBuyScreen(activity, Activity.RESULT_OK);
		// Pack 2 adds 90 gems (15 + 90 = 105) and, being marked, turns on ad-free.
		assertEquals(105, activity.getGem());
		assertTrue(activity.isAdFree());
	}

	@Test
	public void cancelledOrOtherResultsAddNothing() throws Exception {
		RealSkate activity = launch();
		activity.startBilling();
		call(activity, "purchase", "5");
		// A cancelled buy screen takes the Store's nothing-paid branch.
		answerBuyScreen(activity, Activity.RESULT_CANCELED);
		// A paid result under another request code is not the Store's, so it credits nothing
		// either.
		activity.onActivityResult(Store.REQUEST_CODE + 1, Activity.RESULT_OK, paid("realskate06"));
		assertEquals(0, activity.getGem());
	}

	@Test
	public void consumeListenerNeedsAHelperAndCatchesADisposedOne() throws Exception {
		RealSkate activity = launch();
		activity.onActivityResult(Store.REQUEST_CODE, Activity.RESULT_OK, paid("realskate06"));
		// Before startBilling, the consume listener receives a null helper and logs its refusal
		// instead of crediting.
		assertTrue(logged("DoodleStore", "StartConsumeListener failed, mHelper = null"));
		activity.startBilling();
		activity.endBilling();
		// After start and then end, the helper is expected to be disposed, and
		// IabHelper.consumeAsync throws on a disposed one. No exception may escape here and no
		// gems may be added.
		activity.onActivityResult(Store.REQUEST_CODE, Activity.RESULT_OK, paid("realskate06"));
		assertEquals(0, activity.getGem());
	}

	private static RealSkate launch() {
		return Robolectric.buildActivity(RealSkate.class).setup().get();
	}

	/** Calls by name, as Unity does, then runs the messages that the call queued. */
	private static Object call(RealSkate activity, String name, String... args) throws Exception {
		Object result = UnityHost.call(activity, name, args);
		// Most internal methods only post to handlers on the main looper, so assertions right
		// after the call would otherwise see nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private static boolean logged(String tag, String text) {
		// Matching is by substring, so a short text like "shown" catches every message that
		// contains it.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the store's answer from the buy screen; only a test can pay. */
	private static void answerBuyScreen(RealSkate activity, int resultCode) {
		// The buy intent itself is fed back as the result data, so it carries the EXTRA_SKU that
		// Store reads to find the good.
		Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(buy, resultCode, buy);
	}

	private static Intent paid(String sku) {
		// Result data as Store reads it: only the sku extra matters.
		return new Intent().putExtra(Store.EXTRA_SKU, sku);
	}
}
