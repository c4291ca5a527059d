package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

import vlad.games.vlibs.myui.CircularIndex;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.ParseUI;

class Settings {
    private static final String TAG = "__DEBUG__ Settings";              //отладка

    //  вспомогательные константы
    private final static int RATE_INIT = 0;                  //значение, если не оценил приложение
    private final static int RATE_SHOW = 3;                  //после запуска показывать оценку приложения
    private final static int RATE_NOTSHOW = -1;              //значение, что не нужно показывать приложению
    private final static String FILECFG = "settings.txt";    //файл, где хранятся у пользователя настройки
    private final static String LANGCFG = "lang.txt";        //файл, где хранится выбор языка У ПОЛЬЗОВАТЕЛЯ
    private final static String RATECFG = "rateapp.txt";     //файл, где хранится количество запусков игры У ПОЛЬЗОВАТЕЛЯ
    //  ресурсы оформления
    final static String[] CARDS = {"classic/", "luboch/", "slavic/", "atlasmy/", "russian/", "atlas/", "goldenage/", "rococo/"};
    final static String[] SHIRTS = {"shirt_01.png", "shirt_02.png", "shirt_lub_01.png", "shirt_lub_02.png",
                                    "shirt_slavik_01.png", "shirt_paleh_01.png", "shirt_rus_01.png", "shirt_rus_02.png",
                                    "shirt_rus_03.png", "shirt_rus_04.png", "shirt_rus_05.png", "shirt_rus_06.png",
                                    "shirt_atlas_01.png", "shirt_goldenage_01.png", "shirt_rococo_01.png"};
    final static String[] TABLES = {"table_01.jpg", "table_02.jpg", "table_03.jpg", "table_04.jpg", "table_05.jpg",
                                    "table_06.jpg", "table_07.jpg", "table_08.jpg", "table_09.jpg", "table_10.jpg"};
    final static String[] SKINS = {"skin_01.png", "skin_02.png", "skin_03.png", "skin_04.png", "skin_05.png",
                                    "skin_06.png", "skin_07.png", "skin_08.png"};
    final static String SAMPLE_CARD = "hq.png";
    final static String[] SKINS_JSON = {"uiskin.json", "uiskin2.json", "uiskin3.json", "uiskin4.json",
            "uiskin5.json", "uiskin6.json", "uiskin7.json", "uiskin8.json"};
    final static String[] FONTCOLORS = {"00c7e3", "83d5e1", "ff1c00", "ffa398", "00cb38", "6cce87", "ff52d3", "ffb1eb",
            "ff4748", "2467d4", "87a5d6", "ffd700", "fffe96", "ffffff", "dddddd", "bbbbbb"} ;
    //ссылки на приложение
    final static String URI_APP_ANDR_RU = "https://play.google.com/store/apps/details?id=vlad.games.thousand&hl=ru";
    final static String URI_APP_ANDR_EN = "https://play.google.com/store/apps/details?id=vlad.games.thousand&hl=en";
    final static String URI_APP_IOS_RU  = "https://apps.apple.com/ru/app/id1558926161";
    final static String URI_APP_IOS_EN  = "https://apps.apple.com/app/id1558926161";
    final static String URI_APP_HMS_RU  = "https://appgallery.huawei.com/app/C105621191";
    final static String URI_APP_HMS_EN  = "https://appgallery.huawei.com/app/C105621191";

    final static String URI_DURAK_ANDR_RU = "https://play.google.com/store/apps/details?id=vlad.games&hl=ru";
    final static String URI_DURAK_ANDR_EN = "https://play.google.com/store/apps/details?id=vlad.games&hl=en";
    final static String URI_DURAK_IOS_RU  = "https://apps.apple.com/ru/app/id1558527236";
    final static String URI_DURAK_IOS_EN  = "https://apps.apple.com/app/id1558527236";
    final static String URI_DURAK_HMS_RU  = "https://appgallery.huawei.com/app/C105620357";
    final static String URI_DURAK_HMS_EN  = "https://appgallery.huawei.com/app/C105620357";

    final static String URI_SOLITAIRES_ANDR_RU = "https://play.google.com/store/apps/details?id=vlad.games.solitaires&hl=ru";
    final static String URI_SOLITAIRES_ANDR_EN = "https://play.google.com/store/apps/details?id=vlad.games.solitaires&hl=en";
    final static String URI_SOLITAIRES_IOS_RU  = "https://apps.apple.com/ru/app/id1557556908";
    final static String URI_SOLITAIRES_IOS_EN  = "https://apps.apple.com/app/id1557556908";
    final static String URI_SOLITAIRES_HMS_RU  = "https://appgallery.huawei.com/app/C104643181";
    final static String URI_SOLITAIRES_HMS_EN  = "https://appgallery.huawei.com/app/C104643181";

