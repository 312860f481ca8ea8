/*
 * MIDlet that launches the record store stress test. The constructor registers this object with
 * TestingRuntime, which startApp then uses to show the main screen (a new MainScreen) with the one
 * RMStressCommandListener kept in a field attached. Pausing and destroying do nothing.
 */
package net.sf.quanotro;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

import net.sf.quanotro.rmstress.MainScreen;
import net.sf.quanotro.rmstress.RMStressCommandListener;

public class RMStress extends TestingSuite
{
    private CommandListener commandListener = new RMStressCommandListener();

    public RMStress()
    {
        TestingRuntime.setInstance( this );
    }

    protected void startApp() throws MIDletStateChangeException
    {
        TestingRuntime.startApp();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp( boolean unconditional ) throws MIDletStateChangeException
    {
    }

    public Displayable getMainScreen()
    {
        return new MainScreen();
    }

    public CommandListener getCommandListener()
    {
        return commandListener;
    }
}
