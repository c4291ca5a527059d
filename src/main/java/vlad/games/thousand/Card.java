/*
 * A playing card as a scene2d actor that draws either its face region or its back region, chosen
 * by the visiblePicture flag. Flips squeeze the X scale to zero, swap the flag inside a one-shot
 * action, then scale back to one, so the swap happens while the card is edge-on. Rank and suit
 * indices drive isEqual and isHigher. The texture setters also size the actor, so the origin is
 * centred after a texture is set.
 */
package vlad.games.thousand;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

class Card extends Actor {
	private final TextureRegion regionPicture;
	private final TextureRegion regionShirt;
	private final char suit;
	private final char rank;
	private final int points;
	private final int rankIndex;
	private final int suitIndex;
	/**
	 * When true draw uses the face region, otherwise the back; starts false, so a new card is face
	 * down.
	 */
	private boolean visiblePicture;

	Card(char suit, char rank, int suitIndex, int rankIndex, int points) {
		this.regionPicture = new TextureRegion();
		this.regionShirt = new TextureRegion();
		this.suit = suit;
		this.rank = rank;
		this.points = points;
		this.suitIndex = suitIndex;
		this.rankIndex = rankIndex;
		this.visiblePicture = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a);

		if (isVisible()) {
			TextureRegion region;
			float x;
			float y;
			float originX;
			float originY;
			float width;
			float height;
			float scaleX;
			float scaleY;
			float rotation;

			if (isVisiblePicture()) {
				region = regionPicture;

				x = getX();
				y = getY();
				originX = getOriginX();
				originY = getOriginY();
				width = getWidth();
				height = getHeight();
				scaleX = getScaleX();
				scaleY = getScaleY();
				rotation = getRotation();
			} else {
				region = regionShirt;

				x = getX();
				y = getY();
				originX = getOriginX();
				originY = getOriginY();
				width = getWidth();
				height = getHeight();
				scaleX = getScaleX();
				scaleY = getScaleY();
				rotation = getRotation();
			}
			batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
		}
		super.draw(batch, parentAlpha);
	}

	int getPoints() {
		return points;
	}

	int getRankIndex() {
		return rankIndex;
	}

	int getSuitIndex() {
		return suitIndex;
	}

	/**
	 * Turns the card face down over time seconds, half to narrow and half to widen again. Example:
	 * time 0.4 gives two 0.2 s scale steps.
	 */
	void hidePicture(float time) {
		float time2 = time / 2f;
		addAction(sequence(scaleTo(0, 1, time2, Interpolation.pow3), new Action() {
			@Override
			public boolean act(float delta) { setVisiblePicture(false); return true; }
		}, scaleTo(1, 1, time2, Interpolation.pow3)));
	}

	/**
	 * Compares rank and suit indices, so two distinct Card objects with the same indices are
	 * equal; null gives false.
	 */
	boolean isEqual(Card card) {
		if (card == null) return false;
		if (this == card) return true;
		return card.getRankIndex() == getRankIndex() && card.getSuitIndex() == getSuitIndex();
	}

	boolean isEqualRank(Card card) {
		return card.getRankIndex() == getRankIndex();
	}

	/**
	 * True when this card beats card: in the same suit it needs a greater rank index; across suits
	 * it wins only when it is trump and card is not. Example: with trump suit 2, a suit-2 card
	 * beats any suit-0 card, but a suit-0 card never beats a suit-1 card.
	 */
	boolean isHigher(Card card, int trumpSuitIndex) {
		int cardSuitIndex = card.getSuitIndex(); 	// opponent's card.
		int mySuitIndex = getSuitIndex(); 			// My card.
		if (mySuitIndex == cardSuitIndex)
			return getRankIndex() > card.getRankIndex(); // My card below the opponent's card, then the opponent's card takes tricks.
		return mySuitIndex == trumpSuitIndex && cardSuitIndex != trumpSuitIndex; // If that trumps, and the opponent did not trump.
	}

	boolean isVisiblePicture() {
		return visiblePicture;
	}

	void setOriginCenter() {
		// Reads the current width and height, so it must run after a texture has set the size;
		// scaling and rotation then pivot on the centre.
		setOrigin(getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * Sets the actor to the texture's pixel size with linear filtering for smooth scaling; the
	 * shirt setter does the same, so the last one called decides the size.
	 */
	void setTexturePicture(Texture texture) {
		final int width = texture.getWidth();
		final int height = texture.getHeight();
		this.setWidth(width);
		this.setHeight(height);
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		regionPicture.setRegion(texture);
	}

	void setTextureShirt(Texture texture) {
		final int width = texture.getWidth();
		final int height = texture.getHeight();
		this.setWidth(width);
		this.setHeight(height);
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		regionShirt.setRegion(texture);
	}

	void setVisiblePicture(boolean v) {
		visiblePicture = v;
	}

	/**
	 * Shows the face, then hides it. time is cut to 40%, which becomes the pause, and each of the
	 * four scale steps takes a quarter of that. Example: time 1 gives a 0.4 s pause and four 0.1 s
	 * steps, 0.8 s in all.
	 */
	void show(float time) {
		time = time - (0.60f * time);
		float time4 = time / 4f;
		addAction(sequence(scaleTo(0, 1, time4, Interpolation.pow3), new Action() {
			@Override public boolean act(float delta) { toFront(); setVisiblePicture(true); return true; }
		}, scaleTo(1, 1, time4, Interpolation.pow3), delay(time), scaleTo(0, 1, time4, Interpolation.pow3), new Action() {
			@Override public boolean act(float delta) { setVisiblePicture(false); return true; }
		}, scaleTo(1, 1, time4, Interpolation.pow3)));
	}

	void showPicture(float time) {
		float time2 = time / 2f;
		addAction(sequence(scaleTo(0, 1, time2, Interpolation.pow3), new Action() {
			@Override public boolean act(float delta) { setVisiblePicture(true); return true; }
		}, scaleTo(1, 1, time2, Interpolation.pow3)));
	}

	@Override
	public String toString() {
		return getName();
	}

}
