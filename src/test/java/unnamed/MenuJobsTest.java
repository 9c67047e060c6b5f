/*
 * Works the running program through the phone's keys and soft buttons and checks the menu group
 * each action shows: help and its topics, the site link, the exit question, the poem screen's
 * rows, the phone-number check, and the e-mail kept in the record store across pause and end. Each
 * test starts from the main menu with row 0 selected.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import ru.newedge.general.MIDlet;
import ru.newedge.general.Phone;

public class MenuJobsTest {
    @Before
    public void home() {
        Phone.home();
    }

    @Test
    public void helpShowsItsTextAndBackReturnsToTheRoot() {
        // Three presses up from the first row select the row whose left soft key opens help, group
        // 2.
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.LEFT_SOFT);
        Screens.showsGroup(2);
        // The row shows only a leading part of the text, with its line breaks as spaces, so a
        // prefix is compared.
        assertTrue(Strings.items[29].replace('\n', ' ').startsWith(Screens.text(0)));
        Phone.press(Phone.RIGHT_SOFT);
        Screens.showsGroup(0);
    }

    @Test
    public void eachHelpTopicOpensItsTextAndBackReturnsToTheTopics() {
        Phone.press(Phone.UP, 4);
        Phone.press(Phone.FIRE);
        Screens.showsGroup(45);
        assertEquals(3, Screens.elements().size());
        for (int topic = 0; topic < 3; topic++) {
            // Each topic row joins two texts and topics sit three texts apart, so topic 1 joins
            // texts 109 and 110.
            assertEquals(Strings.items[106 + topic * 3] + " " + Strings.items[107 + topic * 3], Screens.text(topic));
        }
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        Screens.showsGroup(46);
        // The second topic opens text 111, right after its two title texts; only the first 20
        // shown characters are compared.
        assertTrue(Strings.items[111].startsWith(Screens.text(0).substring(0, 20)));
        Phone.press(Phone.RIGHT_SOFT);
        Screens.showsGroup(45);
    }

    @Test
    public void theSiteLinkHandsTheAddressToThePhoneAndTheProgramEnds() {
        Vector messages = new Vector();
        // The emulator's messages are collected so the address handed to the phone can be found
        // among them.
        Message.addListener((level, title, text, thrown) -> messages.addElement(text));
        Phone.press(Phone.UP, 2);
        Phone.press(Phone.LEFT_SOFT);
        Screens.showsGroup(28);
        assertEquals(Strings.items[48], Screens.text(Screens.cursor()));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the program's end", () -> !Phone.running());
        Phone.waitFor("the URL handed to the phone", () -> messages.toString().contains(Strings.items[50]));
    }

    @Test
    public void exitAsksFirstNoReturnsAndYesEndsTheProgram() {
        // Right soft on the main menu asks about exit, group 3; there right soft answers no and
        // left soft yes.
        Phone.press(Phone.RIGHT_SOFT);
        Screens.showsGroup(3);
        assertEquals(Strings.items[6], Screens.text(0));
        Phone.press(Phone.RIGHT_SOFT);
        Screens.showsGroup(0);
        Phone.press(Phone.RIGHT_SOFT);
        Screens.showsGroup(3);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the program's end", () -> !Phone.running());
    }

    @Test
    public void thePoemScreenOpensFromAHolidayAndACategoryAndItsRowsChange() {
        // The first holiday row's text becomes the poem screen's first row.
        String holiday = Screens.text(1);
        Phone.press(Phone.LEFT_SOFT);
        Screens.showsGroup(37);
        assertEquals(holiday, Screens.text(0));
        Phone.press(Phone.RIGHT_SOFT);
        Screens.showsGroup(0);

        // From row 1 three presses reach the first category at row 6, so rows 4 and 5 are passed
        // over.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Screens.showsGroup(37);
        assertEquals(Strings.items[63], Screens.text(0));

        String[] whom = GameCanvas.whomNames;
        String[] styles = GameCanvas.styleNames;
        assertEquals(3, Screens.cursor());
        String first = Screens.text(3);
        // Values cycle both ways: with five names and at 0, right gives 1 and two lefts then give
        // 4, which is (0 - 1 + 5) % 5.
        int at = Arrays.asList(whom).indexOf(first);
        Phone.press(Phone.RIGHT);
        assertEquals(whom[(at + 1) % whom.length], Screens.text(3));
        Phone.press(Phone.LEFT, 2);
        assertEquals(whom[(at - 1 + whom.length) % whom.length], Screens.text(3));
        Phone.press(Phone.RIGHT);
        assertEquals(first, Screens.text(3));

        Phone.press(Phone.DOWN);
        // Down from row 3 lands on 5 and then on 8, so rows 4, 6 and 7 take no cursor.
        assertEquals(5, Screens.cursor());
        at = Arrays.asList(styles).indexOf(Screens.text(5));
        Phone.press(Phone.LEFT);
        assertEquals(styles[(at - 1 + styles.length) % styles.length], Screens.text(5));
        Phone.press(Phone.RIGHT);
        assertEquals(styles[at], Screens.text(5));

        Phone.press(Phone.DOWN);
        assertEquals(8, Screens.cursor());
        // Fire toggles row 8: the screen after two presses differs from after one and matches
        // after three, and a fourth press leaves the row as it started.
        Phone.press(Phone.FIRE);
        int[] ticked = Phone.screen();
        Phone.press(Phone.FIRE);
        assertFalse(Arrays.equals(ticked, Phone.screen()));
        Phone.press(Phone.FIRE);
        assertArrayEquals(ticked, Phone.screen());
        Phone.press(Phone.FIRE);

        Phone.press(Phone.RIGHT_SOFT);
        Screens.showsGroup(0);
    }

    @Test
    public void aPhoneNumberThatIsNotTwelveCharactersLeadsToGroup33() {
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the phone form", () -> Phone.current() instanceof PhoneForm);
        PhoneForm form = (PhoneForm) Phone.current();
        ((TextField) form.get(0)).setString("7123");
        Phone.command(Strings.items[11]);
        Screens.showsGroup(33);
        assertEquals("+7123", PoemMakerScreen.phonePrefix);
        // The message about the number shows on the canvas, and right soft returns to the very
        // same form object.
        assertTrue(Phone.current() == MIDlet.getCanvas());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the phone form again", () -> Phone.current() == form);
    }

    @Test
    public void pausingAndEndingTheProgramSaveTheEmail() throws Exception {
        // A pause alone must write the e-mail as the first record's UTF string, which storedEmail
        // reads back.
        PoemMakerScreen.email = "paused@example.org";
        MIDletBridge.getMIDletAccess(MIDlet.getInstance()).pauseApp();
        assertEquals("paused@example.org", storedEmail());

        PoemMakerScreen.email = "ended@example.org";
        MIDletBridge.getMIDletAccess(MIDlet.getInstance()).destroyApp(true);
        // Blanked so that after the new boot only the stored value can fill it.
        PoemMakerScreen.email = "";
        Phone.boot();
        assertEquals("ended@example.org", PoemMakerScreen.email);
    }

    @Test
    public void aStoreWithoutTheEmailIsClosedAfterLoadingAndAfterAFailedSave() throws Exception {
        // Ending first lets the store be swapped for an empty one, with no record, which the boot
        // then loads.
        MIDlet.getCanvas().exitApp();
        RecordStore.deleteRecordStore("rifmator_options_v1");
        RecordStore.openRecordStore("rifmator_options_v1", true).closeRecordStore();
        Phone.boot();
        // RMS refuses to delete a store that is still open, so this delete passing shows loading
        // closed it.
        RecordStore.deleteRecordStore("rifmator_options_v1");

        RecordStore.openRecordStore("rifmator_options_v1", true).closeRecordStore();
        // The test expects saving into this record-less store to fail; the delete after it checks
        // that the store was still closed.
        MIDletBridge.getMIDletAccess(MIDlet.getInstance()).pauseApp();
        RecordStore.deleteRecordStore("rifmator_options_v1");
    }

    /**
     * Reads record 1 of the options store as one UTF string and closes the store even when reading
     * fails.
     */
    private static String storedEmail() throws Exception {
        RecordStore store = RecordStore.openRecordStore("rifmator_options_v1", false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        } finally {
            store.closeRecordStore();
        }
    }
}
