/*
 * Builds and drives a menu screen that collects a poem request and sends it to a web service. The
 * constructor loads the images and fixes the margins. `activate` rebuilds the element list for
 * each numbered group, and `paint` draws the header, the list and two soft buttons. `update`
 * handles key presses that cycle the whom, style and parameter values, and runs one deferred
 * action per `startAction`. The static `on…` callbacks parse server replies into `session`,
 * `paramValues`, `smsCode` and `poem`. The usual order is: category (1001), parameter choice
 * (group 37), value lists from the server, value choice (group 38), code request, SMS, then the
 * poem fetch. `currentPoem`, `whomIndex`, `styleIndex` and `PARAM_SELECTED` are shared by the
 * screen builders, the key handler and the URL builders.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.newedge.general.MIDlet;

/**
 * Poem maker screen: occasion, addressee, style and extra parameters of the poem.
 */
public final class PoemMakerScreen extends MenuBase {
    /**
     * Used only in `runAction` case 2, where a non-null owner lets the app exit.
     */
    private GameCanvas owner;
    /**
     * Remembers which SMS send (202 or 204) is in flight, so that `reset` and `clearSelection` can
     * pick the group to show when it ends.
     */
    private int pendingAction;

    /**
     * Set each time group 1 is built; it holds the wrapped text that embeds a count of 0.
     */
    private static TextLines infoItem;

    static {
        int[] latestDate = {24, 59, 31, 12, 2038};
        int[] earliestDate = {0, 0, 1, 1, 2009};
        new Vector();
    }

    /**
     * Every image comes from `/gui/<screenSuffix>/`. An `IOException` only prints a stack trace,
     * and the images that loaded before it keep their values. The margin, header and footer sizes
     * are read from these images afterwards, so the loads must come first.
     */
    public PoemMakerScreen(GameCanvas owner, ru.newedge.general.GameCanvas canvas) {
        super(canvas, 51);

        this.owner = owner;

        // `screenSuffix` picks the image folder for the current resolution, so all art below comes
        // from one size set.
        String path = GameCanvas.screenSuffix;
        try {
            topImage = Image.createImage("/gui/" + path + "/top.png");
            line = Image.createImage("/gui/" + path + "/line.png");

            topSideTile = Image.createImage("/gui/" + path + "/top_side_tile.png");
            topBar = Image.createImage("/gui/" + path + "/top_bar.png");
            topBarSideTile = Image.createImage("/gui/" + path + "/top_bar_side_tile.png");

            folderIcon = Image.createImage("/gui/" + path + "/icon_folder.png");
            friendIcon = Image.createImage("/gui/" + path + "/icon_friend.png");
            helpIcon = Image.createImage("/gui/" + path + "/icon_help.png");
            sampleIcon = Image.createImage("/gui/" + path + "/icon_sample.png");
            moreIcon = Image.createImage("/gui/" + path + "/icon_more.png");
            Image.createImage("/gui/" + path + "/icon_options.png");
            Image.createImage("/gui/" + path + "/icon_update.png");

            happyIcon = Image.createImage("/gui/" + path + "/icon_happy.png");
            greetingIcon = Image.createImage("/gui/" + path + "/icon_greeting.png");
            weddingIcon = Image.createImage("/gui/" + path + "/icon_wedding.png");
            loveIcon = Image.createImage("/gui/" + path + "/icon_love.png");
            dayIcon = Image.createImage("/gui/" + path + "/icon_day.png");
            thanksIcon = Image.createImage("/gui/" + path + "/icon_thanks.png");
            funIcon = Image.createImage("/gui/" + path + "/icon_fun.png");

            checkOn = Image.createImage("/gui/" + path + "/icon_check_on.png");
            checkOff = Image.createImage("/gui/" + path + "/icon_check_off.png");
            listBack = Image.createImage("/gui/" + path + "/list_back.png");

            selector = Image.createImage("/gui/" + path
                    + "/selector.png");

            buttonLeft = Image.createImage("/gui/" + path
                    + "/button_l.png");
            buttonRight = Image.createImage("/gui/" + path
                    + "/button_r.png");
            buttonMiddle = Image.createImage("/gui/" + path
                    + "/button_m.png");

            Image.createImage("/gui/" + path
                    + "/icon_joke.png");
            loveIcon = Image.createImage("/gui/" + path
                    + "/icon_love.png");
            Image.createImage("/gui/" + path
                    + "/icon_fun.png");
            Image.createImage("/gui/" + path
                    + "/icon_happy.png");
            Image.createImage("/gui/" + path
                    + "/icon_top.png");
            Image.createImage("/gui/" + path
                    + "/icon_day.png");

            vcardIcon = Image.createImage("/gui/" + path
                    + "/icon_vcard.png");

            Image.createImage("/gui/" + path + "/q_lt.png");
            Image.createImage("/gui/" + path + "/q_lb.png");
            Image.createImage("/gui/" + path + "/q_rt.png");
            Image.createImage("/gui/" + path + "/q_rb.png");
            Image.createImage("/gui/" + path + "/q_t.png");
            Image.createImage("/gui/" + path + "/q_b.png");
        } catch (IOException exc) {
            exc.printStackTrace();
        }

        // `StringItem2` items draw the same selector image that marks the cursor row here.
        StringItem2.sharedIcon = selector;

        // Half the folder icon width becomes the side margin; a 24-pixel icon gives 12. Screens
        // 176 pixels wide or narrower use a fixed 2 instead.
        leftMargin = folderIcon.getWidth() / 2;
        if (ScreenSize.screenWidth <= 176) {
            leftMargin = 2;
        }

        // The header covers the top image plus the top bar under it. Groups other than 0 draw a
        // title inside that bar.
        headerHeight = topImage.getHeight() + topBar.getHeight();

        // The footer leaves room for the soft buttons plus 16 pixels, or 4 on screens 176 or
        // shorter. A 20-pixel button gives 36 or 24.
        footerHeight = buttonMiddle.getHeight() + 16;
        if (ScreenSize.screenHeight <= 176) {
            footerHeight = buttonMiddle.getHeight() + 4;
        }

        // Row metrics.
        rowHeight = 24;
        // Rows are 24 pixels high, or 12 on screens narrower than 176. Group 37 and group 38 build
        // their value rows at this height.
        if (ScreenSize.screenWidth < 176) {
            rowHeight = 12;
        }

        setAlignment(Graphics.LEFT);
        // The list area starts below the header and spans the screen minus both margins. A 240×320
        // screen with margin 12, header 64 and footer 36 gives x 12, width 216 and height 220.
        setArea(leftMargin, headerHeight, ScreenSize.screenWidth
                - (leftMargin << 1), ScreenSize.screenHeight - headerHeight
                - footerHeight);

        // Recomputed after `setArea` so that the layout values match the new area.
        computeLayout();

        // Seven icons in the same order as `POEM_TITLE_IDS`. `activateRootFolder` pairs them by
        // index, so both arrays must keep the same length and order.
        rootIcons = new Image[]{ happyIcon, greetingIcon, weddingIcon, loveIcon, dayIcon, thanksIcon, funIcon };
    }

    /**
     * Horizontal inset on each side of the list area, set in the constructor.
     */
    private int leftMargin = 0;
    private int headerHeight = 0;
    private int footerHeight = 0;

    private int rowHeight = 24;

    /**
     * The row under the cursor in list mode, recorded by `paint`. `update` reads it to decide
     * whether the ticker must advance.
     */
    private Component selectedItem = null;
    /**
     * Number of ticker steps the selected row's text has been shifted. It is reset whenever the
     * cursor or the row content changes.
     */
    private int textScrollPos = 0;
    /**
     * Milliseconds summed from `update` calls since the last ticker step.
     */
    private long scrollTimer = 0;


    /**
     * Shared by all instances; each construction loads them again.
     */
    private static Image topImage;
    private static Image topSideTile;
    private static Image topBar;
    private static Image topBarSideTile;

