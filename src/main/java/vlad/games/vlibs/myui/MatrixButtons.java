/*
 * Builds a scrollable grid of image buttons and tracks which one is selected by index. Each cell
 * stacks a button under a mark image that ignores touches, so taps reach the button. A click
 * selects that index and then runs onSelect. setSelectedIndex redraws every mark, and foreach
 * moves a shared cursor that getCurrentBtn and getCurrentIndexBtn read. scrollToSelected first
 * lays out the outermost containing widget so cell positions are known.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;

/**
 * Прокручиваемая матрица кнопок-картинок с отметкой выбранной; нажатие выбирает кнопку и вызывает onSelect
 */
public class MatrixButtons {

    private static final String TAG = "__DEBUG__ MatrixButtons";
    private final DebugGdx debug = new DebugGdx(false, TAG);

    /**
     * These three arrays run in parallel: index i in each refers to the same cell.
     */
    private final Array<ImageButton> buttons = new Array<>();
    private final Array<Stack> cells = new Array<>();
    private final Array<Image> marks = new Array<>();
    private final Drawable selectDrawable;
    private final Drawable blankDrawable;
    private final ScrollPane scrollPane;
    private int selectedIndex;
    /**
     * This cursor is meaningful only during foreach; afterwards it equals buttons.size, so call
     * getCurrentBtn only from inside the action.
     */
    private int currentIndex;

    /**
     * @param selectDrawable - отметка выбранной кнопки, blankDrawable - остальных (и картинка новой кнопки)
     * @param columns - число столбцов; -1: сколько нужно, чтобы count кнопок уложились в rows строк
     * @param pad - отступ вокруг кнопки
     */
    public MatrixButtons(Skin skin, String selectDrawable, String blankDrawable, int count, int rows,
                         int columns, int pad, final Runnable onSelect) {
        this.selectDrawable = skin.getDrawable(selectDrawable);
        this.blankDrawable = skin.getDrawable(blankDrawable);
        if (columns < 1)
            columns = (count + rows - 1) / rows;

        Table table = new Table();
        for (int i = 0; i < count; i++) {
            // The listener captures this final copy, so each button reports its own index.
            final int index = i;
            ImageButton button = new ImageButton(this.blankDrawable);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    debug.write("clicked(), index:%s", index);
                    // The selection is updated before onSelect runs, so the callback reads the new
                    // index.
                    setSelectedIndex(index);
                    onSelect.run();
                }
            });
            Image mark = new Image(this.blankDrawable);
            // The mark lies on top of the button, so disabling its touch lets clicks pass through
            // to the button.
            mark.setTouchable(Touchable.disabled);
            Stack cell = new Stack(button, mark);
            buttons.add(button);
            marks.add(mark);
            cells.add(cell);
            table.add(cell).pad(pad);
            // A new table row starts after every columns-th cell.
            if ((i + 1) % columns == 0)
                table.row();
        }
        scrollPane = new ScrollPane(table, skin);
        // The first button starts selected, without calling onSelect.
        setSelectedIndex(0);
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    // Выполняет action для каждой кнопки; кнопка и ее индекс - getCurrentBtn(), getCurrentIndexBtn()
    public void foreach(Runnable action) {
        for (currentIndex = 0; currentIndex < buttons.size; currentIndex++)
            action.run();
    }

    public int getCurrentIndexBtn() {
        return currentIndex;
    }

    public ImageButton getCurrentBtn() {
        return buttons.get(currentIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // Выбор кнопки без вызова onSelect
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // An index outside 0..count-1 leaves every mark blank.
        for (int i = 0; i < marks.size; i++)
            marks.get(i).setDrawable(i == index ? selectDrawable : blankDrawable);
    }

    public void scrollToBegin() {
        // In a ScrollPane, scroll 0,0 is the top-left corner.
        scrollPane.setScrollX(0);
        scrollPane.setScrollY(0);
    }

    public void scrollToSelected() {
        // Until the containing panel has been laid out, cell positions are not valid.
        layoutTop();
        Stack cell = cells.get(selectedIndex);
        // The two true flags centre the cell horizontally and vertically in the visible area.
        scrollPane.scrollTo(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight(), true, true);
    }

    // Позиция отметки выбранной кнопки в матрице
    public Vector2 getSelectPosition() {
        Stack cell = cells.get(selectedIndex);
        // The coordinates are relative to the grid table, not to the stage.
        return new Vector2(cell.getX(), cell.getY());
    }

    // Раскладка панели, в которой лежит матрица: до первого показа панель не разложена
    private void layoutTop() {
        Actor top = scrollPane;
        // The walk keeps the outermost Layout ancestor. The ScrollPane itself is a Layout, so top
        // is never left as a non-Layout actor.
        for (Actor actor = scrollPane; actor != null; actor = actor.getParent())
            if (actor instanceof Layout)
                top = actor;
        ((Layout) top).validate();
    }
}
