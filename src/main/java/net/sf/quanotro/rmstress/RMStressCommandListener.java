/*
 * Dispatches stress test commands by type and casts the screen to the class that carries that
 * type. OK comes from MainScreen and starts a new test screen sharing its results, while BACK and
 * CANCEL come from RMStressTestScreen. Other types, such as EXIT, go to the base class.
 */
package net.sf.quanotro.rmstress;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.quanotro.AbstractCommandListener;
import net.sf.quanotro.TestingRuntime;

public class RMStressCommandListener extends AbstractCommandListener
{
    public RMStressCommandListener()
    {
    }

    public void commandAction( Command command, Displayable screen )
    {
        switch( command.getCommandType() )
        {
            case Command.BACK:
                TestingRuntime.showScreen( ( (RMStressTestScreen)screen ).getMainScreen() );
                break; 
            case Command.OK:
                RMStressTestScreen testScreen = new RMStressTestScreen( (MainScreen)screen, ( (MainScreen)screen ).getResults() );
                testScreen.start();
                break;
            case Command.CANCEL:
                ( (RMStressTestScreen)screen ).stop();
                break;
            default:
                super.commandAction( command, screen );
        }
    }
}