    private static Image selector;
    private static Image buttonLeft;
    private static Image buttonRight;
    private static Image buttonMiddle;
    private static Image line;

    private static Image folderIcon;
    private static Image friendIcon;
    private static Image helpIcon;
    private static Image moreIcon;
    private static Image sampleIcon;

    private static Image checkOn;
    private static Image checkOff;

    private static Image vcardIcon;

    /**
     * Category icons, held per instance and copied into `rootIcons` in the constructor.
     */
    private Image happyIcon;
    private Image greetingIcon;
    private Image weddingIcon;
    private Image loveIcon;
    private Image dayIcon;
    private Image thanksIcon;
    private Image funIcon;
    private Image listBack;

    /**
     * Fills group 0 with three sections: a header with the next three holidays from the
     * `GameCanvas` tables, a header with the seven root categories, and the sample, help, more and
     * friend rows. Each holiday and category row carries action 1001. The holiday parameter is
     * 10000 plus the holiday index and the category parameter is its position. `runAction` stores
     * that parameter in `currentPoem`.
     */
    private void activateRootFolder(int option, int param) {
        // Indices into the `GameCanvas` holiday tables for the three upcoming holidays.
        int[] holidays = new int[3];

        // Find the next holidays starting from the current date.
        addElement(new IconStringItem(
                Strings.items[70],
                null, GameCanvas.selectedFont, 0x7F7F7F), 0, 2).setEnabled(false);

        // The month is made 1-based to match holidayMonth; the day of the month already is, so a
        // holiday that falls today is listed first.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentDayIndex = 0;
        // Takes the first holiday whose month is not before the current month. If every month is
        // earlier, the index stays at 0.
        for (int i = 0; i < GameCanvas.holidayMonth.length; i++) {
            if (GameCanvas.holidayMonth[i] >= currentMonth) {
                currentDayIndex = i;
                break;
            }
        }
        // Within that month, this advances to the first holiday whose day is not earlier than
        // currentDay, or stops at the first entry of another month. If the scan runs out, it
        // wraps to the first holiday in the list.
        for (int i = currentDayIndex; (i <= GameCanvas.holidayMonth.length); i++) {
            // Example with months {3, 3, 5} and days {8, 20, 9}. On 15 March, entry 0 (day 8) is
            // skipped and entry 1 (day 20) is taken. On 25 March, entry 1 is skipped and entry 2
            // stops the scan because its month is 5. The `i == length` branch maps the end of the
            // list back to 0.
            if (i == GameCanvas.holidayMonth.length || GameCanvas.holidayDay[i] >= currentDay) {
                currentDayIndex = i % GameCanvas.holidayMonth.length;
                break;
            } else if (GameCanvas.holidayMonth[i] != currentMonth) {
                currentDayIndex = i;
                break;
            }
        }
        Log.print("Main menu: current day " + currentDayIndex);

        // The two following holidays wrap around the table. With 10 entries and a start of 9, the
        // indices are 9, 0 and 1; a table with fewer than three entries repeats rows.
        holidays[0] = currentDayIndex;
        holidays[1] = (currentDayIndex + 1) % GameCanvas.holidayMonth.length;
        holidays[2] = (currentDayIndex + 2) % GameCanvas.holidayMonth.length;

        // Each holiday row carries 10000 plus its index. Values of 10000 or more are how
        // `currentPoem` tells holidays apart from the root categories 0 to 6 everywhere else.
        for (int i = 0; i < holidays.length; i++) {
            String itemName = poemTitle(holidays[i]);
            addElement(new IconStringItem(itemName, null,
                    GameCanvas.font, 0x7F7F7F), 1001,
                    10000 + holidays[i]);
        }

        // Spacer of eight tenths of a text line; a 15-pixel font gives 120 / 10 = 12 pixels.
        addElement(new ReadOnlyElement(ScreenSize.screenWidth,
                (GameCanvas.textHeight(GameCanvas.font) << 3) / 10));

        addElement(
                new IconStringItem(Strings.items[105], null,
                        GameCanvas.selectedFont, 0x7F7F7F), 0, 2).setEnabled(false);

        // Root category rows pass their position 0 to 6 with action 1001. That position later
        // indexes `POEM_TITLE_IDS` and `REASON_IDS`.
        for (int i = 0; i < POEM_TITLE_IDS.length; i++) {
            addElement(new IconStringItem(Strings.items[POEM_TITLE_IDS[i]],
                    rootIcons[i], GameCanvas.font, 0x7F7F7F), 1001, i);
        }

        mode = MODE_LIST;

        // Part 2, add options.
        setArea(leftMargin, topImage.getHeight(), ScreenSize.screenWidth
                - (leftMargin << 1), ScreenSize.screenHeight - topImage.getHeight()
                - footerHeight);
        // The area set just above starts under the top image alone, because `clearBackground`
        // draws no second bar in group 0 and the list can use that space.
        addElement(
                new ReadOnlyElement(ScreenSize.screenWidth,
                        (GameCanvas.textHeight(GameCanvas.font) << 3) / 10));

        // A divider image drawn as a disabled row between the category list and the option rows.
        addElement(new FixedElement(line)).setEnabled(false);

        // Smaller spacer of four tenths of a text line under the divider.
        addElement(new ReadOnlyElement(ScreenSize.screenWidth,
                (GameCanvas.textHeight(GameCanvas.font) << 2) / 10));


        // Action 0 with 45 selects group 45, the list of three sample poems.
        addElement(new IconStringItem(
                Strings.items[62], sampleIcon,
                GameCanvas.font, 0x7F7F7F), 0,
                45);
        // The help row selects group 2, the "more" row selects group 28, and the friend row uses
        // action 701 to open the phone form.
        addElement(new IconStringItem(
                Strings.items[3], helpIcon,
                GameCanvas.font, 0x7F7F7F), 0, 2);
        addElement(new IconStringItem(
                Strings.items[1], moreIcon,
                GameCanvas.font, 0x7F7F7F), 0,
                28);
        addElement(new IconStringItem(
                Strings.items[7], friendIcon,
                GameCanvas.font, 0x7F7F7F), 701, -1);

        // The left soft key uses action 1, which runs the action stored for the row under the
        // cursor. The right one selects group 3, whose left key exits through action 2.
        setSoftKey(0, Strings.items[8], 1, -1);
        setSoftKey(1, Strings.items[5], 0, 3);
    }

    /**
     * Formats a holiday row as day, month name and holiday name. Month names are read from
     * `Strings.items` 93 to 104 by 1-based month, so month 3 with day 8 reads `items[95]` and
     * gives "8 " + that name + " - " + the holiday name.
     */
    private static String poemTitle(int index) {
        String monthName = Strings.items[93
                + GameCanvas.holidayMonth[index] - 1];
        return "" + GameCanvas.holidayDay[index] + " " + monthName + " - "
                + GameCanvas.holidayNames[index];
    }

    /**
     * The index is ignored; any highlight request returns to group 0.
     */
    public final void highlightItem(int idx) {
        selectGroup(0);
    }

    /**
     * The scroll bar is drawn only when the content is taller than the visible area.
     */
    public final void drawScrollBar(Graphics g, int thumbX, int areaY, int width, int height,
            int thumbOffset, int thumbLength) {
        if (contentHeight > m_h) {
            super.drawScrollBar(g, thumbX, areaY, width, height, thumbOffset, thumbLength);
        }
    }

    /**
     * String indices of the seven root category titles, by category position.
     */
    private int[] POEM_TITLE_IDS = { 63, 64, 65, 66, 67, 68, 69 };

    private Image[] rootIcons;

    /**
     * Reason codes sent to the server for each root category, by the same position. Category 2
     * sends 18.
     */
    private int[] REASON_IDS = { 2, 4, 18, 3, 1, 1271, 5 };

    /**
     * Five optional parameters kept in parallel arrays: label string index, check state, and the
     * code used in requests. Index 2, for example, is labelled by `items[78]` and sent as code 7.
     */
    private int[] PARAM_IDS = { 76, 77, 78, 79, 80 };
    private boolean[] PARAM_SELECTED = { false, false, false, false, false };
    private int[] PARAM_CODES = { 9, 8, 7, 6, 10 };

