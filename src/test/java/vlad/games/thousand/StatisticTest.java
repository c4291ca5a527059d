package vlad.games.thousand;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import java.util.Arrays;

import vlad.games.HeadlessGdx;

import static org.junit.Assert.assertArrayEquals;

public class StatisticTest {

    // A game of three counts the player and two opponents only, each opponent under its level; a
    // damaged stat.txt is dropped whole for the defaults (no levels for the player).
    @Test
    public void gameOfThreeAndDamagedFile() {
        HeadlessGdx.start();
        // Only two gamer lines; init drops them all.
        Gdx.files.local("stat.txt").writeString("5,2,3,-1,-1,-1\n5,3,2,5,0,0\n", false);
        Statistic stat = new Statistic();
        stat.init();
        assertArrayEquals(new int[]{0, 0, 0, 0}, stat.totalGames);
        assertArrayEquals(new int[]{-1, 0, 0, 0}, stat.newbie);

        // Gamer 2 wins a game of three. The levels go to opponents 1 and 2 in turn, so EASY counts
        // under newbie for 1 and MASTER under master for 2; gamer 3 is not counted.
        stat.addStat(GameLogic.GameType.THOUSAND3, 2,
                new java.util.ArrayList<>(Arrays.asList(Gamers.GamerLevel.EASY, Gamers.GamerLevel.MASTER)));
        assertArrayEquals(new int[]{1, 1, 1, 0}, stat.totalGames);
        assertArrayEquals(new int[]{0, 0, 1, 0}, stat.victory);
        assertArrayEquals(new int[]{1, 1, 0, 0}, stat.defeat);
        assertArrayEquals(new int[]{-1, 1, 0, 0}, stat.newbie);
        assertArrayEquals(new int[]{-1, 0, 1, 0}, stat.master);
    }
}
