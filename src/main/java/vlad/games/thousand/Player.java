/*
 * Represents the human gamer: number 0, a translated name, HARD level, a sortable hand and card
 * faces shown. Its hand and tricks actor groups are attached to the gamer's own group, and it
 * reports itself as player, not computer.
 */
package vlad.games.thousand;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import vlad.games.vlibs.myui.GameUI;

class Player extends BaseGamer {

    Player(final ThousandGame _game, final Skin _skin) {
        super(_game, _skin);
        getCards().setSortable(true);
        setNumber(0);
        setName(GameUI.getTranslate("sbGamerPlayer"));
        setGamerLevel(Gamers.GamerLevel.HARD);
        group.addActor(getCards().getGroup());
        addTricksToGroup();
        setVisiblePicture(true);
    } //Player

    void addTricksToGroup() {
        group.addActor(getTricks().getGroup());
    } //addTricksToGroup

    @Override boolean isComputer() {
        return false;
    } //isComputer

    @Override boolean isPlayer() {
        return true;
    } //isPlayer

} //Player
