/*
 * Contract for a MIDlet run by TestingRuntime: it supplies the first screen and the listener
 * attached to every shown screen.
 */
package net.sf.quanotro;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public abstract class TestingSuite extends MIDlet
{
    public abstract Displayable getMainScreen();
    public abstract CommandListener getCommandListener();
}
