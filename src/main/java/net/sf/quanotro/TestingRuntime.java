/*
 * Keeps the running suite and the displayed screen in static fields and routes screen changes
 * through them. setInstance must run before any other method, since each of those calls into the
 * instance. startApp shows the main screen on first start and the saved screen on resume. Alerts
 * record the screen behind them, so a resume returns there.
 */
package net.sf.quanotro;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class TestingRuntime
{
    /** the only instance of the test (nb:  global scoping!) */
    private static TestingSuite instance = null;

    /** the current screen that the display is showing */
    private static Displayable currentScreen;

    static void setInstance( TestingSuite instance )
    {
        TestingRuntime.instance = instance;
    }

    static void startApp()
    {
        if( currentScreen == null )
            showScreen( instance.getMainScreen() );
        else
            showCurrentScreen();
    }

    public static void exitApp()
    {
        instance.notifyDestroyed();
    }

    public static void showScreen( Displayable screen )
    {
        currentScreen = screen;
        // Every screen shown this way gets the suite's single listener, so its commands reach the
        // same handler.
        screen.setCommandListener( instance.getCommandListener() );
        showCurrentScreen();
    }

    private static void showCurrentScreen()
    {
        Display.getDisplay( instance ).setCurrent( currentScreen );
    }

    public static void showError( String message, Displayable screen )
    {
        showAlert( AlertType.ERROR, "ERROR", message, screen );
    }

    public static void showInfo( String title, String message, Displayable screen )
    {
        showAlert( AlertType.INFO, title, message, screen );
    }

    private static void showAlert( AlertType type, String title, String message, Displayable screen )
    {
        currentScreen = screen;

        Alert alert = new Alert( title, message, null, type );
        // FOREVER keeps the alert up until the user dismisses it, after which the display moves to
        // screen.
        alert.setTimeout( Alert.FOREVER );
        Display.getDisplay( instance ).setCurrent( alert, screen );
    }
}
