package vlad.games.vlibs.myui;

import com.badlogic.gdx.Gdx;

import java.util.List;

/**
 * Вывод debug инфы в лог libGDX и, если нужно, в общий файл сессии (Gdx.files.local)
 */
public class DebugGdx {

    private static final String FILENAME = "debug_session.txt";    // один файл на всю сессию

    private final String tag;
    private final boolean debug;
    private final boolean toFile;

    public DebugGdx(boolean debug, String tag) {
        this(debug, tag, false);
    }

    /**
     * @param toFile - дописывать ли сообщения в файл сессии
     */
    public DebugGdx(boolean debug, String tag, boolean toFile) {
        this.debug = debug;
        this.tag = tag;
        this.toFile = toFile;
    }

    // Печатаем сообщение
    public void write(String msg) {
        if (!debug) return;
        Gdx.app.log(tag, msg);
        // The file is appended to. Every tag writing to the file shares this one file until
        // clearFile.
        if (toFile) Gdx.files.local(FILENAME).writeString(tag + ": " + msg + "\n", true);
    }

    // Печатаем сообщение с аргументами; строка собирается только при включенном debug
    public void write(String format, Object... args) {
        if (debug) write(String.format(format, args));
    }

    // Содержимое массива
    public String toString(Object[] array) {
        // When debug is off this returns "", so no list text is built.
        return debug ? MyArrays.toString(array == null ? null : java.util.Arrays.asList(array)) : "";
    }

    // Содержимое списка
    public <T> String toString(List<T> list) {
        return debug ? MyArrays.toString(list) : "";
    }

    // Объект в одну строку
    public String toStringWithoutCRLF(Object object) {
        // Example: "a\r\nb" becomes "a b".
        return String.valueOf(object).replace("\r", "").replace("\n", " ");
    }

    // Очистка файла сессии
    public void clearFile() {
        if (debug && toFile) Gdx.files.local(FILENAME).writeString("", false);
    }

    // Имя файла сессии в Gdx.files.local (на Android - папка files приложения)
    public String getFilename() {
        return FILENAME;
    }
}
