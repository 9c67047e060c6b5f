/*
 * Runs the application's start-up sequence and top-level screen as a state machine driven by
 * update and paint. State moves from LOGO through LOADING, which waits 2000 ms and loads strings
 * and fonts, then WELCOME and INITIALIZING, and ends in MENU. INITIALIZING creates the game
 * controller and menu screen, reads the comma-separated data resources into static parallel
 * arrays, and restores the saved email. In MENU and GAME, update and paint delegate to the menu
 * screen or the game controller. The public static state, menu and data fields are shared with
 * other classes, such as the forms that set state back to MENU. The email is persisted in a record
 * store, and reset saves it before resetting the base scene.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import ru.newedge.general.Scene;

public final class GameCanvas extends Scene {
    /**
     * The state codes are not contiguous. update turns RESTART into GAME on its next call, and
     * INIT_GR only marks the blocking initialization step.
     */
    static final byte LOGO = 0,
                      LOADING = 1,
                      WELCOME = 2,
                      INITIALIZING = 3,
                      MENU = 8,
                      GAME = 9,
                      RESTART = 10,
                      INIT_GR = 11;
    /**
     * Public so that other screens can switch the canvas, as the email and phone forms do when
     * they set MENU.
     */
    public static byte state = LOGO;

    private static long startTime;
    private static Image logoMain;
    private static Image logoSide;
    private static Image logoBottom;
    private static GameController playScreen;
    public static PoemMakerScreen menu;
    /**
     * Names the image folder under /gui/. The constructor lowers it to 176x or 128x on narrower
     * screens.
     */
    public static String screenSuffix = "240x";
    private String platformName = Platform.instance().name();
    /**
     * Replaced by the first field of /data/addit.txt when loadData reaches that resource.
     */
    public static String additionalText = "1240";
    /**
     * Painted on the bottom line in INIT_GR and cleared when initialization starts.
     */
    private static String message = "";

    public GameCanvas(ru.newedge.general.GameCanvas top) {
        super(top);
        Log.print(" platformName = " + platformName);
        state = LOGO;
        // Widths of 240 or more keep 240x, widths from 176 to 239 give 176x, and widths below 176
        // give 128x; for example, a width of 200 gives 176x.
        if (ScreenSize.width < 240) {
            screenSuffix = "176x";
        }
        if (ScreenSize.width < 176) {
            screenSuffix = "128x";
        }
        // The CRC table is rebuilt each time a canvas is constructed.
        Crc32Table.initCrcTable();
    }
    /**
     * Parallel arrays filled by loadData. Entry i of each names array belongs to entry i of the
     * matching ids array and, for holidays, to the day and month arrays too.
     */
    public static String[] whomNames;
      public static int[] whomIds;
    public static String[] styleNames;
      public static int[] styleIds;
    public static String[] holidayNames;
    public static int[] holidayDay;
    public static int[] holidayMonth;
    public static int[] holidayIds;

    /**
     * Reads three data files and one settings file. Every line is split on commas and must start
     * with an integer, because parseInt runs on fields[0] untrimmed. That includes an empty last
     * line after a final newline.
     */
    private void loadData() throws IOException    {
    String data=readResource("/data/whom.txt");
    String[] lines=split(data, "\n");
    int num = lines.length;
     whomIds = new int[num];
     whomNames = new String[num];

     for (int i = 0; i < num; i++) {
      String current = lines[i];
      String[] fields=split(current, ",");

      // A line "3,Name" gives whomIds[i] = 3 and whomNames[i] = "Name"; trim also drops a trailing
      // carriage return.
      whomIds[i] = Integer.parseInt(fields[0]);
      whomNames[i] = fields[1].trim();


       }

     //Стили
     data=readResource("/data/styles.txt");
     lines=split(data, "\n");
     int numStyles = lines.length;
     styleIds = new int[numStyles];
     styleNames = new String[numStyles];

     for (int i = 0; i < numStyles; ++i) {
      String current = lines[i];
      String[] fields=split(current, ",");

      // Same format as whom.txt: an integer id, a comma, then the trimmed name.
      styleIds[i] = Integer.parseInt(fields[0]);
      styleNames[i] = fields[1].trim();
       }
     //Список поводов
     data=readResource("/data/holiday.txt");
     lines=split(data, "\n");
     int numDays = lines.length;
     holidayIds = new int[numDays];
     holidayDay = new int[numDays];
     holidayMonth = new int[numDays];
     holidayNames = new String[numDays];

     Log.print("Size:"+numDays);

     for (int i = 0; i < numDays; ++i) {
      String current = lines[i];
      String[] fields=split(current, ",");

      // Holiday lines carry three fields: the id, a day.month date and the name.
      holidayIds[i] = Integer.parseInt(fields[0]);
       // The date is split on '.', so "8.3" gives day 8 and month 3.
       String[] date=split(fields[1], ".");
       holidayDay[i]=Integer.parseInt(date[0]);
      holidayMonth[i]=Integer.parseInt(date[1]);
      holidayNames[i] = fields[2].trim();
  Log.print("Day ID"+holidayIds[i]+" String:"+holidayNames[i]+ " Date:"+holidayDay[i]+"."+holidayMonth[i]);
       }

        // Only the text before the first comma of addit.txt is used, trimmed.
        String settingsData = readResource("/data/addit.txt");
   String[] settingsFields=split(settingsData, ",");
      additionalText=settingsFields[0].trim();


    }

    /**
     * Keeps empty pieces, including leading and trailing ones, and returns at least one element,
     * the text after the last separator. For example, split("a,,b,", ",") gives "a", "", "b", "".
     * The separator must be non-empty: with "" indexOf keeps returning 0 and the loop never ends.
     */
    public static String[] split(String original, String separator) {
        Vector nodes = new Vector();
        int index = original.indexOf(separator);
        while (index >= 0) {
            nodes.addElement( original.substring(0, index) );
            original = original.substring(index + separator.length());
            index = original.indexOf(separator);
        }
        nodes.addElement( original );
        String[] result = new String[ nodes.size() ];
        if( nodes.size() > 0 ) {
            for( int loop = 0; loop < nodes.size(); loop++ )
            {
                result[loop] = (String)nodes.elementAt( loop );
            }
        }
        return result;
    }

    /**
     * Throws IOException naming the resource when it is absent. The whole content is read in one
     * readFully, into a buffer sized by available(), and decoded as UTF-8.
     */
    static String readResource(String resName) throws IOException {
        InputStream is = GameCanvas.class.getResourceAsStream(resName);
        if (is == null) {
            throw new IOException(resName + ": File not found");
        }
        DataInputStream dis = new DataInputStream(is);
        int length;
        byte[] arr;
        try {
            arr = new byte[length = dis.available()];
            dis.readFully(arr, 0, length);
            return new String(arr, "UTF-8");
        } finally {
            // Closing the DataInputStream also closes the resource stream beneath it.
            dis.close();
        }
    }

    /**
     * Each call handles one state step, and most steps set the state for the next call.
     */
    public final void update(long t) {
        switch (state) {
            case LOGO: {
                try {
                    // If any image fails to load, the rest stay null and logoMain is dropped too.
                    // The LOADING and WELCOME paints check logoMain before drawing.
                    logoMain = Image.createImage("/gui/" + screenSuffix + "/logo_m.png");
                    logoSide = Image.createImage("/gui/" + screenSuffix + "/logo_side.png");
                    logoBottom = Image.createImage("/gui/" + screenSuffix + "/logo_bottom.png");
                } catch (Exception e) {
                    logoMain = null;
                }
                // The 2000 ms wait in LOADING counts from here, after the logo images have loaded
                // or failed.
                startTime = System.currentTimeMillis();
                state = LOADING;
                break;
            }

            case LOADING: {
                // Stays in LOADING for at least 2000 ms; during that time paint shows the logo
                // background when it loaded.
                if (System.currentTimeMillis() - startTime >= 2000) {
                    state = WELCOME;
                    // load main font, always available
                    Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                            Font.SIZE_MEDIUM);
                    try {
                        // Strings load before fonts because WELCOME paint draws Strings.items[13].
                        // A load failure is only logged.
                        Strings.load("/lang/ru.lng");
                    } catch (Exception e) {
                        Log.print("Game::update - load *.lng file =  " + e);
                    }
                    try {
                        font =  BitmapFont.load("/font/font");
                        ((BitmapFont) font).resetSpacing(1);
                        ((BitmapFont) font).setSpaceWidth(2);
                        selectedFont =  BitmapFont.load("/font/font_b");
                        ((BitmapFont) selectedFont).resetSpacing(1);
                        ((BitmapFont) selectedFont).setSpaceWidth(2);
                        // titleFont starts as font, so it keeps that value if the wide font fails
                        // to load.
                        titleFont=font;
                        
                      // Screens 135 pixels wide or narrower get the font_ws variant of titleFont.
                      if (ScreenSize.width <= 135)  {
                        titleFont =  BitmapFont.load("/font/font_ws");
                        ((BitmapFont) titleFont).resetSpacing(1);
                        ((BitmapFont) titleFont).setSpaceWidth(2);
                      }
                      else {
                        titleFont =  BitmapFont.load("/font/font_w");
                        ((BitmapFont) titleFont).resetSpacing(1);
                      ((BitmapFont) titleFont).setSpaceWidth(2);
                      }
                    } catch (Exception e) {
                        // Only font falls back to the system font. selectedFont and titleFont keep
                        // whatever was loaded before the failure.
                        font = defaultFont;
                    }
                }
                break;
            }

            case WELCOME: {
                // WELCOME lasts one update call before initialization begins.
                state = INITIALIZING;
                break;
            }

            case INITIALIZING: {
                message = "";
                // The logo images are released here, so INIT_GR paint skips its top bar.
                logoMain = null;
                logoSide = null;
                logoBottom = null;
                playScreen = new GameController(this, canvas);
                menu = new PoemMakerScreen(this, canvas);
                // The state is INIT_GR while loadData and loadOptions run. INIT_GR's own update
                // case does nothing, so only this case moves it on to MENU.
                state = INIT_GR;

                try {
                    // An IOException is only printed. Arrays read before the failing resource stay
                    // filled, and the later ones stay null.
                    loadData();
                } catch (IOException e) {
                    e.printStackTrace();

                }
                // Runs after the menu exists and overwrites PoemMakerScreen.email only when the
                // stored record can be read.
                loadOptions();

                menu.highlightItem(0);
                state = MENU;
                break;
            }

            case MENU: {
                menu.update(t);
                break;
            }

            case GAME: {
                // Caps the frame time at 120000 before the int cast; for example, t = 200000 is
                // passed as 120000.
                if (t > 120000)
                {
                    t = 120000;
                }
                playScreen.update((int) t);

                break;
            }

            case RESTART: {
                state = GAME;
                break;
            }
            case INIT_GR: {

                break;
            }
        }
    }

    public final void paint(Graphics g) {
        // Every paint resets the clip to the full screen before drawing the current state.
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
        switch (state) {
            case LOGO: {
                break;
            }

            case LOADING: {
                if (logoMain != null) {
                    drawBackground(g);
                }
                break;
            }

            case WELCOME: {
                if (logoMain != null) {
                    drawBackground(g);
                }
                drawText(g, font, Strings.items[13],
                        ScreenSize.width >> 1, ScreenSize.height - 1, Graphics.BOTTOM | Graphics.HCENTER);
            }
            break;

            case MENU: {
                menu.paint(g);
                break;
            }

            case GAME: {
                playScreen.paint(g);
                break;
            }

            case RESTART: {
                g.setColor(0);
                g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                g.setColor(0xffffff);
                drawText(g, font, Strings.items[13], ScreenSize.width >> 1, ScreenSize.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                break;
            }

            case INIT_GR: {
                g.setColor(0xffffff);
                g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);

                 // In INIT_GR the top bar sits at y 0, but the INITIALIZING step has already set
                 // logoMain to null.
                 if (logoMain != null)
                 PoemMakerScreen.paintTopBar(g, logoMain, logoSide, 0);

                 // Strings.items[13] is drawn two text heights above the bottom edge, and message
                 // sits on the bottom line.
                 drawText(g, font, Strings.items[13], ScreenSize.width >> 1, ScreenSize.height -
                         (textHeight(font)<<1), Graphics.BOTTOM | Graphics.HCENTER);
                 drawText(g, font, message, ScreenSize.width >> 1, ScreenSize.height,
                         Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
        }
    }

    /**
     * Needs logoMain and logoBottom to be loaded; callers check only logoMain, which the LOGO
     * catch clears on any image failure. y centres the logo vertically. logoBottom tiles are
     * centred horizontally and run from the top down to y, then from y plus one tile height to one
     * tile past the bottom edge. For example, height 320, logo 120 and tile 20 give y = 100, with
     * tiles at 0 to 80 and at 120 to 320.
     */
    private static void drawBackground(Graphics g)
    {
      g.setColor(0xffffff);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
       int y = (ScreenSize.height - logoMain.getHeight()) / 2;
       int bottomLogoHeight = logoBottom.getHeight();

       // tile the bottom strip above and below the logo
       for(int i = 0; i < y; i += bottomLogoHeight)
        {
          g.drawImage(logoBottom,ScreenSize.width>>1,i,Graphics.TOP | Graphics.HCENTER);
        }

        for(int i = y +logoBottom.getHeight(); i <  ScreenSize.height + logoBottom.getHeight(); i += bottomLogoHeight)
        {
          g.drawImage(logoBottom,ScreenSize.width>>1,i,Graphics.TOP | Graphics.HCENTER);
        }
        // Drawn last, so the top bar covers the tiles around y.
        PoemMakerScreen.paintTopBar(g, logoMain, logoSide, y);
    }

      private static boolean recordStoreExists(String recordStoreName) {
    // listRecordStores returns null when the MIDlet suite owns no record stores.
    String[] names = RecordStore.listRecordStores();
    if (names == null) {
      return false;
    } else {
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(recordStoreName))
          return true;
      }
      return false;
    }
  }

    /**
     * The store holds one record, id 1, containing the email written with writeUTF. Existence is
     * checked before opening because openRecordStore(..., true) creates the store. A new store
     * gives its first added record id 1. Returns false and logs on any failure; the opened store
     * is closed on every path.
     */
    public static boolean saveOptions() {
      String recordStoreName = "rifmator_options_v1";
      boolean recordExists = recordStoreExists(recordStoreName);
    try {
      RecordStore rs = null;
      DataOutputStream outputData = null;
      ByteArrayOutputStream outputStream = null;

      rs = RecordStore.openRecordStore(recordStoreName, true);
                      if (rs == null) {
                    return false;
                }
      outputStream = new ByteArrayOutputStream();
      outputData = new DataOutputStream(outputStream);

      // A null email makes writeUTF throw; the catch below logs it and returns false.
      outputData.writeUTF(PoemMakerScreen.email);

      byte[] arr = outputStream.toByteArray();

      try {
        if (recordExists) {
          // An existing store is assumed to hold the email as record 1, which is overwritten in
          // place.
          rs.setRecord(1, arr, 0, arr.length);
        } else {
          rs.addRecord(arr, 0, arr.length);
        }
      } finally {
        rs.closeRecordStore();
      }

      outputData.close();
      outputStream.close();
            return true;
    } catch (Exception e) {
                Log.print("saveOptions() : " + e);
                return false;
    }
  }

    /**
     * Checks for the store first so that loading never creates an empty one. If the store exists
     * without record 1, the store is closed, the exception is logged and false is returned,
     * leaving email unchanged.
     */
    private static boolean loadOptions() {
                String filename = "rifmator_options_v1";

                if (recordStoreExists(filename)) {
                    try {
                        RecordStore file = null;
                        // Passing true creates nothing here, because the store's existence was
                        // checked above.
                        file = RecordStore.openRecordStore(filename, true);

                        if (file == null) {
                            return false;
                        }

                        //Load stored options

                        try {
                            byte[] arr = file.getRecord(1);


                            DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(arr));

                            // Reads the single UTF string written by saveOptions.
                            PoemMakerScreen.email=inputStream.readUTF();

                            inputStream.close();
                        } finally {
                            file.closeRecordStore();
                        }
                        return true;
                    } catch (Exception e) {
                 Log.print("loadOptions() : " + e);
                        return false;
                    }
                } else {
                    return false;
                }
            }

    public final void reset() {
        // Saves the email before the base scene is reset.
        saveOptions();
        super.reset();
    }

}
