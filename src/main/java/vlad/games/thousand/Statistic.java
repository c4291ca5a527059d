package vlad.games.thousand;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

import vlad.games.vlibs.myui.DebugGdx;

class Statistic {
    private static final String TAG = "__DEBUG__ Statistic";              //отладка
    private final static String STATCFG = "stat.txt";        //файл, где хранится история   У ПОЛЬЗОВАТЕЛЯ
    /**
     * Index 0 in every array is the human player, indices 1 to 3 are opponents in seating order.
     */
    static final int MAX_GAMERS = 4;                        //4 игрока максимум (если включая человека!!!)
    final private DebugGdx debug = new DebugGdx(false, TAG, true);   //отладка

    //  данные: первый индекс - это человек, остальные - для каждого соперника
    int[] totalGames = new int[MAX_GAMERS];                 //всего игр для каждого игрока
    int[] victory = new int[MAX_GAMERS];                    //победы для каждого игрока
    int[] defeat = new int[MAX_GAMERS];                     //поражения для каждого игрока
    int[] newbie = new int[MAX_GAMERS];                     //игры соперника на уровне EASY
    int[] prof = new int[MAX_GAMERS];                       //игры соперника на уровне HARD
    int[] master = new int[MAX_GAMERS];                     //игры соперника на уровне MASTER

    Statistic() {
        setDefaults();
    }

    //    формирует строку для записи в файл
    private String getStatString() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < MAX_GAMERS; i++) {
            // One line per player, six comma-separated numbers in the order loadStat parses them.
            out.append(String.format("%s,%s,%s,%s,%s,%s\n", totalGames[i], victory[i], defeat[i],
                                                        newbie[i], prof[i], master[i]));
        }
        return out.toString();
    }

    //    загружает всю статистику из файла
    private void loadStat() {
        this.debug.write("loadStat()");
        try {
            FileHandle fileHandle = Gdx.files.local(STATCFG);
            // Fewer than MAX_GAMERS lines, fewer than six fields or a non-number throws, and all
            // statistics are reset to zero; a partly read file is not kept.
            String st = fileHandle.readString().trim();
            String[] parts = st.split("\n");
            for (int i = 0; i < MAX_GAMERS; i++) {
                String[] rec = parts[i].trim().split(",");
                totalGames[i] = Integer.parseInt(rec[0].trim());
                victory[i] = Integer.parseInt(rec[1].trim());
                defeat[i] = Integer.parseInt(rec[2].trim());
                newbie[i] = Integer.parseInt(rec[3].trim());
                prof[i] = Integer.parseInt(rec[4].trim());
                master[i] = Integer.parseInt(rec[5].trim());
            }
        } catch (Exception e) {
            this.debug.write("loadStat(), Exception:%s", e.toString());
            setDefaults();
        }
    }

    //    сохранение статистики в файл
    private void saveStat() {
        this.debug.write("saveStat()");
        FileHandle handle = Gdx.files.local(STATCFG);
        handle.writeString(this.getStatString(), false);
    }

    //    обнуляет все выигрыши, проигрыши и общий итог
    private void setDefaults() {
        for (int i = 0; i < MAX_GAMERS; i++) {
            totalGames[i] = 0;
            victory[i] = 0;
            defeat[i] = 0;
            newbie[i] = 0;
            prof[i] = 0;
            master[i] = 0;
        }
        // The human has no difficulty level, so -1 marks these counters as not applicable; addStat
        // never changes index 0 of them.
        newbie[0] = -1;
        prof[0] = -1;
        master[0] = -1;
    }

    //    добавляет результаты игры в общую статистику и сохраняет в файл
    void addStat(GameLogic.GameType gameType, int gamerIndexVictory, ArrayList<Gamers.GamerLevel> gamerLevels) {
        this.debug.write("addStat(), gameType:%s, gamerIndexVictory:%s, levels:%s", gameType, gamerIndexVictory, this.debug.toString(gamerLevels));
        // gamerLevels holds only the opponents, so the player count is one more; with two
        // opponents, gamers is 3 and indices 0 to 2 are updated.
        int gamers = gamerLevels.size() + 1; //количество игроков в игре включая человека
        victory[gamerIndexVictory]++;
        for (int i = 0; i < gamers; i++)
            if (i != gamerIndexVictory)
                defeat[i]++;
        for (int i = 0; i < gamers; i++)
            totalGames[i]++;
        // Opponent i in gamerLevels is stored at index i + 1, since index 0 is the human.
        for (int i = 0; i < gamerLevels.size(); i++) {
            if (gamerLevels.get(i) == Gamers.GamerLevel.EASY)
                newbie[i + 1]++;
            else if (gamerLevels.get(i) == Gamers.GamerLevel.HARD)
                prof[i + 1]++;
            else if (gamerLevels.get(i) == Gamers.GamerLevel.MASTER)
                master[i + 1]++;
        }
        saveStat();
    }

    //    загрузка всех данных при старте игры
    void init() {
        loadStat();
    }

    //    сброс всей статистики
    void resetStat() {
        setDefaults();
        saveStat();
    }
}
