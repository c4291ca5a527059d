/*
 * Wraps a Yandex sticky banner for the shared ad base. init builds a hidden BannerAdView inside
 * its own RelativeLayout and registers a listener that sets or clears the inherited prepared flag.
 * requestNew reads that flag before loading again, and handleMessage turns commands into load,
 * show, hide or destroy. The size is chosen once, during init. It is either a fixed 320 dp width
 * or the full screen width in dp, falling back to 320 when the adaptive height would pass about
 * 15% of the screen. init must run before any message, because show, hide and requestNew all use
 * the view made there.
 */
package vlad.games.vlibs.adsyandex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdsBannerYandex extends AdBase {

	private final static String TAG = "--DEBUG-- AdsBannerYandex";
	/**
	 * Width in dp, used both for the sticky ad size and, converted to pixels, for the layout
	 * params width.
	 */
	private final static int DEFAULT_WIDTH = 320;
	/**
	 * Compared against the adaptive banner's height in pixels; on a screen 2000 px tall the limit
	 * is 302 px.
	 */
	private final static float MAX_HEIGHT_PERCENT = 0.151f; // банер будет рисоваться до 15% от высоты экрана как максимум 
	/**
	 * Selects which path getBannerSize takes; fixed once in the constructor.
	 */
	public enum BannerSize {
		BANNER_320x50, // стандартный банер AdSize.BANNER_320x50
		ADAPTIVE_BANNER // адаптивный банер
	}
	
	/**
	 * Stays null when visible is false at init, which is why every command branch checks it.
	 */
	private BannerAdView adView = null;
	/**
	 * Wrapper around adView that getAdView hands to the host layout; show and hide toggle it
	 * together with the banner.
	 */
	private RelativeLayout adContainer;
	private final BannerSize bannerSize;
	/**
	 * The caller's own object: the sizing methods overwrite its width, so the caller's params
	 * change too.
	 */
	private final RelativeLayout.LayoutParams adParams;
	
	/**
	 * Only stores settings; no views exist until init, since the context arrives there.
	 */
	public AdsBannerYandex (boolean debug,
							String sid,
							int requestTimeDelay,
							boolean enabled,
							BannerSize size,
							RelativeLayout.LayoutParams params,
							AdsConsentBase consent) {
		
		super(debug, TAG, sid, requestTimeDelay, enabled, consent);
		
		this.bannerSize = size;
		this.adParams = params;
		this.adContainer = null;
	}
	
	/**
	 * Any other what value is ignored, and show and hide do nothing while adView is null.
	 */
	@Override
	public void handleMessage(@NonNull Message msg) {
		
		switch (msg.what) {
		
			case CMD_DESTROY:
				debug.write("handleMessage(), CMD_DESTROY");
				
				if (adView != null) adView.destroy();
				break;
				
			case CMD_PREPARE:
				debug.write("handleMessage(), CMD_PREPARE");
				
				// Prepare defers to requestNew, which skips the load while an ad is prepared or
				// the inherited time check refuses.
				requestNew();
				break;
				
			case CMD_SHOW:
				
				if (adView != null) {
					
					debug.write("handleMessage(), CMD_SHOW");
					adView.setVisibility(View.VISIBLE);
					if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
				}
				break;
				
			case CMD_HIDE:
				
				if (adView != null) {
					
					debug.write("handleMessage(), CMD_HIDE");
					// GONE rather than INVISIBLE, so neither the banner nor its wrapper takes
					// space in the host layout.
					adView.setVisibility(View.GONE);
					if (adContainer != null) adContainer.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	public RelativeLayout getAdView() {
		
		// Callers always get a non-null layout; when init built no wrapper, each call makes a new
		// empty one, so two calls return different objects.
		return (adContainer == null) ? new RelativeLayout(context) : adContainer; // если нет рекламы доставем пустой layout
	}
	
	@Override
	public void init (AdsContainer container, Context context, Activity activity) {
		
		super.init(container, context, activity);
		
		// With visible false nothing is built, leaving adView and adContainer null for every later
		// call.
		if (visible) {
			
			adView = new BannerAdView(this.context);
			// Computing the size also sets adParams.width, which addView below depends on.
			final BannerAdSize adSize = getBannerSize();
			adView.setAdUnitId(sid);
			adView.setAdSize(adSize);
			// Starts hidden; only CMD_SHOW reveals it, and requestNew hides it again on each new
			// load.
			adView.setVisibility(View.GONE);
			adView.setBackgroundColor(Color.TRANSPARENT);
		    
			adContainer = new RelativeLayout(context);
			adContainer.addView(adView, adParams);
			
			adView.setBannerAdEventListener(
			   new BannerAdEventListener() {
				   
			        @Override
			        public void onAdLoaded() {
			        	
			        	debug.write("onAdLoaded()");
			        	
			        	// If the activity went away while the ad was loading, the view is
			        	// destroyed; prepared is still set below either way.
			        	if (AdsBannerYandex.this.activity.isDestroyed() && adView != null) {
			        		
			        		debug.write("onAdLoaded(), destroyed activity...");
			        		adView.destroy();
			        	}
			        	
			        	prepared = true;
			        }

			        @Override
			        public void onAdFailedToLoad(@NonNull AdRequestError error) {
			        	
			        	debug.write("onAdFailedToLoad(), errorCode:%s", error.toString());
						
						// Clearing prepared lets a later requestNew pass its check and try again.
						prepared = false;
			        	if (AdsBannerYandex.this.container != null) AdsBannerYandex.this.container.prepareWhenFailed();
			        }
			        
			        @Override
			        public void onAdClicked() {
			        	
			        	debug.write("onAdClicked()");
			        }

				    @Override
				    public void onLeftApplication() {
	
				        debug.write("onLeftApplication()");
				    }

				    @Override
				    public void onReturnedToApplication() {
	
				        debug.write("onReturnedToApplication()");
				    }

				    @Override
					public void onImpression(@Nullable ImpressionData data) {
				    	
				    	debug.write("onImpression(), показ засчитан!!!");
				    }
		    });
		}
	}
	
	private BannerAdSize getBannerSize() {
		
		switch (bannerSize) {
		
			case BANNER_320x50:
				return defaultBanner();
				
			case ADAPTIVE_BANNER:
				return calculateAdaptiveBanner();
		}
		
		// Java needs a return after the switch; it repeats the fixed size.
		return defaultBanner();
	}
	
	private BannerAdSize defaultBanner() {
		
		// At density 2.0 this sets 640 px for 320 dp.
		this.adParams.width = calculateDpToPx(DEFAULT_WIDTH);
		return BannerAdSize.stickySize(this.context, DEFAULT_WIDTH);
	}
	
	private BannerAdSize calculateAdaptiveBanner() {
		
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Truncates: 1080 px at density 2.625 gives 411 dp.
        int dpWidth = (int) (width / density);
        
        // Round-tripping can leave a small gap: 411 dp at 2.625 converts back to 1078 px, not
        // 1080.
        this.adParams.width = calculateDpToPx(dpWidth);
        
        BannerAdSize bannerSize = BannerAdSize.stickySize(this.context, dpWidth);
        
        float heightBanner = bannerSize.getHeightInPixels(this.context);
        // Example: 1920 px tall gives a limit of 289.92 px for the banner height.
        float maxHeight = displayMetrics.heightPixels * MAX_HEIGHT_PERCENT;
        
        debug.write("   calculateAdaptiveBanner(), width:%s, density:%s, dpWidth:%s, heightBanner:%s, maxHeight:%s,", width, density, dpWidth, heightBanner, maxHeight);
        
        if (heightBanner > maxHeight) {
        	
        	// размер банера слишком большой, поэтому будем рисовать банер с размерами 320x50
        	debug.write("   calculateAdaptiveBanner(), switched to AdSize.BANNER_320x50...");
        	// defaultBanner overwrites the adParams.width set above with the 320 dp width.
        	return defaultBanner();
        	
        } else {
        
        	return bannerSize;
        }
	}
	
	/**
	 * The result is pixels, truncated.
	 */
	private int calculateDpToPx(int sizeDp) {
		
		// Multiplies by the display density, so 50 dp at density 1.5 gives 75 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, context.getResources().getDisplayMetrics());
	}
	
	@Override
	public void requestNew() {
		
		// Loads only when visible, nothing is prepared yet and the inherited time check allows;
		// prepared turns true only in onAdLoaded.
		if (this.visible && !prepared && isTimeRequest()) {
			
			debug.write("requestNew()");
			
			final AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        
        	// Hidden after every load request, so a freshly loaded banner stays off screen until
        	// CMD_SHOW.
        	if (adView != null) adView.setVisibility(View.GONE); // скрываем банер до команды показа
        	if (adContainer != null) adContainer.setVisibility(View.GONE);
		}
	}
}
