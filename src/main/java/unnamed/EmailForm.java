/*
 * Edits the stored email address in a form prefilled from PoemMakerScreen.email. Selecting the
 * button item or the OK command runs saveEmail. saveEmail shows the canvas in full-screen again,
 * stores and persists the new value through GameCanvas.saveOptions, and sets the canvas state back
 * to MENU. It then opens one menu group and action when the value is unchanged and another when it
 * changed. Back returns to the canvas at menu group 0 without saving anything.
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

public final class EmailForm extends Form implements CommandListener, ItemCommandListener
{
    /**
     * The empty label and the 128-character cap limit what the user can type; the EMAILADDR
     * constraint picks the input mode.
     */
    private TextField emailField = new TextField("", null, 128, TextField.EMAILADDR);

    private StringItem actionItem;

    private Command okCommand;
    private Command backCommand;

    public EmailForm()
    {
        super(Strings.items[89]);

        // The stored email must fit the 128-character capacity, because setString throws when
        // given a longer value.
        emailField.setString(PoemMakerScreen.email);
        append(emailField);

       okCommand = new Command(Strings.items[24], Command.ITEM, 0);
        backCommand = new Command(Strings.items[16], Command.BACK, 0);

        append(new StringItem(null, Strings.items[90], Item.PLAIN));

        actionItem = new StringItem(null, Strings.items[81], Item.BUTTON);
        actionItem.setLayout(Item.LAYOUT_CENTER);
        actionItem.setItemCommandListener(this);
        // Making okCommand the button's default command routes selecting the button to
        // commandAction(Command, Item).
        actionItem.setDefaultCommand(okCommand);
        append(actionItem);

       addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);

        append(" ");
        delete(size() - 1);
    }

/* ---[ Обработчики событий ]------------------------------------------------------------------------------------ */

    public final void commandAction(Command command, Item item)
    {
        // Every command arriving from actionItem saves; the command itself is not checked.
        if (item == actionItem )
        {
            saveEmail();

        }
    }

    public final void commandAction(Command command, Displayable disp)
    {
        if (command == backCommand)
        {
            // Back discards the edited text, so PoemMakerScreen.email and the store keep their old
            // value.
            GameCanvas.menu.selectGroup(0);
            MIDlet.getDisplay().setCurrent(MIDlet.getCanvas());
            MIDlet.getCanvas().setFullScreenMode(true);

        }
        else if (command == okCommand)
        {
            saveEmail();

        }
    }

/* ---[ Личные методы ]---------------------------------------------------------------------------------------- */

    private void saveEmail()
    {
        MIDlet.getDisplay().setCurrent(MIDlet.getCanvas());
        MIDlet.getCanvas().setFullScreenMode(true);
        boolean changed=false;
       Log.print("Edit field:"+emailField.getString());
        Log.print("Current email:"+PoemMakerScreen.email);
        Log.print("Equals:"+PoemMakerScreen.email.equals(emailField.getString()));

        // Requires email to be non-null. changed records whether the edited value differs from the
        // stored one.
        if(!PoemMakerScreen.email.equals(emailField.getString()))changed=true;
        PoemMakerScreen.email=emailField.getString();
        
        // The record is rewritten even when the value is unchanged.
        GameCanvas.saveOptions();
        GameCanvas.state = GameCanvas.MENU;
        // The two outcomes open different menu groups and actions, chosen by the changed flag
        // computed before the assignment.
        if (changed==false){
            GameCanvas.menu.selectGroup(44);
            GameCanvas.menu.runAction(202, -1);
        }
        else{
            GameCanvas.menu.selectGroup(49);
            GameCanvas.menu.runAction(1008, -1);
        }
    }
}
