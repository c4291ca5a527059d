/*
 * Drives a Yandex interstitial through the shared ad base. init registers a loader whose listener
 * stores the loaded ad and sets prepared; requestNew starts a load, and CMD_SHOW shows the stored
 * ad or finishes at once. doAfter is the single exit from a show attempt. It drops the ad, clears
 * prepared, unmutes sound and runs the container's callback, whether the ad was dismissed, failed
 * to show or was never loaded. Because doAfter clears the ad, each loaded ad is shown at most
 * once.
 */
package vlad.games.vlibs.adsyandex;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdsInterstitialYandex extends AdBase {

	private final static String TAG = "--DEBUG-- AdsInterstitialYandex";

	/**
	 * Set in onAdLoaded and cleared by doAfter or destroy; CMD_SHOW decides by this reference, not
	 * by prepared.
	 */
	private InterstitialAd adInter = null;
	/**
	 * Null when visible was false at init or after destroy, which turns requestNew into a no-op.
	 */
	private InterstitialAdLoader adInterLoader = null;
	
	public AdsInterstitialYandex (boolean debug, String sid, int requestTimeDelay, boolean enabled, AdsConsentBase consent) {
		
		super(debug, TAG, sid, requestTimeDelay, enabled, consent);
	}
	
	@Override
	public void handleMessage(@NonNull Message msg) {
		
		switch (msg.what) {
		
			case CMD_DESTROY:
				debug.write("handleMessage(), CMD_DESTROY");

				// Listeners are detached before the references are dropped, so callbacks stop
				// reaching this object through them.
				if (adInterLoader != null) adInterLoader.setAdLoadListener(null);
				if (adInter != null) adInter.setAdEventListener(null);
				
				adInterLoader = null;
				adInter = null;
				break;
				
			case CMD_PREPARE:
				debug.write("handleMessage(), CMD_PREPARE");
				
				requestNew();
				break;
				
			case CMD_SHOW:
				debug.write("handleMessage(), CMD_SHOW");
				
				if (adInter != null) {
					
					debug.write("   handleMessage(), CMD_SHOW, isLoaded()!!! showing...");
					// The sound muted here is restored in doAfter, which dismissal, failure to
					// show and the not-loaded branch all reach.
					muteSound(true);
					showAd();
				} else {
					
					debug.write("   handleMessage(), CMD_SHOW, not loaded()");
					// Without a loaded ad the container's callback still runs, so the caller's
					// flow continues as if an ad had closed.
					doAfter();
				}
				break;
		}
	}
	
	@Override
	public void init (AdsContainer container, Context context, Activity activity) {
		
		super.init(container, context, activity);
		
		if (visible) {

			adInterLoader = new InterstitialAdLoader(this.context);
		    adInterLoader.setAdLoadListener(new InterstitialAdLoadListener() {

				@Override
				public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

					debug.write("onAdLoaded()");
					
					// Kept for CMD_SHOW; a later successful load replaces it.
					adInter = interstitialAd;
					
					prepared = true;
				}

				@Override
				public void onAdFailedToLoad(@NonNull AdRequestError error) {
					
					debug.write("onAdFailedToLoad(), errorCode:%s", error.toString());

					prepared = false;
					if (AdsInterstitialYandex.this.container != null) AdsInterstitialYandex.this.container.prepareWhenFailed();
				}
		    });
		}
	}
	
	private void showAd() {
		
		if (adInter != null) {
			
		    // The listener is attached just before showing, so that dismissal or failure routes to
		    // doAfter.
		    adInter.setAdEventListener(new InterstitialAdEventListener() {
		    	
		        @Override
		        public void onAdShown() {

		        	debug.write("onAdShown()");
		        }

		        @Override
		        public void onAdFailedToShow(@NonNull AdError adError) {

		        	debug.write("onAdFailedToShow()");
		        	
		        	doAfter();
		        }

		        @Override
		        public void onAdDismissed() {

		        	debug.write("onAdDismissed()");
		        	
		        	doAfter();
		        }

		        @Override
		        public void onAdClicked() {

		        	debug.write("onAdClicked()");
		        }

			    @Override
			    public void onAdImpression(@Nullable ImpressionData data) {
			    	
			    	debug.write("onImpression(), показ засчитан!!!");
			    }
		    });
		    
		    adInter.show(activity);
		}
	}
	
	private void doAfter() {
		
		debug.write("doAfter()");
		
		if (adInter != null) adInter.setAdEventListener(null); // обнуляем callback
		// Dropping the ad and clearing prepared lets the next requestNew load a fresh one.
		adInter = null;
		prepared = false;
		muteSound(false); // включаем, потому что выключили при показе рекламы
		if (container != null) container.executeCallback();
	}
	
	@Override
	public void requestNew() {
		
		// The loader check also covers a false visible at init and the state after destroy.
		if (visible && !prepared && isTimeRequest() && adInterLoader != null) {
			
			debug.write("requestNew()");
			
			final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(sid).build();
			adInterLoader.loadAd(adRequestConfiguration);
		}
	}
}
