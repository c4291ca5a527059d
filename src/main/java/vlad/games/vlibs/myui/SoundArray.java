/*
 * Loads one sound per name when built, and play() picks one of them at random while sound is
 * enabled; setSound() switches that flag at any time, and dispose() releases every loaded sound
 * and empties the set.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Набор звуков одного действия (assets: sounds/<name>.wav); play() играет один из них, если звук включен
 */
public class SoundArray {

    private static final String TAG = "__DEBUG__ SoundArray";
    private DebugGdx debug = new DebugGdx(false, TAG);

    private final Array<Sound> sounds = new Array<>();
    private boolean enabled;

    public SoundArray(boolean enabled, String... names) {
        this.enabled = enabled;
        for (String name : names)
            sounds.add(Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav")));
    }

    // Играет случайный звук набора
    public void play() {
        debug.write("play(), enabled:%s, sounds:%s", enabled, sounds.size);
        // MathUtils.random(int) includes its upper bound, so size - 1 gives indexes 0 to size - 1;
        // with three sounds it picks 0, 1 or 2. The notEmpty check keeps get() from running on an
        // empty set.
        if (enabled && sounds.notEmpty()) sounds.get(MathUtils.random(sounds.size - 1)).play();
    }

    public void setSound(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    public void dispose() {
        for (Sound sound : sounds) sound.dispose();
        // Clearing means a second dispose() releases nothing twice and a later play() plays
        // nothing.
        sounds.clear();
    }
}