    //  настройки игры
    boolean isEnglish;
    boolean isSound;
    boolean isUnavailCards;
    boolean isUnavailCardsComputer;
    boolean isVisibleCompsCards;
    boolean isAutoEndMove;
    boolean isVisibleFinishActionBtn;
    boolean isInterfaceButtonsLeft;
    boolean isInterfaceButtonsLeftMargin;
    boolean isInterfaceButtonsRight;
    int cardsIndex;
    int shirtsIndex;
    int tablesIndex;
    int skinsIndex;
    int fontColorsIndex;
    int animationSpeed;                 // скорость анимации
    final private DebugGdx debug = new DebugGdx(false, TAG, true);    //    debug
    CircularIndex rateApp = new CircularIndex(RATE_INIT, RATE_SHOW, RATE_NOTSHOW);  // циклический индекс, показывающий
                                                                                    // количество запусков приложения
    private final ThousandGame game;
    private HashMap<String, String> language;    //содержание языковых файлов languages.json

    /**
     * setDefaults runs here so every field holds a usable value before init reads the files;
     * loadSettings relies on these values as fallbacks for optional keys.
     */
    Settings(ThousandGame game) {
        this.game = game;
        setDefaults();
    }

    //    увеличивает счетчик оценивания приложения и сохраняет его
    private void incrementRateApp() {
        this.rateApp.inc();
        saveRateApp();
    }

    //    загрузка настройки языка для интерфейса
    private void loadLanguage() {
        String text;
        try {
            //  пытаюсь извлечь информацию из файла с сохраненной настройкой пользователя
            text = Gdx.files.local(LANGCFG).readString();
            this.isEnglish = ParseUI.parseBlockBoolean(text, "isEnglish");
        } catch (Exception e) {                //там нет настроек
            //определить по настройкам устройства
            if (this.game.andrImpl != null)
                this.isEnglish = this.game.andrImpl.isEnglish();
            else
                this.isEnglish = true;
            this.debug.write("   loadLanguage(), Exception:%s, isEnglish:%s", e.toString(), this.isEnglish);
        }
    }

    //    загрузка локализации игры
    private void loadLanguageContent() {
        this.language = new HashMap<>();
        JsonReader reader = new JsonReader();
        JsonValue jsonRoot = reader.parse(Gdx.files.internal("languages.json"));
        // The block for the current language is read, so isEnglish must be settled before this
        // call; a missing block makes child access fail and the exception is not caught here.
        JsonValue entry = jsonRoot.get(isEnglish ? "english" : "russian").child;
        //        грузим записи
        String[] values;
        while (entry != null) {
            // An array entry holds the text at index 0 and a font scale at index 1, stored under
            // the same key with the suffix "_scale"; an array shorter than two elements throws.
            if (entry.isArray()) {                      //если это массив, то содержит значение и размер шрифта
                values = entry.asStringArray();
                this.language.put(entry.name, values[0]);
                this.language.put(entry.name + "_scale", values[1]);
            } else
                this.language.put(entry.name, entry.asString());
            entry = entry.next;
        }
        //        загружаем готовые данные в меню
        GameUI.setLanguageHashMap(this.language);
    }

    //    загружает количество запусков приложения  ИЗ ФАЙЛА у пользователя
    private void loadRateApp() {
        String text;
        try {
            //  пытаюсь извлечь информацию из файла с сохраненной настройкой пользователя
            text = Gdx.files.local(RATECFG).readString();
            this.rateApp.set(ParseUI.parseBlockInt(text, "rateApp"));     //записываю настройки
            this.debug.write("loadRateApp(), rateApp:%s", this.rateApp.toString());
        } catch (Exception e) {
            //  там нет настроек, записываем дефолтные настройки + сохранение настроек
            this.rateApp.initMin();
            saveRateApp();
            this.debug.write("   loadRateApp(), Exception:%s, rateApp:%s", e.toString(), this.rateApp.toString());
        }
    }

