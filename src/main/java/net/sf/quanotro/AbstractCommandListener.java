/*
 * Supplies the default command handling shared by the suite's listeners, where an EXIT command
 * ends the application through TestingRuntime.exitApp.
 */
package net.sf.quanotro;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public abstract class AbstractCommandListener implements CommandListener
{
    public void commandAction( Command command, Displayable screen )
    {
        switch( command.getCommandType() )
        {
            case Command.EXIT:
                TestingRuntime.exitApp();
                break;
        }
    }
}
