/*
 * Asks for a phone number, normalizes it to start with '+' and stores it in
 * PoemMakerScreen.phonePrefix. The OK command and the centred button item both call savePhone.
 * savePhone shows the canvas in full-screen again, sets the canvas state to MENU and starts a menu
 * action. Back returns to the canvas at menu group 0 and leaves phonePrefix unchanged. Unlike the
 * email form, nothing here writes the value to the record store.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import ru.newedge.general.MIDlet;

public final class PhoneForm extends Form implements CommandListener, ItemCommandListener
{
    /**
     * Input is limited to 15 characters, and the PHONENUMBER constraint picks the input mode.
     */
    private TextField phoneField = new TextField(Strings.items[27], null, 15, TextField.PHONENUMBER);

    private StringItem actionItem;

    private Command okCommand;
    private Command backCommand;

    public PhoneForm()
    {
        super(Strings.items[7]);

        append(phoneField);

        okCommand = new Command(Strings.items[11], Command.ITEM, 0);
        backCommand = new Command(Strings.items[16], Command.BACK, 0);

        // The button shares okCommand's label, and its default command routes selection to
        // commandAction(Command, Item).
        actionItem = new StringItem(null, Strings.items[11], Item.BUTTON);
        actionItem.setLayout(Item.LAYOUT_CENTER);
        actionItem.setItemCommandListener(this);
        actionItem.setDefaultCommand(okCommand);
        append(actionItem);

        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);

        append(" ");
        delete(size() - 1);
    }

    public final void commandAction(Command command, Item item)
    {
        // Every command arriving from actionItem saves; the command itself is not checked.
        if (item == actionItem )
        {
            savePhone();
        }
    }

    public final void commandAction(Command command, Displayable disp)
    {
        if (command == backCommand)
        {
            // Back leaves phonePrefix as it was.
            GameCanvas.menu.selectGroup(0);
            MIDlet.getDisplay().setCurrent(MIDlet.getCanvas());
            MIDlet.getCanvas().setFullScreenMode(true);
        }
        else if (command == okCommand)
        {
            savePhone();
        }
    }

    private void savePhone()
    {
        MIDlet.getDisplay().setCurrent(MIDlet.getCanvas());
        MIDlet.getCanvas().setFullScreenMode(true);
        PoemMakerScreen.phonePrefix = phoneField.getString();
        // "79001234567" becomes "+79001234567", a number that already starts with '+' is kept, and
        // empty input becomes "+".
        if (!PoemMakerScreen.phonePrefix.startsWith("+"))
            PoemMakerScreen.phonePrefix = "+" + PoemMakerScreen.phonePrefix;
        // The state returns to MENU before the action starts, so the canvas updates the menu
        // again.
        GameCanvas.state = GameCanvas.MENU;
        GameCanvas.menu.startAction(204, -1);
    }
}