    //    загружает сохраненные настройки игры ИЗ ФАЙЛА у пользователя или делает дефолтными
    private void loadSettings() {
        String text;
        String cardsName;
        String shirtName;
        String tableName;
        String skinName;
        String fontColor;
        try {
            //  пытаюсь извлечь информацию из файла с сохраненной настройкой пользователя
            text = Gdx.files.local(FILECFG).readString();
            this.cardsIndex = ParseUI.parseBlockInt(text, "cardsIndex");
            this.shirtsIndex = ParseUI.parseBlockInt(text, "shirtsIndex");
            this.tablesIndex = ParseUI.parseBlockInt(text, "tablesIndex");
            this.skinsIndex = ParseUI.parseBlockInt(text, "skinsIndex");
            this.fontColorsIndex = ParseUI.parseBlockInt(text, "fontColorsIndex");
            this.isSound = ParseUI.parseBlockBoolean(text, "isSound");
            this.isUnavailCards = ParseUI.parseBlockBoolean(text, "isUnavailCards");
            this.isUnavailCardsComputer = ParseUI.parseBlockBoolean(text, "isUnavailCardsComputer");
            // These six flags pass the current value as a fallback, so a settings file saved
            // before these keys existed still loads, keeping the defaults set in the constructor
            // for the missing keys.
            this.isVisibleCompsCards = ParseUI.parseBlockBoolean(text, "isVisibleCompsCards", this.isVisibleCompsCards);
            isAutoEndMove = ParseUI.parseBlockBoolean(text, "isAutoEndMove", this.isAutoEndMove);
            isVisibleFinishActionBtn = ParseUI.parseBlockBoolean(text, "isVisibleFinishActionBtn", this.isVisibleFinishActionBtn);
            isInterfaceButtonsLeft = ParseUI.parseBlockBoolean(text, "isInterfaceButtonsLeft", this.isInterfaceButtonsLeft);
            isInterfaceButtonsLeftMargin = ParseUI.parseBlockBoolean(text, "isInterfaceButtonsLeftMargin", this.isInterfaceButtonsLeftMargin);
            isInterfaceButtonsRight = ParseUI.parseBlockBoolean(text, "isInterfaceButtonsRight", this.isInterfaceButtonsRight);
            this.animationSpeed = ParseUI.parseBlockInt(text, "animationSpeed");
            // A stored speed of 0 is treated as unset and replaced by the default.
            if (animationSpeed == 0)
                this.animationSpeed = GameLogic.INIT_SPEED;
            //  проверка индексов: при выходе за границы массивов сработает исключение
            cardsName = CARDS[this.cardsIndex];
            shirtName = SHIRTS[this.shirtsIndex];
            tableName = TABLES[this.tablesIndex];
            skinName = SKINS[this.skinsIndex];
            fontColor = FONTCOLORS[this.fontColorsIndex];
        } catch (Exception e) {                //там нет настроек - ставим настройки по умолчанию, без сохранения
            setDefaults();
        }
    }

    //    сохранение текущей настройки языка в файл
    private void saveLanguage() {
        FileHandle handle = Gdx.files.local(LANGCFG);
        // The format "key:[value]" is the same one ParseUI.parseBlockBoolean reads back in
        // loadLanguage.
        handle.writeString(String.format("isEnglish:[%s]\n", isEnglish), false);
    }

    //    сохранение количества запусков в файл
    private void saveRateApp() {
        FileHandle handle = Gdx.files.local(RATECFG);
        // Written as "rateApp:[n]", the form loadRateApp reads back with parseBlockInt.
        handle.writeString(String.format("rateApp:[%s]\n", this.rateApp.get()), false);
    }

    //      установка настроек по умолчанию
    private void setDefaults() {
        this.cardsIndex = 0;
        this.shirtsIndex = 0;
        this.tablesIndex = 0;
        this.skinsIndex = 0;
        this.fontColorsIndex = 0;
        this.isSound = true;
        this.isUnavailCards = true;
        this.isUnavailCardsComputer = true;
        this.isVisibleCompsCards = true;
        isAutoEndMove = true;
        isVisibleFinishActionBtn = true;
        isInterfaceButtonsLeft = true;
        isInterfaceButtonsLeftMargin = false;
        isInterfaceButtonsRight = false;
        this.animationSpeed = GameLogic.INIT_SPEED;
    }

    //    изменить язык - сохраняет текущий и загружает нужный
    void changeLanguage() {
        this.saveLanguage();
        this.loadLanguageContent();
    }

    //    возвращает текущий язык игры
    String getLanguage() {
        return this.isEnglish ? "eng/" : "rus/";
    }

    //    возвращает текущий язык
    String getLanguageName() {
        return this.isEnglish ? "EN" : "RU";
    }

    //    возвращает ключ сообщения об оценке в зависимости от платформы
    String getRateMessage() {
        // Any platform that is not iOS or Huawei, including desktop, gets the Android message key.
        if (GameUI.isAndroidApp())
            return "lbRateMessageAndr" ;
        else if (GameUI.isIosApp())
            return "lbRateMessageIos" ;
        else if (GameUI.isHuaweiApp())
            return "lbRateMessageHms" ;
        else
            return "lbRateMessageAndr";
    }