    /**
     * Value names and value ids per parameter, filled by `onParamsLoaded`. A null entry means the
     * server sent no list for that parameter.
     */
    private String[][] paramValues = new String[PARAM_IDS.length][];
    private int[][] paramValueIds = new int[PARAM_IDS.length][];
    /**
     * Chosen value per parameter. Group 38 replaces it with zeros each time it is built.
     */
    private int[] paramValueIndex = new int[PARAM_IDS.length];
    /**
     * Positions in the `whomNames`/`whomIds` and `styleNames`/`styleIds` tables. `choiceIndex` is
     * the sample opened in group 46 and picks that group's title.
     */
    private int whomIndex = 0;
    private int styleIndex = 0;
    private int choiceIndex = 0;

    /**
     * Moving the cursor restarts the ticker so the new row's text starts unshifted.
     */
    public final void setCursor(int group, int value) {
        scrollTimer = 0;
        textScrollPos = 0;
        mCursors[group] = value;
    }

    /**
     * Passed as the second argument to `SmsSender.send` by action 202.
     */
    private static String requestId = "5550";


    /**
     * Rebuilds the screen for group option. Flags, area and layout are reset first, the case adds
     * the elements, and measureContent runs last. Options without a case add no elements.
     */
    public final void activate(int option, int param) {
        // Every call rebuilds from an empty state, and the case below adds elements for the group.
        Log.print("setMenu - " + option + " param " + param);

        keys.clearKeys();
        textScrollPos = 0;

        // Only groups 37 and 38 turn these bindings back on, so every other group starts without
        // them.
        leftSoftAutoTranslate = false;
        key5Bound = false;
        fireBound = false;

        setAlignment(Graphics.LEFT);
        setArea(leftMargin, headerHeight, ScreenSize.screenWidth
                - (leftMargin << 1), ScreenSize.screenHeight - headerHeight
                - footerHeight);

        computeLayout();
        activeItem = null;
        // clearBackground picks the title by mSelected.
        mSelected = option;
        enabled = false;

        switch (mSelected) {
        case 0:
            activateRootFolder(option, param);
            break;

        case 1:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            // The first text here is wrapped to the full `width`, while the second uses
            // `innerWidth`.
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[0], GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
            infoItem = new TextLines(TextWrapper.wrapText(
                    Strings.items[34] + " 0 " + Strings.items[36], GameCanvas.font,
                    innerWidth), GameCanvas.font, 0x7F7F7F);
            addElement(infoItem);
            break;

        case 2:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.LEFT);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[29], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            // Action 0 with parameter 0 returns to the root group, as do the other right soft keys
            // with this pair.
            setSoftKey(1, Strings.items[16], 0, 0);
            break;

        case 3:
            setAlignment(Graphics.HCENTER);
            mode = MODE_SCROLLING;
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[6], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            // Exit confirmation: the left key uses action 2 to exit the app, the right key returns
            // to the root.
            setSoftKey(0, Strings.items[9], 2, -1);
            setSoftKey(1, Strings.items[10], 0, 0);
            break;

        case 7:
            mode = MODE_SCROLLING;
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[22], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            setSoftKey(0, Strings.items[24], 0, 0);
            break;

        case 17:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[33], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            setSoftKey(1, Strings.items[16], 0, 0);
            break;

        case 23:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[43], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            // The left key uses action 1007 to start the poem fetch thread again; the right key
            // returns to the root.
            setSoftKey(0, Strings.items[117], 1007, -1);
            setSoftKey(1, Strings.items[24], 0, 0);
            break;

        case 24:
            setAlignment(Graphics.HCENTER);
            mode = MODE_SCROLLING;
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[44], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            // Returns to group 37 with the current whom, style and check choices, since those
            // fields are not reset.
            setSoftKey(0, Strings.items[24], 0, 37);
            break;

        case 27:
            setAlignment(Graphics.HCENTER);
            mode = MODE_SCROLLING;
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[47], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            setSoftKey(1, Strings.items[16], 0, 0);
            break;

        case 28:
            mode = MODE_LIST;
            setAlignment(Graphics.LEFT);

            addElement(new IconStringItem(
                    Strings.items[48],
                    null, GameCanvas.selectedFont, 0x7F7F7F),
                    205, 50);
            addElement(new ReadOnlyElement(ScreenSize.screenWidth, 2));
            addElement(new IconItem(TextWrapper.wrapText(
                    Strings.items[49],
                    GameCanvas.font, innerWidth - vcardIcon.getWidth() - 5), vcardIcon,
                    GameCanvas.font, 0x7F7F7F)).setEnabled(false);
            addElement(new ReadOnlyElement(ScreenSize.screenWidth, 1));
            setSoftKey(0, Strings.items[51], 1, -1);
            setSoftKey(1, Strings.items[16], 0, 0);
            break;

        case 30:
            setAlignment(Graphics.HCENTER);
            mode = MODE_SCROLLING;

            // Shows the stored address when one is set, otherwise a prompt. Either way, the left
            // key opens the email form through action 703.
            if (email.length() > 0) {
                addElement(new TextLines(TextWrapper.wrapText(
                        Strings.items[91],
                        GameCanvas.font, innerWidth), GameCanvas.font,
                        0x7F7F7F));
                addElement(new TextLines(TextWrapper.wrapText(email, GameCanvas.selectedFont, innerWidth),
                        GameCanvas.selectedFont, 0x7F7F7F));
            } else {
                addElement(new TextLines(TextWrapper.wrapText(
                        Strings.items[92],
                        GameCanvas.font, innerWidth), GameCanvas.font,
                        0x7F7F7F));
            }

            setSoftKey(0, Strings.items[82], 703, -1);
            setSoftKey(1, Strings.items[16], 0, 0);
            break;

        case 33:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[57], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            // Reached when the phone number has the wrong length; the right key uses action 701 to
            // reopen the phone form.
            setSoftKey(1, Strings.items[16], 701, -1);
            break;

        case 35:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[57], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            setSoftKey(1, Strings.items[25], 702, -1);
            break;

        case 36:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[59], GameCanvas.font, innerWidth), GameCanvas.font, 0x7F7F7F));
            setSoftKey(1, Strings.items[25], 702, -1);
            break;

        // Element order matters to `update`: 0 title, 1 spacer, 2 whom label, 3 whom value, 4
        // style label, 5 style value, 6 label, 7 text, and check boxes 8 to 12 for parameters 0 to
        // 4. Adding or removing a row before them would break the fixed indices 3, 5 and 8 to 12
        // used there.
        case 37:
            mode = MODE_LIST;
            key5Bound = true;
            fireBound = true;
            Log.print("Current poem " + currentPoem);
            // A value of 10000 or more is a holiday, titled from the holiday tables; smaller
            // values are root categories titled through `POEM_TITLE_IDS`.
            if (currentPoem >= 10000) {
                String itemName = poemTitle(currentPoem - 10000);
                addElement(new IconStringItem(itemName, null,
                        GameCanvas.selectedFont, 0x7F7F7F), -1, -1).setEnabled(false);
            } else {
                addElement(new IconStringItem(Strings.items[POEM_TITLE_IDS[currentPoem]], null,
                        GameCanvas.selectedFont, 0x7F7F7F), -1, -1).setEnabled(false);
            }

            addElement(new ReadOnlyElement(ScreenSize.screenWidth, GameCanvas.textHeight(GameCanvas.font) * 3 / 10));

            addElement(
                    new IconStringItem(Strings.items[72], null,
                            GameCanvas.selectedFont, 0x7F7F7F), -1, -1).setEnabled(false);
            addElement(new LabelledItem(GameCanvas.whomNames[whomIndex],
                    listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);

            addElement(
                    new IconStringItem(Strings.items[73], null,
                            GameCanvas.selectedFont, 0x7F7F7F), -1, -1).setEnabled(false);
            addElement(new LabelledItem(GameCanvas.styleNames[styleIndex],
                    listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);

            addElement(
                    new IconStringItem(Strings.items[74], null,
                            GameCanvas.selectedFont, 0x7F7F7F), -1, -1).setEnabled(false);
            addElement(new TextLines(
                    TextWrapper.wrapText(Strings.items[75],
                            GameCanvas.font, innerWidth),
                    GameCanvas.font, 0x7F7F7F), 0, 2).setEnabled(false);

            // Each check box row shows the current `PARAM_SELECTED` state and carries action 1002
            // with its parameter index, which toggles it and rebuilds this group.
            for (int i = 0; i < PARAM_IDS.length; i++) {
                addElement(new IconStringItem(Strings.items[PARAM_IDS[i]],
                        (PARAM_SELECTED[i] ? checkOn : checkOff), GameCanvas.font, 0x7F7F7F), 1002, i);
            }

            // The left key runs action 1004, which shows the waiting group 39 and starts the fetch
            // with `true`.
            setSoftKey(0, Strings.items[81], 1004, -1);
            setSoftKey(1, Strings.items[16], 0, 0);
            break;



        // Layout: 0 title, 1 text, then one label and one value row per selected parameter in
        // index order. Value rows therefore sit at 3, 5, 7 and so on, and `update` maps them back
        // with (cursor - 3) / 2.
        case 38:
            mode = MODE_LIST;
            key5Bound = true;
            fireBound = true;
            Log.print("Current poem " + currentPoem);
            if (currentPoem >= 10000) {
                String itemName = poemTitle(currentPoem - 10000);
                addElement(new IconStringItem(itemName, null,
                        GameCanvas.selectedFont, 0x7F7F7F), 0, 2).setEnabled(false);
            } else {
                addElement(new IconStringItem(Strings.items[POEM_TITLE_IDS[currentPoem]], null,
                        GameCanvas.selectedFont, 0x7F7F7F), 0, 2).setEnabled(false);
            }

            addElement(
                    new TextLines(TextWrapper.wrapText(Strings.items[83], GameCanvas.font, innerWidth),
                            GameCanvas.font, 0x7F7F7F), 0, 2).setEnabled(false);

            // Every entry into this group starts each parameter at its first value. A selected
            // parameter must already have a non-null `paramValues` list; `onParamsLoaded` clears
            // the selection of parameters without one before selecting this group.
            paramValueIndex = new int[PARAM_IDS.length];
            for (int i = 0; i < PARAM_IDS.length; i++) {
                Log.print("Add add param " + i);
                if (PARAM_SELECTED[i]) {
                    addElement(new IconStringItem(Strings.items[PARAM_IDS[i]], null,
                            GameCanvas.selectedFont, 0x7F7F7F), -1, -1).setEnabled(false);
                    addElement(new LabelledItem(paramValues[i][paramValueIndex[i]],
                            listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);
                }
            }

            // The left key runs action 1005, which requests the code. The right key goes back
            // through action 1001 with `currentPoem`, which leaves `currentPoem` unchanged and
            // rebuilds group 37.
            setSoftKey(0, Strings.items[81], 1005, -1);
            setSoftKey(1, Strings.items[16], 1001, currentPoem);
            break;

        case 39:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[84],
                    GameCanvas.font, width), GameCanvas.font,
                    0x7F7F7F));
            break;

        case 40:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[85],
                    GameCanvas.font, innerWidth), GameCanvas.font,
                    0x7F7F7F));
            setSoftKey(1, Strings.items[16], 1001, currentPoem);
            break;

        case 41: {
            // Debug information about the request.
            mode = MODE_SCROLLING;
            setAlignment(Graphics.LEFT);

            // Lists the request state as plain text: category or holiday, the code URL, whom,
            // style and each selected parameter with its chosen value and id.
            if (currentPoem >= 10000) {
                int holidayIndex = currentPoem - 10000;
                addElement(new TextLines(TextWrapper.wrapText(
                        "Type: day, name " + GameCanvas.holidayNames[holidayIndex] + ",id "
                                + GameCanvas.holidayIds[holidayIndex],
                        GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
            } else {
                addElement(new TextLines(TextWrapper.wrapText(
                        "Type: root category, name " + Strings.items[POEM_TITLE_IDS[currentPoem]] + ",id ???",
                        GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
            }
            addElement(new TextLines(TextWrapper.wrapText(
                    "Code url: " + buildCodeUrl(), GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
            addElement(new TextLines(TextWrapper.wrapText(
                    "Whom: " + GameCanvas.whomNames[whomIndex] + " id " + GameCanvas.whomIds[whomIndex],
                    GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
            addElement(new TextLines(TextWrapper.wrapText(
                    "Style: " + GameCanvas.styleNames[styleIndex] + " id " + GameCanvas.styleIds[styleIndex],
                    GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
            addElement(new TextLines(TextWrapper.wrapText(
                    "Add params", GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));

            boolean hasParams = false;
            for (int i = 0; i < PARAM_IDS.length; i++) {
                if (PARAM_SELECTED[i]) {
                    hasParams = true;
                    // Reads `paramValueIds` for every selected parameter, so it relies on the
                    // value lists from `onParamsLoaded`.
                    String paramInfo = "Params " + Strings.items[PARAM_IDS[i]] + ", id " + PARAM_CODES[i]
                            + ", value " + paramValues[i][paramValueIndex[i]] + ", id "
                            + paramValueIds[i][paramValueIndex[i]];
                    addElement(new TextLines(TextWrapper.wrapText(
                            paramInfo, GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
                }
            }
            if (!hasParams) {
                addElement(new TextLines(TextWrapper.wrapText(
                        "No add params!", GameCanvas.font, width), GameCanvas.font, 0x7F7F7F));
            }
            setSoftKey(1, Strings.items[16], 0, 0);
            break;
        }

        case 42:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[86],
                    GameCanvas.font, width), GameCanvas.font,
                    0x7F7F7F));
            break;

        case 43:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[87],
                    GameCanvas.font, width), GameCanvas.font,
                    0x7F7F7F));
            setSoftKey(0, Strings.items[24], 0, 0);
            break;

        case 44:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[88],
                    GameCanvas.font, width), GameCanvas.font,
                    0x7F7F7F));
            break;

        case 45:
            mode = MODE_LIST;
            setAlignment(Graphics.LEFT);
            for (int i = 0; i < 3; i++) {
                // Three samples, each a title and text at string index 106 + 3i and 107 + 3i;
                // sample 1 reads 109 and 110. Choosing one runs action 1006 with i.
                addElement(new HighlightTextLines(TextWrapper.wrapText(
                        Strings.items[106 + i * 3] + "\n" +
                        Strings.items[107 + i * 3],
                        GameCanvas.font,
                        innerWidth - 5), GameCanvas.font, GameCanvas.selectedFont, 0x7F7F7F), 1006, i);
            }
            setSoftKey(0, Strings.items[8], 1, -1);
            setSoftKey(1, Strings.items[16], 0, 0);
            break;

        case 46:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.LEFT);
            // The sample body sits one index after its text, at 108 + 3 × param; sample 2 reads
            // `items[114]`. The title drawn by `clearBackground` comes from 106 + 3 ×
            // `choiceIndex`.
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[108 + param * 3],
                    GameCanvas.font,
                    innerWidth), GameCanvas.font, 0x7F7F7F));
            setSoftKey(1, Strings.items[16], 0, 45);
            break;

        case 47:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[115],
                    GameCanvas.font, width), GameCanvas.font,
                    0x7F7F7F));
            break;

        case 48:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.LEFT);
            // Shows the poem text stored by `onPoemAnswer`.
            addElement(new TextLines(TextWrapper.wrapText(
                    poem,
                    GameCanvas.font, innerWidth), GameCanvas.font,
                    0x7F7F7F));
            setSoftKey(0, Strings.items[24], 0, 0);
            break;

        case 49:
            mode = MODE_SCROLLING;
            setAlignment(Graphics.HCENTER);
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[119],
                    GameCanvas.font, width), GameCanvas.font,
                    0x7F7F7F));
            break;

        case 50:
            setAlignment(Graphics.HCENTER);
            mode = MODE_SCROLLING;
            addElement(new TextLines(TextWrapper.wrapText(
                    Strings.items[120],
                    GameCanvas.font, innerWidth), GameCanvas.font,
                    0x7F7F7F));
            setSoftKey(0, Strings.items[24], 0, 0);
            break;

        default:
            // Unknown menu.
            break;
        }

        // Runs after all elements are in place, so scrolling uses the height of the rebuilt list.
        measureContent();
    }


    /**
     * Tiles the selector image across the full screen width, starting at the row's top `dy`. The
     * row's x position and size do not change what is drawn.
     */
    protected final void drawFrame(Graphics g, int dx, int dy, int dw, int dh) {
        for (int w = 0; w < ScreenSize.screenWidth; w += selector.getWidth()) {
            g.drawImage(selector, w, dy, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paint(Graphics g) {
        clearBackground(g);
        int y;
        int lineOffset;

        switch (state) {
        case STATE_ACTIVE:
            // Set drawing area to menu area.
            g.setClip(m_x, m_y, innerWidth, m_h);

            y = 0;
            lineOffset = 0;

            // Short lists are centred vertically unless the alignment has `TOP`. An area of 200
            // with 120 pixels of content gives an offset of 40.
            if ((contentHeight < m_h) && ((alignment & Graphics.TOP) == 0)) {
                lineOffset = (m_h - contentHeight) / 2;
            }

            for (int i = 0; i < elements.size(); i++) {
                Component item = (Component) elements.elementAt(i);
                // The screen y of each element is the area top plus the centring offset plus its
                // running y, minus the group's scroll offset.
                if (item.isInView(m_y + lineOffset + (y - mScrollOffsets[mSelected]), m_y, m_h)) {
                    // Only MODE_LIST highlights the cursor row; MODE_SCROLLING shows plain text.
                    if ((mode == MODE_LIST) && (getCursor(mSelected) == i)) {
                        selectedItem = (Component) elements.elementAt(getCursor(mSelected));
                        g.setColor(0xffffff);
                        int itemY = m_y + lineOffset
                                + (y - mScrollOffsets[mSelected]);
                        int itemWidth = item.getWidth();
                        int itemHeight = item.getHeight();
                        // The clip is opened to the whole screen so the highlight band can span
                        // both margins, then narrowed back for the text.
                        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
                        drawFrame(g, elementX, itemY, itemWidth, itemHeight);

                        // Show ticker.
                        g.setClip(m_x, m_y, innerWidth, m_h);

                        // Only rows wider than the area get the ticker offset; narrower rows are
                        // drawn from offset 0.
                        if (item.getWidth() > innerWidth) {
                            item.paintAligned(g, elementX, itemY,
                                    alignment,
                                    textScrollPos);
                        } else {
                            item.paintAligned(g, elementX, itemY,
                                    alignment,
                                    0);
                        }

                    } else {
                        g.setColor(0x7F7F7F);
                        item.paint(g,
                                elementX,
                                m_y + lineOffset
                                        + (y - mScrollOffsets[mSelected]),
                                alignment);
                    }
                }
                // The height is added for elements outside the view as well, so the rows after
                // them stay in the right place.
                y += item.getHeight();
            }
            g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            drawScrollBar(g, m_scrollBarX, m_scrollBarY, m_scrollBarWidth, m_scrollBarHeight,
                    m_thumbY, m_thumbHeight);
            break;

        case STATE_ACTION:
        case STATE_RESTORE:
            // While a deferred action runs, or while the screen waits inactive, only the waiting
            // text `items[13]` is shown.
            GameCanvas.drawText(g, GameCanvas.font,
                    Strings.items[13],
                    ScreenSize.screenWidth / 2, ScreenSize.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
            break;

        default:
            break;
        }

        drawLabels(g);

        if (!active) {
            return;
        }

        g.setClip(m_x, m_y, width, m_h);
        g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
    }

    // Top positioning.
    public static void paintTopBar(Graphics g, Image topBar, Image sideTile, int y) {
        // The bar is centred; side tiles fill the strips to its left and right.
        int topBarWidth = topBar.getWidth();
        int topBarX = (ScreenSize.screenWidth - topBarWidth) / 2;
        int tileWidth = sideTile.getWidth();
        // Side tiles are drawn inward from both screen edges until they reach the bar. A 240
        // screen, 200 bar and 16 tile give topBarX 20 and tiles at 0, 16 and 32 on each side.
        for (int w = 0; w < topBarX + tileWidth; w += tileWidth) {
            g.drawImage(sideTile, w, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(sideTile, ScreenSize.screenWidth - w, y, Graphics.TOP | Graphics.RIGHT);
        }
        g.drawImage(topBar, ScreenSize.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
    }

    protected final void clearBackground(Graphics g) {
        // Clears to white and draws the top image at y 0. Every group other than 0 also gets a
        // second bar with a title.
        g.setColor(0xffffff);
        g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        paintTopBar(g, topImage, topSideTile, 0);

        // Vertical centre of the second bar; a 40-pixel top image and a 24-pixel bar give 52.
        int y = topImage.getHeight() + topBar.getHeight() / 2;
        if (mSelected != 0)
            paintTopBar(g, topBar, topBarSideTile, topImage.getHeight());
        // Only the groups listed here get a title. Groups 20 and 30 share one title, as do groups
        // 37 and 38.
        switch (mSelected) {
        case 0:
            return;
        case 1:
            paintTitle(g, Strings.items[0], y, null);
            break;

        case 2:
            paintTitle(g, Strings.items[3], y, null);
            return;

        case 20:
        case 30:
            paintTitle(g, Strings.items[2], y, null);
            return;

        case 23:
            paintTitle(g, Strings.items[118], y, null);
            return;

        case 28:
            paintTitle(g, Strings.items[1], y, null);
            return;

        case 37:
        case 38:
            paintTitle(g, Strings.items[71], y, null);
            return;

        case 45:
            paintTitle(g, Strings.items[62], y, null);
            return;

        case 46:
            paintTitle(g, Strings.items[106 + choiceIndex * 3], y, null);
            return;

        case 48:
            paintTitle(g, Strings.items[116], y, null);
            return;

        default:
            break;
        }
    }

    /**
     * Measures the title in the title font to choose between centred and left-aligned drawing. The
     * `ellipsis` argument does not affect what is drawn.
     */
    private void paintTitle(Graphics g, String text, int y, Image ellipsis) {
        int titleWidth = GameCanvas.textWidth(GameCanvas.titleFont, text);
        GameCanvas.textWidth(GameCanvas.selectedFont, text);

        // A title with less than 10 pixels to spare is drawn left-aligned from m_x + 4 instead
        // of centred.
        if ((titleWidth + 10) > width) {
            GameCanvas.drawText(g, GameCanvas.titleFont, text, m_x + 4, y,
                    Graphics.VCENTER | Graphics.LEFT);
            return;
        }
        GameCanvas.drawText(g, GameCanvas.titleFont, text,
                ScreenSize.screenWidth / 2, y, Graphics.HCENTER
                        | Graphics.VCENTER);
    }

    /**
     * Draws the two soft buttons at the bottom, each built from a left cap, middle tiles and a
     * right cap, with the label centred on the button.
     */
    protected final void drawLabels(Graphics g) {
        g.setColor(0xffffff);
        // The clip spans the screen minus both side margins, starting at the area's x.
        int saveClipWidth = ScreenSize.screenWidth - (leftMargin << 1);
        g.setClip(m_x, 0, saveClipWidth, ScreenSize.screenHeight);
        // Vertical centre of the buttons: a 320-pixel screen and 20-pixel middle tile give 320 -
        // 10 - 4 = 306. Screens narrower than 176 move the buttons down 2 pixels.
        int softButtonY = ScreenSize.screenHeight
                - buttonMiddle.getHeight() / 2 - 4;
        if (ScreenSize.screenWidth < 176) {
            softButtonY += 2;
        }

        // Each button is nine twentieths of the inner width, so 200 gives 90 and leaves a gap
        // between the buttons.
        int buttonWidth = (innerWidth * 9) / 20;
        int tileX = m_x + buttonLeft.getWidth();
        int leftButtonX = m_x;
        // Middle tiles fill the space between the caps. With m_x 12, 8-pixel caps and 10-pixel
        // middles, the tiles go at 20..90 and the right cap at 100. The label centre is 12 + (100
        // - 12 + 8) / 2 = 60.
        while (tileX < leftButtonX + buttonWidth - buttonRight.getWidth()) {
            g.drawImage(buttonMiddle, tileX, softButtonY,
                    Graphics.VCENTER | Graphics.LEFT);
            tileX += buttonMiddle.getWidth();
        }
        g.drawImage(buttonLeft, leftButtonX, softButtonY, Graphics.VCENTER
                | Graphics.LEFT);
        g.drawImage(buttonRight, tileX, softButtonY, Graphics.VCENTER
                | Graphics.LEFT);
        int buttonX = leftButtonX + (tileX - leftButtonX + buttonLeft.getWidth()) / 2;
        if (mLabels[0] != "") {
            GameCanvas.drawText(g, GameCanvas.titleFont, mLabels[0],
                    buttonX, softButtonY,
                    Graphics.HCENTER | Graphics.VCENTER);
        }

        // The right button ends at `width`; its first middle tile goes right after its left cap.
        tileX = (width - buttonWidth) + buttonLeft.getWidth();
        // The right button starts buttonWidth before width and is filled the same way.
        int rightButtonX = width - buttonWidth;
        while (tileX < rightButtonX + buttonWidth
                - buttonRight.getWidth()) {
            g.drawImage(buttonMiddle, tileX, softButtonY,
                    Graphics.VCENTER | Graphics.LEFT);
            tileX += buttonMiddle.getWidth();
        }
        g.drawImage(buttonLeft, rightButtonX, softButtonY, Graphics.VCENTER
                | Graphics.LEFT);
        g.drawImage(buttonRight, tileX, softButtonY, Graphics.VCENTER
                | Graphics.LEFT);
        buttonX = rightButtonX + (tileX - rightButtonX + buttonLeft.getWidth()) / 2;
        if (mLabels[1] != "") {
            GameCanvas.drawText(g, GameCanvas.titleFont, mLabels[1],
                    buttonX, softButtonY,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * A single saved clip rectangle shared by all callers; a second `saveClip` before
     * `restoreClip` replaces the first.
     */
    private static int clipX;
    public static int clipY;
    private static int clipWidth;
    public static int clipHeight;

    public static void saveClip(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
    }

    public static void restoreClip(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void update(long time) {
        int current;
        switch (state) {
        case STATE_ACTIVE:
            super.update(time);
            // In group 38, keys 64 or 8192 step the value of the parameter on the cursor row
            // forward; keys 32 or 2048, below, step it back.
            if ((mSelected == 38) && (keys.isPressed(64) || keys.isPressed(8192))) {
                // Only odd positions from 3 on are value rows; the label rows and the two header
                // rows are skipped.
                if ((current = getCursor(mSelected)) >= 3) {
                    if (current % 2 == 1) {
                        // The cursor at 5 gives row 1, the second selected parameter.
                        int rowIndex = (current - 3) / 2; // Chart index.
                        int selectedCount = 0;
                        int paramIndex = rowIndex;
                        // `paramIndex` ends on the last i whose count of earlier selected entries
                        // equals `rowIndex`, which is the index of the (rowIndex + 1)-th selected
                        // parameter. With selections {true, false, true} and row 1, i = 1 and then
                        // i = 2 match, so the row maps to parameter 2.
                        for (int i = 0; i < PARAM_SELECTED.length; i++) {
                            if (selectedCount == rowIndex) {
                                paramIndex = i;
                            }

                            if (PARAM_SELECTED[i]) {
                                selectedCount++;
                            }
                        }
                        Log.print("Change value, idx = " + paramIndex + " list " + paramValues[paramIndex]);
                        // Adding the list length before the modulo keeps the result non-negative.
                        // With 4 values, forward from 3 gives 0, and backward from 0 gives (0 - 1
                        // + 4) % 4 = 3.
                        paramValueIndex[paramIndex] = (paramValueIndex[paramIndex] + 1 + paramValues[paramIndex].length)
                                % paramValues[paramIndex].length;
                        // Only the value row under the cursor is replaced, so the cursor and the
                        // other rows stay where they are.
                        replaceElement(current, new LabelledItem(paramValues[paramIndex][paramValueIndex[paramIndex]],
                                listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);

                        scrollTimer = 0;
                        textScrollPos = 0;
                    }
                }
            }


            if ((mSelected == 38) && (keys.isPressed(32) || keys.isPressed(2048))) {
                if ((current = getCursor(mSelected)) >= 3) {
                    if (current % 2 == 1) {
                        int rowIndex = (current - 3) / 2;
                        int selectedCount = 0;
                        int paramIndex = rowIndex;
                        for (int i = 0; i < PARAM_SELECTED.length; i++) {
                            if (selectedCount == rowIndex) {
                                paramIndex = i;
                            }

                            if (PARAM_SELECTED[i]) {
                                selectedCount++;
                            }
                        }
                        Log.print("Change value, idx = " + paramIndex + " list " + paramValues[paramIndex]);
                        paramValueIndex[paramIndex] = (paramValueIndex[paramIndex] - 1 + paramValues[paramIndex].length)
                                % paramValues[paramIndex].length;
                        replaceElement(current, new LabelledItem(paramValues[paramIndex][paramValueIndex[paramIndex]],
                                listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);

                        scrollTimer = 0;
                        textScrollPos = 0;
                    }
                }
            }

            // The check boxes of group 37 toggle directly here as well as through their row
            // action. Cursor 10 toggles parameter 2 and rebuilds the group.
            if ((mSelected == 37) && (keys.isPressed(4) || keys.isPressed(4096))) {
                Log.print("MENU_MAKE_POEM_1, Press 5 or FIRE, current element is " + getCursor(mSelected));
                // The check boxes of the parameters start at element 8.
                if (getCursor(mSelected) >= 8 && getCursor(mSelected) < 13) {
                    runAction(1002, getCursor(mSelected) - 8);
                }
            }

            // Only the whom row (3) or the style row (5) changes its index. Both value rows are
            // replaced either way so they show the current names.
            if ((mSelected == 37) && (keys.isPressed(32) || keys.isPressed(2048))) {

                if ((current = getCursor(mSelected)) == 3) {
                    whomIndex = (whomIndex - 1 + GameCanvas.whomNames.length) % GameCanvas.whomNames.length;
                }

                if (current == 5) {
                    styleIndex = (styleIndex - 1 + GameCanvas.styleNames.length) % GameCanvas.styleNames.length;
                }

                replaceElement(3, new LabelledItem(GameCanvas.whomNames[whomIndex],
                        listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);
                replaceElement(5, new LabelledItem(GameCanvas.styleNames[styleIndex],
                        listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);

                scrollTimer = 0;
                textScrollPos = 0;
            }

            if ((mSelected == 37) && (keys.isPressed(64) || keys.isPressed(8192))) {
                if ((current = getCursor(mSelected)) == 3) {
                    whomIndex = (whomIndex + 1 + GameCanvas.whomNames.length) % GameCanvas.whomNames.length;
                }

                if (current == 5) {
                    styleIndex = (styleIndex + 1 + GameCanvas.styleNames.length) % GameCanvas.styleNames.length;
                }

                replaceElement(3, new LabelledItem(GameCanvas.whomNames[whomIndex],
                        listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);
                replaceElement(5, new LabelledItem(GameCanvas.styleNames[styleIndex],
                        listBack, rowHeight, 0, GameCanvas.font, 0x7F7F7F), 0, 2);

                scrollTimer = 0;
                textScrollPos = 0;
            }

            if (selectedItem != null) {
                // Scroll the text of the selected item when it is wider than the area.
                int clipping = textScrollPos - 1;
                if (clipping < 0) {
                    clipping = 0;
                }

                if (selectedItem.measureFrom(clipping) + 2 > innerWidth) {
                    scrollTimer += time;
                    if (scrollTimer > 250) {
                        scrollTimer = 0;
                        textScrollPos++;
                    }
                }
            }
            break;

        case STATE_ACTION:
            // While STATE_RESTORE lasts, paint shows only the waiting text.
            runAction(deferredAction, deferredParam);
            // Actions that set `active` to false, the SMS sends, leave the screen in
            // `STATE_RESTORE` until `reset` or `clearSelection` sets it back to true.
            if (!active) {
                state = STATE_RESTORE;
            } else {
                state = STATE_ACTIVE;
            }
            break;

        case STATE_RESTORE:
            if (active) {
                state = STATE_ACTIVE;
            }
            break;
        }
    }

    private MenuPopup activeItem;

    private static int currentPoem;
    public static String phonePrefix = "+7";
    public static String email = "";

    public final void startAction(int action, int param) {
        // Actions are deferred. update() runs them in STATE_ACTION on its next call, then stays in
        // STATE_RESTORE while the screen is inactive.
        this.deferredAction = action;
        this.deferredParam = param;
        state = STATE_ACTION;
    }

    /**
     * Runs action codes taken from rows, soft keys and callbacks. Codes 0 and 201 only select
     * groups; other codes open forms, start network threads, send SMS or change the poem choices.
     * Codes without a case do nothing.
     */
    protected final void runAction(int action, int param) {
        switch (action) {
        case 0:
            selectGroup(param);
            break;
        case 1: {
            // elementAnchors holds one int[] per element, with the action at [0] and its parameter
            // at [1]. This re-dispatches the entry under the cursor.
            int[] itemInfo = (int[]) elementAnchors.elementAt(getCursor(mSelected));
            runAction(itemInfo[0], itemInfo[1]);
            break;
        }

        case 2:
            if (owner != null) {
                ru.newedge.general.Scene.canvas.exitApp();
            }
            break;

        case 8:
            activate(12, param);
            break;

        case 201:
            selectGroup(1);
            break;

        case 202:
            // The screen goes inactive until the SMS outcome arrives; `pendingAction` tells the
            // follow-up methods which send this was.
            active = false;
            pendingAction = 202;
            SmsSender.send(this, smsCode, requestId);
            break;

        case 204: {
            // The number must be exactly 12 characters, such as "+7" followed by ten digits.
            // Anything else shows group 33, which asks for the phone form again.
            if (phonePrefix.length() != 12) {
                selectGroup(33);
                break;
            }
            active = false;
            pendingAction = 204;
            SmsSender.send(this, Strings.items[46], phonePrefix);
            break;
        }

        case 205: {
            // Opens `items[50]` in the browser and then exits the app.
            Browser.open(MIDlet.getInstance(), Strings.items[50]);
            ru.newedge.general.Scene.canvas.exitApp();
            break;
        }

        // Saves the options before sending the code SMS.
        case 402:
            GameCanvas.saveOptions();
            runAction(202, -1);
            break;

        case 701:
            // Each form is created on first use and reused afterwards, so it keeps what was
            // entered last time.
            if (phoneForm == null) {
                phoneForm = new PhoneForm();
            }
            MIDlet.getDisplay().setCurrent(phoneForm);
            break;

        case 703:
            Log.print("ACTION_SET_EMAIL_FORM:");
            if (emailForm == null) {
                emailForm = new EmailForm();
            }
            MIDlet.getDisplay().setCurrent(emailForm);
            break;

        case 1001:
            // The parameter is a holiday (10000 and above) or a root category position. It stays
            // in the static `currentPoem` for the titles and request URLs that follow.
            currentPoem = param;
            Log.print("ACTION_MAKE_POEM_1, param = " + param + ", currentRootTypePoem=" + currentPoem);
            activate(37, param);
            break;

        case 1002:
            // Flips the check state and rebuilds group 37 so the icon reflects it.
            PARAM_SELECTED[param] = !PARAM_SELECTED[param];
            Log.print("ACTION_SWITCH_CHART " + param + " new value " + PARAM_SELECTED[param]);
            activate(37, currentPoem);
            break;

        case 1003:
            Log.print("ACTION_MAKE_POEM_2, param = " + param + ", currentRootTypePoem=" + currentPoem);
            activate(38, currentPoem);
            break;

        case 1004:
            selectGroup(39);
            // Shows waiting group 39, then fetches with `params` set to `true`. `onParamsLoaded`
            // handles that kind of reply.
            startRequest(true);
            break;

        case 1005:
            selectGroup(42);
            // Shows waiting group 42 and fetches with `params` set to `false`, logging the code
            // URL built from the chosen values.
            Log.print("Request code url:" + buildCodeUrl());
            startRequest(false);
            break;

        case 1006:
            choiceIndex = param;
            activate(46, param);
            break;

        case 1007:
            selectGroup(47);
            Log.print("Request poem url:" + buildCodeUrl());
            // Shows waiting group 47; the thread's reply goes to `onPoemAnswer`.
            new PoemFetchThread(this).start();
            break;

        case 1008:
            selectGroup(49);
            Log.print("Request email url:" + buildEmailUrl());
            // Shows waiting group 49; `onEmailResponse` then shows group 44 and sends the code
            // SMS.
            new EmailFetchThread(this).start();
            break;

        default:
            break;
        }
    }

    private PhoneForm phoneForm = null;
    private EmailForm emailForm = null;

    /**
     * Maps a server parameter code to its array position by linear search, or returns -1 if the
     * code is not known. Code 7 gives 2.
     */
    private int paramIndexOf(int code) {
        for (int i = 0; i < PARAM_CODES.length; i++) {
            if (PARAM_CODES[i] == code) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Replaces both arrays for one parameter with new ones sized to the collected list, in the
     * order the lines arrived. Every id string must parse as an int; `onParamsLoaded` keeps only
     * entries whose id does.
     */
    private void setParamValues(Vector valueStrings, Vector ids, int valueIndex) {
        int count = valueStrings.size();
        Log.print("We have data for " + valueIndex + ", items count " + count);
        paramValues[valueIndex] = new String[count];
        paramValueIds[valueIndex] = new int[count];
        for (int idIndex = 0; idIndex < count; idIndex++) {
            paramValues[valueIndex][idIndex] = (String) valueStrings.elementAt(idIndex);
            paramValueIds[valueIndex][idIndex] = Integer.parseInt((String) ids.elementAt(idIndex));
        }
    }


    private String buildCodeUrl() {
        // Built from the current session and selections. Each selected parameter adds its code and
        // the id of its chosen value: parameter 1 (code 8) on value id 42 adds "&param_8=42".
        String url = "http://www.poem-service.example/java/?step=3&" + "session=" + session;

        url += "&zemail=" + email;

        url += "&partnerId=" + GameCanvas.additionalText;

        // добавлю все параметры
        for (int i = 0; i < PARAM_IDS.length; i++) {
            if (PARAM_SELECTED[i]) {
                // Reads the chosen value id of every selected parameter, so the value lists must
                // already be loaded.
                url += "&param_" + PARAM_CODES[i] + "=" + paramValueIds[i][paramValueIndex[i]];
            }
        }

        return url;
    }


    private String smsCode;

    /**
     * `params` tells the fetch thread which kind of reply to expect.
     */
    private void startRequest(boolean params) {
        new HttpFetchThread(this, params).start();
    }

    /**
     * Follow-up after an SMS send: 202 shows group 23 and 204 shows group 50. Setting `active`
     * lets `update` leave `STATE_RESTORE`.
     */
    public final void reset() {
        switch (pendingAction) {
            case 202:
                selectGroup(23);
                break;

            case 204:
                selectGroup(50);
                break;

            default:
                break;
        }
        active = true;
    }

    /**
     * The other SMS outcome: 202 shows group 24, whose key returns to group 37, and 204 shows
     * group 27. `active` is restored the same way.
     */
    public final void clearSelection() {
        switch (pendingAction) {
            case 202:
                selectGroup(24);
                break;

            case 204:
                selectGroup(27);
                break;

            default:
                break;
        }

        active = true;
    }

    /**
     * `session` is taken from the parameter list reply and reused by every later URL. `poem` holds
     * the text shown in group 48.
     */
    private String session;
    private String poem;


    /**
     * Static bridge so classes in the package can reach the private builder.
     */
    static String emailUrlOf(PoemMakerScreen screen) {
        return screen.buildEmailUrl();
    }


    /**
     * The reply body is not read. The screen shows group 44 and sends the code SMS through action
     * 202.
     */
    static void onEmailResponse(PoemMakerScreen screen, byte[] data) {
        screen.selectGroup(44);

        screen.runAction(202, -1);
    }


    /**
     * Builds the step-2 query. Each selected parameter adds `params[code]=on&`, followed by
     * `step=2`, the reason, the style id and the whom id. With parameters 0 and 2 selected, it
     * starts with `params[9]=on&params[7]=on&`.
     */
    static String buildPoemUrl(PoemMakerScreen screen) {
        String url = "http://www.poem-service.example/java/?";

        // добавлю все параметры
        for (int i = 0; i < screen.PARAM_SELECTED.length; i++) {
            if (screen.PARAM_SELECTED[i]) {
                url += "params[" + screen.PARAM_CODES[i] + "]=on&";
            }
        }

        // шаг два
        url += "step=2&";
        // user's reason

        int requestReason;
        // A holiday sends its id from `holidayIds`; a root category sends its `REASON_IDS` entry.
        if (currentPoem >= 10000) {
            int currentRootTypePoem = currentPoem - 10000;
            requestReason = GameCanvas.holidayIds[currentRootTypePoem];
        } else {
            requestReason = screen.REASON_IDS[currentPoem];
        }

        url += "reason=" + requestReason + "&";
        url += "style=" + GameCanvas.styleIds[screen.styleIndex] + "&";

        url += "whom=" + GameCanvas.whomIds[screen.whomIndex];

        Log.print("Request URL:" + url);
        return url;
    }

    static String codeUrlOf(PoemMakerScreen screen) {
        return screen.buildCodeUrl();
    }

    /**
     * Parses the UTF-8 reply as ";"-separated lines. "session=…" sets the session, "code=…" opens
     * a list for that parameter code, and "id#value" lines add values to the open list. For
     * example, "8=x;3#red;4#blue" stores red and blue with ids 3 and 4 for parameter 1.
     */
    static void onParamsLoaded(PoemMakerScreen screen, byte[] data) {
        Log.print("requestListEnd begin");

        int listParamIndex = -1;

        // All lists are cleared first, so only the parameters sent in this reply have values
        // afterwards.
        for (int i = 0; i < screen.paramValues.length; i++) {
            screen.paramValues[i] = null;
        }

        try {
            String answer = new String(data, "UTF-8");
            String[] fullRequestList = GameCanvas.split(answer, ";");

            for (int i = 0; i < fullRequestList.length; i++) {
                fullRequestList[i] = fullRequestList[i].trim();
            }

            Log.print("Request list, lines count = " + fullRequestList.length);

            Vector valueStrings = new Vector();
            Vector ids = new Vector();

            for (int i = 0; i < fullRequestList.length; i++) {
                fullRequestList[i] = fullRequestList[i].trim();

                // Checked before the general "=" test, because the session line also contains "="
                // but is not a list header.
                if (fullRequestList[i].startsWith("session")) {
                    String[] sessionParts = GameCanvas.split(fullRequestList[i], "=");
                    Log.print("====> session id = |" + sessionParts[1] + "|");
                    screen.session = sessionParts[1];
                } else if (fullRequestList[i].indexOf("=") > 0) {

                    // A new header closes the list collected so far and stores it under the
                    // previous header's index, or drops it if that header's code was unknown.
                    if (listParamIndex >= 0) {
                        screen.setParamValues(valueStrings, ids, listParamIndex);
                    }
                    valueStrings = new Vector();
                    ids = new Vector();

                    Log.print("We have items: " + fullRequestList[i]);

                    // выцепить номер соответствующего PARAM_CODES
                    String[] headerParts = GameCanvas.split(fullRequestList[i], "=");
                    String code = headerParts[0].trim();

                    // The text before "=" must be a number. A non-numeric header throws
                    // `NumberFormatException` out of this method.
                    int paramCode = Integer.parseInt(code);

                    // Gives -1 for a code not in PARAM_CODES, whose values are dropped at the next
                    // header.
                    listParamIndex = screen.paramIndexOf(paramCode);

                } else {
                    // id#value

                    if (fullRequestList[i].length() > 0) {
                        int hashIndex = fullRequestList[i].indexOf("#");
                        String id = fullRequestList[i].substring(0, hashIndex);
                        String value = fullRequestList[i].substring(hashIndex + 1, fullRequestList[i].length());
                        // Lines whose id part is not a number are skipped and add no value.
                        boolean isCodeValue = true;
                        try {
                            Integer.parseInt(id);
                        } catch (NumberFormatException e) {
                            isCodeValue = false;
                        }

                        if (isCodeValue) {
                            Log.print("Add item, num = " + id + ", value = " + value);
                            valueStrings.addElement(value.trim());
                            ids.addElement(id.trim());
                        }

                    }

                }
            }

            // The last list has no following header to close it, so it is stored here.
            if (listParamIndex >= 0) {
                screen.setParamValues(valueStrings, ids, listParamIndex);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // A selected parameter that got no list is deselected, which keeps group 38 and the URL
        // builders from reading a null array.
        for (int i = 0; i < screen.PARAM_SELECTED.length; i++) {
            if (screen.PARAM_SELECTED[i] && screen.paramValues[i] == null) {
                screen.PARAM_SELECTED[i] = false;
            }
        }

        // If the last header matched a known parameter, the value choice group opens. Otherwise
        // the code request starts at once through action 1005.
        if (listParamIndex >= 0) {
            screen.selectGroup(38);
            return;
        }
        screen.runAction(1005, -1);

    }

    /**
     * A reply of exactly "none" shows group 43. Any other text is kept as the SMS code and the
     * email form opens.
     */
    static void onSmsCode(PoemMakerScreen screen, byte[] data) {
        Log.print("requestListEnd begin");
        try {
            String smsCodeString = new String(data, "UTF-8");
            Log.print("SMS Code: " + smsCodeString);
            screen.smsCode = smsCodeString;

            if (screen.smsCode.equals("none")) {
                screen.selectGroup(43);
                return;
            }

            screen.runAction(703, -1);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the step 4 request URL for the current session.
     */
    static String step4Url(PoemMakerScreen screen) {
        // Built from the session stored by `onParamsLoaded`.
        return "http://www.poem-service.example/java/?step=4&" + "session=" + screen.session;
    }


    /**
     * Carries the session, the SMS code and the current email address.
     */
    private String buildEmailUrl() {
        String url = "http://www.poem-service.example/java/email/?" + "session=" + session + "&";
        url += "code=" + smsCode + "&";
        url += "zemail=" + email;
        return url;
    }


    /**
     * A reply of exactly "none" shows group 23, whose left key retries the fetch. Any other reply
     * is kept as the poem and shown in group 48.
     */
    static void onPoemAnswer(PoemMakerScreen screen, byte[] data) {
        try {
            screen.poem = new String(data, "UTF-8");

            if (screen.poem.equals("none")) {
                screen.selectGroup(23);
                return;
            }

            screen.selectGroup(48);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
