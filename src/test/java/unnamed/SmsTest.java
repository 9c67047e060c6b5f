/*
 * Sends the invitation through the phone form and checks the line the SMS connection appends to
 * the outbox. Also checks that a failing send shows an error group and that leaving it returns to
 * the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Screens.showsGroup;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.newedge.general.Phone;

public class SmsTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Service.start();
    }

    @Before
    public void home() {
        Phone.home();
    }

    private static void sendToAFriend(String number) {
        // UP from row 1 wraps to the last row, where LEFT_SOFT opens the phone form.
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the phone form", () -> Phone.current() instanceof PhoneForm);
        ((TextField) ((PhoneForm) Phone.current()).get(0)).setString(number);
        Phone.command(Strings.items[11]);
    }

    @Test
    public void aFriendGetsTheInvitation() throws Exception {
        sendToAFriend("+79001234567");
        showsGroup(50);
        // The outbox line is the number, a tab and the invitation text.
        assertEquals("+79001234567\t" + Strings.items[46], Service.lastSms());
    }

    @Test
    public void aSendThatFailsShowsGroup27() {
        // The '#' fails the SMS connection's phone-number check, so send throws.
        sendToAFriend("+7900123456#");
        showsGroup(27);
        Phone.press(Phone.RIGHT_SOFT);
        showsGroup(0);
    }
}
