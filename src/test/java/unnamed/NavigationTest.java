/*
 * Exercises the main menu on the emulated phone by pressing keys through Phone and reading the
 * menu's state through Screens. It also checks four helpers directly: the key-code-to-flag
 * mapping, text wrapping and literal splitting. Each test starts from the main menu, so cursor and
 * scroll expectations hold whatever test ran before.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import ru.newedge.general.Scene;
import org.junit.Test;

import ru.newedge.general.Phone;

public class NavigationTest {
    @Before
    public void home() {
        // Puts the cursor back on row 1 with the list unscrolled, which every cursor and scroll
        // assertion below assumes.
        Phone.home();
    }

    @Test
    public void upAndDownMoveOverSelectableRowsOnlyWrappingAndScrollingTheList() {
        assertEquals(1, Screens.cursor());
        Phone.press(Phone.DOWN, 2);
        assertEquals(3, Screens.cursor());
        // past the spacer and the header of the categories
        Phone.press(Phone.DOWN);
        // UP skips the same two rows on the way back, so skipping works in both directions.
        assertEquals(6, Screens.cursor());
        Phone.press(Phone.UP);
        assertEquals(3, Screens.cursor());

        PoemMakerScreen menu = Screens.menu();
        // Scrolling can only be seen if the list is taller than its area.
        assertTrue(menu.contentHeight > menu.m_h);
        // From row 3, UP reaches 2 and then 1, and the third press wraps to the last selectable
        // row, 19.
        Phone.press(Phone.UP, 3);
        assertEquals(19, Screens.cursor());
        // On the last row the list is scrolled to its largest offset, content height minus visible
        // height.
        assertEquals(menu.contentHeight - menu.m_h, menu.mScrollOffsets[0]);
        Phone.press(Phone.DOWN);
        // DOWN on the last row wraps to row 1 and scrolls back to the top.
        assertEquals(1, Screens.cursor());
        assertEquals(0, menu.mScrollOffsets[0]);
    }

    @Test
    public void aSelectedRowWiderThanTheAreaScrollsItsTextAndANarrowOneStays() {
        int wide = 1;
        // Finds the first element wider than the inner area, counting from row 1.
        while (((Component) Screens.elements().elementAt(wide)).getWidth() <= MenuBase.innerWidth) {
            wide++;
        }
        assertTrue("a holiday row wider than the list", wide <= 3);
        // Rows 1 to 3 are consecutive and selectable, so wide - 1 presses from row 1 land on that
        // row.
        Phone.press(Phone.DOWN, wide - 1);
        int[] before = Phone.screen();
        Phone.sleep(1200);
        // Only a scrolling text changes the picture after 1.2 s.
        assertFalse(java.util.Arrays.equals(before, Phone.screen()));

        // wide - 1 presses reach row 1, one more wraps to 19, and two more reach 17.
        Phone.press(Phone.UP, wide + 2);
        assertEquals(17, Screens.cursor());
        before = Phone.screen();
        Phone.sleep(1200);
        assertArrayEquals(before, Phone.screen());
    }

    @Test
    public void keyCodesBecomeFlags() {
        assertEquals(524289, KeyMap.mapKeyToFlag(Phone.LEFT_SOFT));
        assertEquals(4718594, KeyMap.mapKeyToFlag(Phone.RIGHT_SOFT));
        assertEquals(4, KeyMap.mapKeyToFlag(Phone.FIRE));
        assertEquals(8, KeyMap.mapKeyToFlag(Phone.UP));
        assertEquals(16, KeyMap.mapKeyToFlag(Phone.DOWN));
        assertEquals(32, KeyMap.mapKeyToFlag(Phone.LEFT));
        assertEquals(64, KeyMap.mapKeyToFlag(Phone.RIGHT));
        assertEquals(4096, KeyMap.mapKeyToFlag('5'));
        assertEquals(128, KeyMap.mapKeyToFlag('0'));
        assertEquals(262144, KeyMap.mapKeyToFlag('#'));
        assertEquals(6291458, KeyMap.mapKeyToFlag(65533));
        // A key with no mapping gives 0.
        assertEquals(0, KeyMap.mapKeyToFlag('x'));
    }

    @Test
    public void wrapTextBreaksAtSpacesKeepsALongWordWholeAndKeepsEmptyLines() {
        Object font = GameCanvas.font;
        // A limit of this width + 2 fits exactly two of the four-letter words per line.
        int width = Scene.textWidth(font, "aaaa bbbb");
        String[] lines = TextWrapper.wrapText("aaaa bbbb cccc dddd", font, width + 2);
        assertArrayEquals(new String[] { "aaaa bbbb", "cccc dddd" }, lines);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(Scene.textWidth(font, lines[i]) < width + 2);
        }
        // A 20-letter word wider than the limit is put on its own line whole, not broken.
        assertArrayEquals(new String[] { "aaaaaaaaaaaaaaaaaaaa", "bb" },
                TextWrapper.wrapText("aaaaaaaaaaaaaaaaaaaa bb", font, width));
        // Each newline ends a line, two in a row give an empty line, and a trailing one gives a
        // final empty line.
        assertArrayEquals(new String[] { "a", "", "b", "" }, TextWrapper.wrapText("a\n\nb\n", font, width));
    }

    @Test
    public void splitCutsAtTheLiteralSeparatorKeepingEmptyPieces() {
        // The separator is literal, so "." is not a regex wildcard.
        assertArrayEquals(new String[] { "8", "3" }, GameCanvas.split("8.3", "."));
        assertArrayEquals(new String[] { "a", "", "b" }, GameCanvas.split("a,,b", ","));
        assertArrayEquals(new String[] { "a", "" }, GameCanvas.split("a,", ","));
        // Empty input still yields one empty piece.
        assertArrayEquals(new String[] { "" }, GameCanvas.split("", ","));
    }
}
