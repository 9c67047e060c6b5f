/*
 * Checks the main menu shown at boot: its first row, the next three holidays taken from the
 * holiday file, a heading, seven categories, four items and the row the cursor starts on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.newedge.general.Phone;

public class MainMenuTest {
    @BeforeClass
    public static void boot() {
        Phone.boot();
    }

    @Test
    public void theMainMenuListsTheNextHolidaysTheCategoriesAndTheItems() {
        assertEquals(0, Screens.group());
        assertEquals(Strings.items[70], Screens.text(0));

        InputStream in = getClass().getResourceAsStream("/data/holiday.txt");
        String[] holidays = new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("\n");
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        int next = 0;
        // Walking back from the last line leaves next at the earliest holiday dated today or
        // later; when none is left it stays 0, the file's first line.
        for (int i = holidays.length - 1; i >= 0; i--) {
            String[] date = holidays[i].split(",")[1].split("\\.");
            int m = Integer.parseInt(date[1]);
            if (m > month || (m == month && Integer.parseInt(date[0]) >= day)) {
                next = i;
            }
        }
        for (int k = 0; k < 3; k++) {
            // Dates are day.month, and the month picks its name from text 92 on, so month 3 gives
            // text 95; the modulo wraps past the file's last line.
            String[] fields = holidays[(next + k) % holidays.length].split(",");
            String[] date = fields[1].split("\\.");
            String title = date[0] + " " + Strings.items[92 + Integer.parseInt(date[1])] + " - " + fields[2];
            assertEquals(title, Screens.text(1 + k));
        }

        assertEquals(Strings.items[105], Screens.text(5));
        for (int i = 0; i < 7; i++) {
            assertEquals(Strings.items[63 + i], Screens.text(6 + i));
        }
        int[] items = { 62, 3, 1, 7 };
        for (int i = 0; i < items.length; i++) {
            assertEquals(Strings.items[items[i]], Screens.text(16 + i));
        }
        // Selection starts on row 1, the first holiday, not on row 0.
        assertEquals(1, Screens.cursor());
    }
}
