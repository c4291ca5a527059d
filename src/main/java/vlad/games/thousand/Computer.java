/*
 * A computer-controlled gamer whose cards stay unsorted and face down, named by the translated
 * label plus its number, with its card and trick groups added to its own group.
 */
package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import vlad.games.vlibs.myui.GameUI;

class Computer extends BaseGamer {

	Computer(ThousandGame game, int number, Gamers.GamerLevel level, Skin skin) {
		super(game, skin);
		getCards().setSortable(false);
		setNumber(number);
		setName(GameUI.getTranslate("sbGamerComputer") + number);
		setGamerLevel(level);
		group.addActor(getCards().getGroup());
		group.addActor(getTricks().getGroup());
		setVisiblePicture(false);
	}

	@Override
	boolean isComputer() { return true; }

	@Override
	boolean isPlayer() { return false; }

}
