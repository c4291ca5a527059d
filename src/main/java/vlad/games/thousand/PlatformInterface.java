package vlad.games.thousand;

// Платформо-зависимый интерфейс: реклама, язык, выход из приложения, отправка событий аналитики и отладочного письма
interface PlatformInterface {

    public static final String EVENT_SETTINGS = "A_settings";
    public static final String EVENT_ACTION = "A_action";
    public static final String EVENT_GAMETYPE = "A_game_type";
    public static final String EVENT_LANG = "A_language";

    boolean isEnglish();

    void prepareInterstitial();

    void showInterstitial();

    void prepareBanner();

    void showBanner();

    void hideBanner();

    void quitApp();

    void sendEventQueue(String eventName, String param);

    void sendDebugEmail(String text);

} //PlatformInterface
