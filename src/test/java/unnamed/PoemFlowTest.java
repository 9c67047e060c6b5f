/*
 * Drives the poem order end to end against a local HTTP poem service that the emulator uses as its
 * proxy. Checks rest on the URLs the service records and on the screen group shown. The phone
 * boots and the service starts once per class. Before each test the phone returns home, every tick
 * is cleared, the session is unpaid and no list is withheld, so no state leaks between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Screens.showsGroup;
import static unnamed.Screens.text;

import java.util.Arrays;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.newedge.general.MIDlet;
import ru.newedge.general.Phone;

public class PoemFlowTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Service.start();
    }

    @Before
    public void home() throws Exception {
        Phone.home();
        Screens.resetPoem();
        Service.paid = false;
        Service.withheld.clear();
    }

    /** Opens the poem screen of the first category. */
    private static void openCategory() {
        // From row 1, DOWN goes to 2, then 3, then skips the spacer and header to row 6, the first
        // category.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        showsGroup(37);
    }

    private static TextField emailField() {
        // The form replaces the canvas only after the code reply, so wait for it instead of
        // reading it at once.
        Phone.waitFor("the e-mail form", () -> Phone.current() instanceof EmailForm);
        return (TextField) ((EmailForm) Phone.current()).get(0);
    }

    /** From the main menu: a poem with nothing ticked, its code, and the SMS with the code. */
    private static void payForAPoem() {
        openCategory();
        Phone.press(Phone.LEFT_SOFT);
        emailField();
        // With nothing ticked, LEFT_SOFT goes straight to the code request, and this command sends
        // the SMS.
        Phone.command(Strings.items[24]);
        showsGroup(23);
    }

    private static int emailRequests() {
        int count = 0;
        for (String url : Service.service.requests) {
            // Counts address registrations so a test can tell whether a new one was sent.
            count += url.contains("/java/email/") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void nextAsksForTheTickedParametersEachGetsAValueRowAndNextAsksForTheCode() {
        openCategory();
        // The whom and style rows show names; their positions give the ids the request must carry.
        int whom = Arrays.asList(GameCanvas.whomNames).indexOf(text(3));
        int style = Arrays.asList(GameCanvas.styleNames).indexOf(text(5));
        // Ticks the check boxes on rows 8 and 10; the request shows them as params[9] and
        // params[7].
        Screens.tick(0, 2);
        Phone.press(Phone.LEFT_SOFT);
        showsGroup(38);
        assertTrue(Service.request("step=2").endsWith("/java/?params[9]=on&params[7]=on&step=2&reason=2&style="
                + GameCanvas.styleIds[style] + "&whom=" + GameCanvas.whomIds[whom]));

        // One label row and one value row for each of the two parameters, starting at index 2.
        assertEquals(6, Screens.elements().size());
        assertEquals(Strings.items[76], text(2));
        assertEquals("Анна", text(3));
        assertEquals(Strings.items[78], text(4));
        assertEquals("Спорт", text(5));
        assertEquals(3, Screens.cursor());
        Phone.press(Phone.RIGHT);
        assertEquals("Мария", text(3));
        // From "Мария", LEFT goes to "Анна", then wraps to the list's last value, "Александр".
        Phone.press(Phone.LEFT, 2);
        assertEquals("Александр", text(3));

        Phone.press(Phone.LEFT_SOFT);
        emailField();
        String codeRequest = Service.request("step=3");
        // Values are sent as 1-based positions: "Александр" is 6th in code 9's list and "Спорт" is
        // 1st in code 7's.
        assertTrue(codeRequest, codeRequest.endsWith("&partnerId=1240&param_9=6&param_7=1"));
    }

    @Test
    public void withNothingTickedNextGoesStraightToTheCodeRequest() {
        // Row 1 reads "... - <holiday>"; keep the part after the dash.
        String holiday = text(1).substring(text(1).indexOf(" - ") + 3);
        Phone.press(Phone.LEFT_SOFT);
        showsGroup(37);
        Phone.press(Phone.LEFT_SOFT);
        emailField();
        int id = GameCanvas.holidayIds[Arrays.asList(GameCanvas.holidayNames).indexOf(holiday)];
        // The reason is the holiday's id, and no params[...] comes before step.
        assertTrue(Service.request("step=2").contains("/java/?step=2&reason=" + id + "&"));
        assertTrue(Service.request("step=3").contains("&partnerId=1240"));
    }

    @Test
    public void aTickedParameterThatTheReplyLeavesOutIsUnticked() {
        // The service gives no value list for code 9, so only code 7 gets rows.
        Service.withheld.add("9");
        openCategory();
        Screens.tick(0, 2);
        Phone.press(Phone.LEFT_SOFT);
        showsGroup(38);
        assertEquals(4, Screens.elements().size());
        assertEquals(Strings.items[78], text(2));
        // Even with the list available again, back and next still show only 4 elements, so the
        // missing parameter was unticked, not merely hidden.
        Service.withheld.clear();
        Phone.press(Phone.RIGHT_SOFT);
        showsGroup(37);
        Phone.press(Phone.LEFT_SOFT);
        showsGroup(38);
        assertEquals(4, Screens.elements().size());
    }

    @Test
    public void aValueListUnderAnUnknownCodeIsNotMergedIntoTheNextOne() throws Exception {
        openCategory();
        Screens.tick(0);
        // Feeds a reply directly, under the canvas lock that the screen's own updates use. Its
        // values for an unticked code 5 come before code 9's list.
        synchronized (MIDlet.getCanvas()) {
            PoemMakerScreen.onParamsLoaded(Screens.menu(),
                    "session=1;5=;1#Лишнее;9=;1#Анна;2#Мария;".getBytes("UTF-8"));
        }
        showsGroup(38);
        // Code 9's first value is still "Анна", not "Лишнее" from code 5's list.
        assertEquals("Анна", text(3));
    }

    @Test
    public void aSessionThatTheServiceDoesNotKnowGetsNoCode() throws Exception {
        openCategory();
        Screens.tick(4);
        Phone.press(Phone.LEFT_SOFT);
        showsGroup(38);
        // A restarted service has no sessions, so the step 3 reply for the old session is "none".
        Service.stop();
        Service.start();
        Phone.press(Phone.LEFT_SOFT);
        showsGroup(43);
        assertEquals(Strings.items[87], text(0));
    }

    @Test
    public void aNewAddressIsSavedAndRegisteredBeforeTheSmsAndTheSameOneIsNot() throws Exception {
        // An empty saved address makes the form start empty.
        PoemMakerScreen.email = "";
        openCategory();
        Phone.press(Phone.LEFT_SOFT);
        TextField field = emailField();
        assertEquals("", field.getString());
        field.setString("reader@example.org");
        Phone.command(Strings.items[24]);
        showsGroup(23);
        String session = Service.request("step=3").replaceAll(".*session=([^&]*)&.*", "$1");
        // The outbox line is the number, a tab and the code.
        String code = Service.lastSms().substring("5550\t".length());
        assertTrue(Service.request("/java/email/").endsWith(
                "/java/email/?session=" + session + "&code=" + code + "&zemail=reader@example.org"));

        // Buying again with the saved address sends no new registration.
        int registered = emailRequests();
        Phone.home();
        payForAPoem();
        assertEquals(registered, emailRequests());

        MIDlet.getCanvas().exitApp();
        // The address survives exiting the app and a fresh boot even though the field was cleared.
        PoemMakerScreen.email = "";
        Phone.boot();
        assertEquals("reader@example.org", PoemMakerScreen.email);
    }

    @Test
    public void backOnTheEmailFormReturnsToTheMainMenu() {
        openCategory();
        Phone.press(Phone.LEFT_SOFT);
        emailField();
        Phone.command(Strings.items[16]);
        showsGroup(0);
        assertTrue(Phone.current() == MIDlet.getCanvas());
    }

    @Test
    public void thePoemIsShownOnlyForAPaidSession() {
        payForAPoem();
        // The service answers "none" to step 4 for an unpaid session, so the screen stays on group
        // 23.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the poem request", () -> Service.request("step=4") != null);
        showsGroup(23);

        Service.paid = true;
        Phone.press(Phone.LEFT_SOFT);
        showsGroup(48);
        // The poem reply starts with the reason of the first category, 2.
        assertTrue(text(0).startsWith("Поздравление (повод 2,"));
    }

    @Test
    public void withoutTheServiceGroup40ShowsAndBackReturnsToThePoemScreen() throws Exception {
        Service.stop();
        try {
            openCategory();
            Phone.press(Phone.LEFT_SOFT);
            showsGroup(40);
            assertEquals(Strings.items[85], text(0));
            Phone.press(Phone.RIGHT_SOFT);
            showsGroup(37);
        } finally {
            Service.start();
        }
    }
}
