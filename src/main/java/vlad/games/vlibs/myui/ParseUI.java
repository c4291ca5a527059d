package vlad.games.vlibs.myui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Разбор текстов вида key:[value] (файлы настроек, контрактов, сохраненной игры)
 */
public class ParseUI {

    private static final String TAG = "__DEBUG__ ParseUI";
    private static DebugGdx debug = new DebugGdx(false, TAG);

    public static void setDebug(boolean isDebug) {
        debug = new DebugGdx(isDebug, TAG);
    }

    // Что стоит внутри key:[...]; пустая строка, если ключа нет
    public static String matchParseBlock(String text, String key) {
        // The key is quoted so that its regex characters match literally. \b stops key "Key" from
        // matching "myKey:[". The lazy group ends at the first ']' and '.' skips newlines, so a
        // value is one line with no ']'. Only the first occurrence counts.
        Matcher matcher = Pattern.compile("\\b" + Pattern.quote(key) + ":\\[(.*?)\\]").matcher(text);
        // "key:[ ]" trims to "" and reads the same as a missing key.
        String value = matcher.find() ? matcher.group(1).trim() : "";
        debug.write("matchParseBlock(), key:%s, value:%s", key, value);
        return value;
    }

    // Значение ключа; нет ключа - исключение
    private static String parseBlock(String text, String key) {
        String value = matchParseBlock(text, key);
        if (value.isEmpty()) throw new IllegalArgumentException("no value for key " + key);
        return value;
    }

    // Целое значение ключа; нет ключа или не число - исключение
    public static int parseBlockInt(String text, String key) {
        // A value that is not a whole number throws NumberFormatException.
        return Integer.parseInt(parseBlock(text, key));
    }

    // Логическое значение ключа; нет ключа - исключение
    public static boolean parseBlockBoolean(String text, String key) {
        // Any value other than "true", in any case, gives false; only a missing or blank value
        // throws.
        return Boolean.parseBoolean(parseBlock(text, key));
    }

    // Логическое значение ключа; нет ключа - defaultValue
    public static boolean parseBlockBoolean(String text, String key, boolean defaultValue) {
        String value = matchParseBlock(text, key);
        return value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }
}
