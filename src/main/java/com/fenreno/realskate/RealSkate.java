/*
 * Hosts the Unity game inside an Android activity and links it to ads, analytics, in-app billing
 * and locally stored player data. Most private internal* methods only queue a message code on
 * myHandler. MyHandler.handleMessage then calls the matching _internal* method, which either sends
 * its own numeric code to the Platform handler or acts directly. For feature views,
 * featureViewRect is the state shared by each pair: it is set before the show message is queued
 * and read when that message runs. Gem counts and the ad-free flag live in dataHelper, so getGem,
 * setGem, isAdFree and the ad gates need onCreate or startBilling to have built it first.
 */
package com.fenreno.realskate;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RealSkate extends UnityPlayerActivity {

	private static final String FLURRY_ID="YOUR_FLURRY_API_KEY";
	
    private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    
    
    /**
     * Position codes accepted by internalShowFeatureView; any other value leaves featureViewRect
     * null, so nothing is shown.
     */
    private static final int FEATURE_VIEW_MIDDLE = 0;
	private static final int FEATURE_VIEW_LEFT = 1;
	private static final int FEATURE_VIEW_RIGHT = 2;
	private static final int FEATURE_VIEW_MIDDLE_LONG = 3;
	
	/**
	 * Boxes are given as left, top, right, bottom; this one runs from x 0 to 250 and y 360 to 480,
	 * a 250 by 120 area.
	 */
	private static final Rect FEATURE_VIEW_RECT_LEFT = new Rect(0 ,360, 250, 480);
	private static final Rect FEATURE_VIEW_RECT_RIGHT = new Rect(600, 394, 800, 480);
	private static Rect FEATURE_VIEW_RECT_MIDDLE = new Rect(0, 707, 480, 800);
	private static final Rect FEATURE_VIEW_RECT_MIDDLE_LONG = new Rect(100, 410, 700, 480);
	private static final Rect FEATURE_VIEW_RECT_BOTTOM_LEFT_LONG = new Rect(70, 394, 670, 480);
	
	/**
	 * Goods the store sells. purchase and buy pass their int straight through as the billing
	 * message code, and the store decides what it means.
	 */
	private final Goods[] goodsArray = new Goods[] {
			new DoodleGood(this, "realskate01", false, 15),
			new DoodleGood(this, "realskate02", true, 41),
			new DoodleGood(this, "realskate03", true, 90),
			new DoodleGood(this, "realskate04", true, 195),
			new DoodleGood(this, "realskate05", true, 510),
			new DoodleGood(this, "realskate06", true, 1050)
	};
	
	/**
	 * Java initializes fields in textual order, so goodsArray must stay above store and store
	 * above billHandler, or each would receive null.
	 */
	private final Store store = new Store(base64EncodedPublicKey, goodsArray);
	public final Handler billHandler = store.getBillingHandler();
	public SharedPreferencesHelper dataHelper;
	private boolean adFree;
	
	
    /**
     * Message codes read by MyHandler.handleMessage; they are separate from the numeric codes the
     * _internal* methods send to the Platform handler.
     */
    private final int HANDLER_RATING = 0;
	private final int HANDLER_FEATURE_VIEW_SHOW = 1;
	private final int HANDLER_FEATURE_VIEW_HIDE = 2;
	private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
	private final int HANDLER_FAKE_LOADING_HIDE = 5;
	private final int HANDLER_MOREGAMES = 6;
	private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 7;
	private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 8;
	private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 9;
	private final int HANDLER_SHOW_UNLOCK_SETS = 11;
	private final int HANDLER_BILLING_CREATE = 12;
	private final int HANDLER_BILLING_DESTROY = 13;
	private final int FA_CLICK_BUTTON = 19;
	
	
	/**
	 * Box for the next feature view. Null makes a queued show message do nothing, which is how
	 * internalHideFeatureView cancels a show that is still waiting.
	 */
	private Rect featureViewRect;
	private ImageView fakeLoading;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the thread
	 * that constructs the activity.
	 */
	private MyHandler myHandler = new MyHandler();
	
    protected void onCreate(Bundle savedInstanceState)
    {
    	
    	super.onCreate(savedInstanceState);
    	
    	// Must run before any ad gate or gem call reads dataHelper.
    	initDataHelp();
    	
    	fakeLoading = new ImageView(this);
    	fakeLoading.setScaleType(ImageView.ScaleType.FIT_XY);
    	fakeLoading.setImageResource(R.drawable.fake_loading);
    	// Full-screen cover laid over the player until HANDLER_FAKE_LOADING_HIDE sets it to GONE.
    	addContentView(fakeLoading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	
    	Platform.setFull_Admob_ID("YOUR_ADMOB_AD_UNIT_ID");
    	Platform.onCreate(this, false, true);
    	
    	// The platform calls back here to consume a purchase. Consumption starts only when helper,
    	// purchase and listener are all non-null; otherwise the three values are logged and
    	// nothing is consumed.
    	Platform.setInAppBillingStartConsumeListener(new Resources.InAppBillingStartConsumeListener() {
			
			@Override
			public void onInAppBillingStartConsume(IabHelper mHelper, Purchase purchase,
					IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
				Log.i("InAppBillingStartConsume", "Starting Consume, but connect server first.");
				
				try {
					if (mHelper!=null && purchase!=null && mConsumeFinishedListener!=null) {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					} else {
						Log.i("DoodleStore", "StartConsumeListener failed, mHelper = " + mHelper
							+ ", purchase = " + purchase + ", mConsumeFinishedlistener = " + mConsumeFinishedListener);
					}
				} catch (IllegalStateException e) {
					// An IllegalStateException from consumeAsync is printed and swallowed, so the
					// purchase stays unconsumed instead of crashing the callback.
					e.printStackTrace();
				}
			}
		});
    	
    	String tapjoyKey = "YOUR_TAPJOY_APP_ID";
		String tapjoySecret = "YOUR_TAPJOY_SECRET_KEY";
		TapjoyConnect.requestTapjoyConnect(this, tapjoyKey, tapjoySecret);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// The analytics session opened here is closed in onStop, so each start/stop cycle gets its
    	// own session.
    	FlurryAgent.onStartSession(this, FLURRY_ID);
    	Platform.onStart();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	Platform.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Platform.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Platform.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Platform.onDestroy();
    	store.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The store gets the first look at each result; only results it returns false for reach
    	// the superclass.
    	if (!store.onActivityResult(requestCode, resultCode, data)) {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back closes the small full-screen ad while it is showing and returns true so the
        // activity ignores the key; the hide itself happens later, through the handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && internalIsFullScreenSmallShowing()) { 
            internalHideFullScreenSmall(); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }  
    
    protected void connectTapJoy() {   

    }
    
    protected void purchase(int index) {
    	
    	// index becomes the message's what code on the billing handler; no range check is done
    	// here.
    	billHandler.sendEmptyMessage(index);
    	
    }
    
	/**
	 * Creates the helper only once, so calls from onCreate and startBilling share one preferences
	 * object.
	 */
	private void initDataHelp(){
  	  if(dataHelper==null)
		  dataHelper = new SharedPreferencesHelper(this,"AndroidIceHockey");
    }
	
	/**
	 * Sets up the store for this activity and returns the stored gem count, which is 0 when none
	 * was saved.
	 */
	public int startBilling() {
		initDataHelp();
		store.onCreate(this);
		
		return getGem();
	}
	
	public void endBilling() {
		store.onDestroy();
	}

	public int getGem() {
		return dataHelper.getGem();
	}
	
	public void setGem(int gem) {
		dataHelper.setGem(gem);
	}

	public boolean isAdFree() {
		return dataHelper.isAdFree();
	}
	
	private void _internalGetServeTime() {
		Platform.getServerTime();
		Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
			@Override
			public void onServerTimeRecived(long servertime) {
				// Adds the zone's raw offset in seconds to the server time and divides by 86400 to
				// get a whole day number. For example, 172800 plus 3600 for a +1 hour zone gives
				// 176400 / 86400 = 2. getRawOffset leaves out daylight saving.
				UnityPlayer.UnitySendMessage("GameController", "onServerTimeRecived", String.valueOf((servertime + TimeZone.getDefault().getRawOffset() / 1000)/24L/60L/60L));
			}
		});
	}

	private void _internalDirectToMarket() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}
    
    private void _internalShowFullScreenSmall(){
    	// The request is sent only when the platform has an activity and reports the small ad
    	// ready; otherwise it is dropped, not retried.
    	if( ( Platform.getActivity() != null ) && ( Platform.isFullScreenSmallIsReady()))
    		Platform.getHandler(this).sendEmptyMessage(9);
    }

    private void _internalShowFullScreenSmallExit(){
    	if(Platform.getActivity() != null){
    		// Boolean true travels as the message object along with the code.
    		Message msg = Platform.getHandler(this).obtainMessage(17,true);
    		Platform.getHandler(this).sendMessage(msg);
    	}
    }
    
    private void _internalHideFullScreenSmall(){
    	if(Platform.getActivity() != null){
    		Platform.getHandler(this).sendEmptyMessage(16);
    	}
    }
    
	private void _internalHideFullScreen() {
		if(Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(1);
		}
	}
	
	private void _internalShowFeatureView() {
		if(featureViewRect != null && Platform.getActivity() != null) {
			// The rect travels as the message object, so the platform handler receives the box for
			// the view.
			Message msg = Message.obtain(Platform.getHandler(this), 5, featureViewRect);
			Platform.getHandler(this).sendMessage(msg);
		}
	}
	
	private void _internalHideFeatureView() {
		if(Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(6);
		}
	}
	
	private void _internalDisableFeatureScreen() {
		// Skipped while a full-screen ad is showing.
		if(!Platform.isFullScreenShowing() && Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(1);
		}
	}
	
	private void _internalMoreGames() {
		if(Platform.getActivity() != null) {
			Platform.getHandler(this).sendEmptyMessage(2);
		}
	}
	
	private void _internalShowUnlockSets() {
		// Each call replaces the toast kept in the toast field.
		toast = Toast.makeText(this, R.string.sets_unlocked, Toast.LENGTH_LONG);
		toast.show();
	}
	
    public void flurryLog(String info, String para, String data)
    {
    	// Wraps the single key/value pair in a map because the event call takes its parameters as
    	// a map.
    	Map<String, String> paras = new HashMap<String, String>();
    	paras.put(para, data);
    	FlurryAgent.logEvent(info, paras);
    }
    public void flurryLogEvent(String info)
    {
    	FlurryAgent.logEvent(info);
    }
    
    
	private void internalShowFeatureView(int pos) {
		// Ad-free players get no feature view, and no message is queued.
		if(!dataHelper.isAdFree()) {
			featureViewRect = FEATURE_VIEW_RECT_LEFT;
			// Example: pos 2 picks the right box (600,394)-(800,480); pos 7 falls to default and
			// sets null, so the queued show does nothing.
			switch (pos) {
				case FEATURE_VIEW_MIDDLE:
					featureViewRect = FEATURE_VIEW_RECT_MIDDLE;
					break;
				case FEATURE_VIEW_LEFT:
					featureViewRect = FEATURE_VIEW_RECT_LEFT;
					break;
				case FEATURE_VIEW_RIGHT:
					featureViewRect = FEATURE_VIEW_RECT_RIGHT;
					break;
				case FEATURE_VIEW_MIDDLE_LONG:
					featureViewRect = FEATURE_VIEW_RECT_MIDDLE_LONG;
					break;
				default:
					featureViewRect = null;
					break;
			}
			myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
		}
	}
	
	private void internalHideFeatureView() {
		// Clearing first means any show message still queued ahead of this hide finds null and is
		// skipped.
		featureViewRect = null;
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
	}
	
	private void internalDirectToMarket() {
		myHandler.sendEmptyMessage(HANDLER_RATING);
	}
	
	private void internalDisableFeatureScreen() {
		myHandler.sendEmptyMessage(HANDLER_FEATURE_SCREEN_DISABLE);
	}
	
	private void internalHideFakeLoading() {
		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
	}
	
	private void internalMoreGames() {
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}
	
	private void internalShowUnlockSets() {
		myHandler.sendEmptyMessage(HANDLER_SHOW_UNLOCK_SETS);
	}
	
	private void internalStartBilling() {
		myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
	}
	
	private void internalEndBilling() {
		myHandler.sendEmptyMessage(HANDLER_BILLING_DESTROY);
	}
	
	private void internalShowFullScreenSmall(){
		// Only players without the ad-free flag get the small ad.
		if(!dataHelper.isAdFree())
			myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
    }

    private void internalShowFullScreenExitSmall(){
    	if(!dataHelper.isAdFree())
    		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
    }
    
    private void internalHideFullScreenSmall(){
    	myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }
    
    /**
     * Read directly rather than through the handler, so it reflects the platform state now and
     * ignores messages still queued.
     */
    private boolean internalIsFullScreenSmallShowing(){
    	return Platform.isFullScreenSmallShowing();
    }
    
    private boolean internalIsFulScreenSmallReady(){
    	return Platform.isFullScreenSmallIsReady();
    }
    
    private Toast toast = null;
	
	private void buy(int index) {
		
		billHandler.sendEmptyMessage(index);
		
		
	}
	
	private void createStore() {
		store.onCreate(this);
	}
    
	/**
	 * Runs the queued work on the handler's looper; codes without a case, such as FA_CLICK_BUTTON,
	 * are ignored.
	 */
	private class MyHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_RATING:
				_internalDirectToMarket();
				break;
			case HANDLER_FEATURE_VIEW_SHOW:
				_internalShowFeatureView();
				break;
			case HANDLER_FEATURE_VIEW_HIDE:
				_internalHideFeatureView();
				break;
			case HANDLER_FEATURE_SCREEN_DISABLE:
				_internalDisableFeatureScreen();
				break;
			case HANDLER_MOREGAMES:
				_internalMoreGames();
				break;
			case HANDLER_BILLING_CREATE:
				createStore();
				break;
			case HANDLER_BILLING_DESTROY:
				// Destroys the store, the same step onDestroy also performs.
				endBilling();
				break;
			case HANDLER_SHOW_UNLOCK_SETS:
				_internalShowUnlockSets();
				break;
			case HANDLER_FULL_SCREEN_SMALL_SHOW:
				_internalShowFullScreenSmall();
				break;
			case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
				_internalShowFullScreenSmallExit();
				break;
			case HANDLER_FULL_SCREEN_SMALL_HIDE:
				_internalHideFullScreenSmall();
				break;
			case HANDLER_FAKE_LOADING_HIDE:
				// GONE removes the cover from layout, exposing the player below.
				fakeLoading.setVisibility(View.GONE);
				break;
			}
		}
	}
	
}