    //    возвращает текущие настройки для записи в файл
    String getSettingsString() {
        // The keys and the "key:[value]" layout must match the names loadSettings parses; renaming
        // a key here makes old files fall back to defaults for it.
        return String.format("cardsIndex:[%s]\nshirtsIndex:[%s]\ntablesIndex:[%s]\nskinsIndex:[%s]\nfontColorsIndex:[%s]\n" +
                        "isSound:[%s]\nisUnavailCards:[%s]\nisUnavailCardsComputer:[%s]\nisVisibleCompsCards:[%s]\n" +
                        "isAutoEndMove:[%s]\nisVisibleFinishActionBtn:[%s]\nisInterfaceButtonsLeft:[%s]\n" +
                        "isInterfaceButtonsLeftMargin:[%s]\nisInterfaceButtonsRight:[%s]\nanimationSpeed:[%s]\n",
                cardsIndex, shirtsIndex, tablesIndex, skinsIndex, fontColorsIndex, isSound, isUnavailCards,
                isUnavailCardsComputer, isVisibleCompsCards, isAutoEndMove, isVisibleFinishActionBtn, isInterfaceButtonsLeft,
                isInterfaceButtonsLeftMargin, isInterfaceButtonsRight, animationSpeed);
    }

    //    возвращает ссылку на ДАННОЕ приложение - в зависимости языка и платформы
    String getUriApp() {
        if (GameUI.isAndroidApp()) {
            if (this.isEnglish)
                return Settings.URI_APP_ANDR_EN;
            else
                return Settings.URI_APP_ANDR_RU;
        } else if (GameUI.isIosApp()) {
            if (this.isEnglish)
                return Settings.URI_APP_IOS_EN;
            else
                return Settings.URI_APP_IOS_RU;
        } else if (GameUI.isHuaweiApp()) {
            if (this.isEnglish)
                return Settings.URI_APP_HMS_EN;
            else
                return Settings.URI_APP_HMS_RU;
        }
        // Returned only when no store platform is detected.
        return "studio.example";
    }

    //    возвращает ссылку на ДРУГОЕ приложение (дурак) - в зависимости языка и платформы
    String getUriDurak() {
        if (GameUI.isAndroidApp()) {
            if (this.isEnglish)
                return Settings.URI_DURAK_ANDR_EN;
            else
                return Settings.URI_DURAK_ANDR_RU;
        } else if (GameUI.isIosApp()) {
            if (this.isEnglish)
                return Settings.URI_DURAK_IOS_EN;
            else
                return Settings.URI_DURAK_IOS_RU;
        } else if (GameUI.isHuaweiApp()) {
            if (this.isEnglish)
                return Settings.URI_DURAK_HMS_EN;
            else
                return Settings.URI_DURAK_HMS_RU;
        }
        return "studio.example";
    }

    //    возвращает ссылку на ДРУГОЕ приложение (пасьянсы) - в зависимости языка и платформы
    String getUriSolitaires() {
        if (GameUI.isAndroidApp()) {
            if (this.isEnglish)
                return Settings.URI_SOLITAIRES_ANDR_EN;
            else
                return Settings.URI_SOLITAIRES_ANDR_RU;
        } else if (GameUI.isIosApp()) {
            if (this.isEnglish)
                return Settings.URI_SOLITAIRES_IOS_EN;
            else
                return Settings.URI_SOLITAIRES_IOS_RU;
        } else if (GameUI.isHuaweiApp()) {
            if (this.isEnglish)
                return Settings.URI_SOLITAIRES_HMS_EN;
            else
                return Settings.URI_SOLITAIRES_HMS_RU;
        }
        return "studio.example";
    }

    //    загрузка всех настроек
    void init() {
        // English is assumed before loading; loadLanguage replaces it from the file or the device.
        this.isEnglish = true;
        //            загрузка
        this.loadRateApp();             // все данные о количестве запусков из файла
        this.loadLanguage();            // все данные для интерфейса из файла
        this.loadSettings();            // все настройки игры из файла
        this.loadLanguageContent();     // перевод текстов под установленный язык
        //            запись в файлы
        this.incrementRateApp();        // инкремент и сохранение количества запусков
    }

    //    отключить повторное оценивание приложения
    void notShowRateApp() {
        // Stopping the counter is saved at once so the rating prompt stays off after a restart.
        this.rateApp.stop();
        this.saveRateApp();
    }

    //    сохранение настроек игры
    void saveSettings() {
        FileHandle handle = Gdx.files.local(FILECFG);
        handle.writeString(this.getSettingsString(), false);
    }
}
