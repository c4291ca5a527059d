/*
 * Base for one ad unit that a container drives. Calls to show, hide, prepare, pause, resume and
 * destroy become message codes posted to a main-thread handler, and each subclass acts on them in
 * its own handleMessage. The handler holds the ad only through a weak reference. The class also
 * spaces out load requests by time and reports whether ads should be non-personalized, answering
 * true when there is no consent object.
 */
package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public abstract class AdBase {

    public static final int CMD_HIDE = 0;
    public static final int CMD_SHOW = 1;
    public static final int CMD_PREPARE = 2;
    public static final int CMD_PAUSE = 3;
    public static final int CMD_RESUME = 4;
    public static final int CMD_DESTROY = 5;

    /**
     * When false, show, hide, prepare, pause and resume post nothing; only destroy is still sent.
     */
    public final boolean visible;
    public Activity activity;
    public Context context = null;
    protected AdsContainer container;
    public final String sid;

    protected boolean prepared;

    private long lastTimeRequest;
    private final int requestTimeout;
    private IncomingHandler handler;
    private final AdsConsentBase adsConsent;

    public DebugAndroid debug;

    public AdBase(boolean debug, String TAG, String sid, int requestTimeoutSec, boolean visible, AdsConsentBase adsConsent){
        this.sid = sid;
        this.visible = visible;
        lastTimeRequest = 0;
        // Seconds become milliseconds in an int, so values above about 2,147,483 seconds overflow.
        requestTimeout = requestTimeoutSec * 1000;
        prepared = false;
        this.adsConsent = adsConsent;
        handler = new IncomingHandler(this);
        container = null;
        this.debug = new DebugAndroid(debug, TAG);

    }

    /**
     * Returns true and records the time only when more than requestTimeout ms have passed since
     * the last accepted request. The first call always passes because lastTimeRequest starts at 0.
     * Example: a 60 s timeout with calls at 0 s, 30 s and 61 s gives true, false, true.
     */
    public boolean isTimeRequest(){
        if (System.currentTimeMillis() - lastTimeRequest > requestTimeout){
            lastTimeRequest = System.currentTimeMillis();
            return true;
        }else{
            return false;
        }
    }

    public void muteSound(boolean mute) {
        // Any exception, including the one a null context throws before init, is caught and
        // ignored, so muting never throws to the caller.
        try {
            AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if(audiomanager != null) {
                audiomanager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            }
        } catch (Exception e) {
        }
    }

    public boolean isNpa(){
        if (adsConsent != null) {
            return adsConsent.isNpa();
        }else{
            return true;
        }
    }

    /**
     * Posting through this handler runs each command on the main thread; since the ad is held
     * weakly, a queued message does not keep it alive, and a message that arrives after it is gone
     * is dropped.
     */
    public static class IncomingHandler extends Handler {
        private final WeakReference<AdBase> mService;

        IncomingHandler(AdBase adBase) {
            super(Looper.getMainLooper());
            mService = new WeakReference<>(adBase);
        }

        @Override
        public void handleMessage(Message msg) {
            AdBase adBase = mService.get();
            if (adBase != null) {
                adBase.handleMessage(msg);
            }
        }
    }

    public abstract void requestNew();

    public abstract void handleMessage(Message msg);

    /**
     * Sends CMD_DESTROY whatever visible is, then drops the handler so every later command from
     * this object is ignored.
     */
    void destroy(){
        if (handler != null){
            handler.sendEmptyMessage(CMD_DESTROY);
        }
        handler = null;
    }

    void show(){
        if (handler != null){
            if (visible) {
                handler.sendEmptyMessage(CMD_SHOW);
            }
        }
    }

    void hide(){
        if (handler != null){
            if (visible) {
                handler.sendEmptyMessage(CMD_HIDE);
            }
        }
    }

    void prepare(){
        if (handler != null){
            if (visible) {
                handler.sendEmptyMessage(CMD_PREPARE);
            }
        }
    }

    void pause(){
        if (handler != null){
            if (visible) {
                handler.sendEmptyMessage(CMD_PAUSE);
            }
        }
    }

    void resume(){
        if (handler != null){
            if (visible) {
                handler.sendEmptyMessage(CMD_RESUME);
            }
        }
    }

    boolean getPrepared(){
        return prepared;
    }

    /**
     * Must be called before any command that needs context or activity; AdsContainer.init passes
     * the same values to every ad it holds.
     */
    public void init(AdsContainer adsContainer, Context context, Activity activity){
        this.container = adsContainer;
        this.context = context;
        this.activity = activity;
    }
}
