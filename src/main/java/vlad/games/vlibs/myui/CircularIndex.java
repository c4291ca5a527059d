package vlad.games.vlibs.myui;

/**
 * Циклический индекс: идет от init до max и снова с init; остановленный (stop) больше не меняется
 */
public class CircularIndex {

    private final int init;
    private final int max;
    private final int stop;
    private int index;

    public CircularIndex(int init, int max, int stop) {
        this.init = init;
        this.max = max;
        this.stop = stop;
        this.index = init;
    }

    public int get() {
        return index;
    }

    public void set(int index) {
        this.index = index;
    }

    // Следующее значение; после max - снова init
    public void inc() {
        // Once the index equals stop, it never changes again through inc. If stop lies in
        // init..max, the cycle halts when inc reaches it.
        if (isStop()) return;
        // The test is >=, so a value set above max also wraps. With init 0 and max 3, the sequence
        // is 0, 1, 2, 3, 0.
        index = index >= max ? init : index + 1;
    }

    public void initMin() {
        index = init;
    }

    public boolean isMax() {
        return index == max;
    }

    public boolean isStop() {
        return index == stop;
    }

    public void stop() {
        index = stop;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
