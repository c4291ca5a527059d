/*
 * Holds an ordered list of ads and one current index. In CASCADE mode loading starts at the first
 * ad and moves to the next only after a failure; in ROTATOR mode each prepare call moves to the
 * next ad. When the index runs past the end it goes back to 0, and the first ad is retried after
 * errorNetworkRequestTimeout on a main-thread timer. show limits how often ads appear by
 * showTimeout and runs runAfterClose at once whenever nothing is shown.
 */
package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public class AdsContainer {

    public enum TypeContainer {CASCADE, ROTATOR}

    private static final String TAG = "--DEBUG-- AdsContainer";
    private final DebugAndroid debug;

    private final Runnable runAfterClose;

    private Handler timerHandler;

    private final int showTimeout;
    private final int errorNetworkRequestTimeout;

    private long lastTimeShow;
    private int indexAd;

    private final TypeContainer typeContainer;
    private ArrayList<AdBase> adsList;

    /**
     * Kept as fields so removeAllCallbacks can cancel the same Runnable instances that were
     * posted; a new method reference made at cancel time would not match them.
     */
    private final Runnable runPrepareFirstDelayed;
    private final Runnable runPrepareCurrentDelayed;


    public AdsContainer(boolean debug, TypeContainer adsType, int showTimeoutSec, int errorNetworkRequestTimeoutSec, Runnable runAfterClose){
        this.debug = new DebugAndroid(debug, TAG);
        this.lastTimeShow = 0;
        this.typeContainer = adsType;
        this.showTimeout = showTimeoutSec * 1000;
        this.errorNetworkRequestTimeout = errorNetworkRequestTimeoutSec * 1000;
        this.adsList = new ArrayList<>();
        this.runAfterClose = runAfterClose;
        this.timerHandler = new Handler(Looper.getMainLooper());
        this.runPrepareFirstDelayed = this::prepareFirst;
        this.runPrepareCurrentDelayed = this::prepareAd;


        // ROTATOR starts at -1 because its prepare goes through prepareNext, which increments
        // first, so the first prepare lands on index 0.
        switch (adsType){
            case CASCADE:
                indexAd = 0;
                break;
            case ROTATOR:
                indexAd = -1;
                break;
            default:
                break;
        }
    }

    public void executeCallback(){
        debug.write("executeCallback()");
        if (runAfterClose != null){
            debug.write("   executeCallback(), runAfterClose.run()...");
            runAfterClose.run();
        }
    }

    public void init(Context context, Activity activity){
        for (AdBase ads : adsList) {
            ads.init(this, context, activity);
        }
    }

    /**
     * Expects at least one added ad and a prior init, because prepareAd reads adsList at the
     * current index directly.
     */
    public void prepare(){
        switch (typeContainer){
            case CASCADE:
                prepareFirst();
                break;
            case ROTATOR:
                prepareNext();
                break;
            default:
                break;
        }
    }

    /**
     * Both modes step forward. Example with three ads in CASCADE: failures at 0 and 1 move to 2; a
     * failure at 2 moves the index to 3, which is out of range, so it resets to 0 and the retry
     * waits errorNetworkRequestTimeout.
     */
    public void prepareWhenFailed(){
        switch (typeContainer){
            case CASCADE:
            case ROTATOR:
                prepareNext();
                break;
            default:
                break;
        }
    }

    /**
     * The index is set to 0 at once, so during the wait show, pause and resume act on the first
     * ad. Pending retries are cancelled first, so at most one delayed prepare is queued.
     */
    private void prepareFirstDelayed(){
        debug.write("prepareFirstDelayed()...");
        indexAd = 0;
        removeAllCallbacks();
        timerHandler.postDelayed(runPrepareFirstDelayed,errorNetworkRequestTimeout);
    }

    private void prepareCurrentDelayed(){
        debug.write("prepareCurrentDelayed(), indexAd:%s",indexAd);
        removeAllCallbacks();
        timerHandler.postDelayed(runPrepareCurrentDelayed,errorNetworkRequestTimeout);
    }

    private void prepareFirst(){
        debug.write("prepareFirst()");
        indexAd = 0;
        removeAllCallbacks();
        prepareAd();
    }
    private void removeAllCallbacks(){
        timerHandler.removeCallbacks(runPrepareFirstDelayed);
        timerHandler.removeCallbacks(runPrepareCurrentDelayed);
    }

    private void prepareNext(){
        debug.write("prepareNext()");
        indexAd++;
        if (isCheckedIndex()) {
            prepareAd();
        }else{
            debug.write("   prepareNext(), -> prepareFirstDelayed()");
            prepareFirstDelayed();
        }
    }

    private void prepareAd(){
        debug.write("prepareAd(), indexAd:%s, class:%s",indexAd,adsList.get(indexAd).getClass().getSimpleName());
        adsList.get(indexAd).prepare();
    }

    private boolean isCheckedIndex(){
        return indexAd >=0 && indexAd<adsList.size();
    }

    public void add(AdBase ads){
        if (ads != null) {
            adsList.add(ads);
        }
    }

    public void show(){
        debug.write("show()");
        boolean showed = false;
        // lastTimeShow is updated whenever the index is valid, even if the ad is not prepared, so
        // a failed attempt also starts the wait. Example: showTimeoutSec 30 with calls at 0 s and
        // 10 s: the second is skipped and the callback runs.
        if (System.currentTimeMillis() - lastTimeShow > showTimeout){
            if (isCheckedIndex()){
                debug.write("   show(), indexAd:%s",indexAd);
                lastTimeShow = System.currentTimeMillis();
                final AdBase adsShow = adsList.get(indexAd);
                if(adsShow.getPrepared()) {
                    debug.write("    show()!!!, indexAd:%s, prepared:%s, class:%s",indexAd,adsShow.getPrepared(),adsShow.getClass().getSimpleName());
                    showed = true;
                    adsShow.show();
                }
            }
        }
        // The callback runs here only when no ad was shown; after a successful show this method
        // does not run it.
        if (!showed){
            debug.write("   not show(), showed:false");
            executeCallback();
        }
    }

    public void hide(){
        if (isCheckedIndex()){
            final AdBase adsShow = adsList.get(indexAd);
            adsShow.hide();
        }

        for (AdBase ad : adsList) {
            ad.hide();
        }
    }

    public void pause(){
        if (isCheckedIndex()){
            final AdBase adsShow = adsList.get(indexAd);
            adsShow.pause();
        }
    }

    public void resume(){
        if (isCheckedIndex()){
            final AdBase adsShow = adsList.get(indexAd);
            adsShow.resume();
        }
    }

    /**
     * Returns early once destroyed, so a second call does nothing; afterwards the list and timer
     * are null.
     */
    public void destroy(){
        if (timerHandler == null || adsList == null){
            return;
        }
        removeAllCallbacks();
        for (AdBase ad : adsList) {
            ad.destroy();
        }
        adsList.clear();
        adsList = null;
        timerHandler = null;
    }

}
