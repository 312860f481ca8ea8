package net.sf.quanotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.ExtendedRecordListener;
import org.microemu.util.MemoryRecordStoreManager;

import net.sf.quanotro.rmstress.MainScreen;
import net.sf.quanotro.rmstress.RMStressTestScreen;

/**
 * Starts the real RMStress in MicroEmulator, without a window, and drives it through its own
 * command listener.
 */
public class RMStressTest
{
    private RMStress midlet;

    /**
     * A phone loads the suite's classes anew at each launch; the system class loader keeps them,
     * so the screen that TestingRuntime remembers is cleared before each launch.
     */
    @Before
    public void launch() throws Exception
    {
        Field currentScreen = TestingRuntime.class.getDeclaredField( "currentScreen" );
        currentScreen.setAccessible( true );
        currentScreen.set( null, null );
        Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", RMStress.class.getName() } );
        midlet = (RMStress)MIDletBridge.getCurrentMIDlet();
        waitFor( MainScreen.class );
    }

    @Test
    public void launchShowsTheMainScreen() throws Exception
    {
        assertEquals( "RMStress", current().getTitle() );
    }

    @Test
    public void runReportsEachPhaseAndDeletesItsStores() throws Exception
    {
        MainScreen mainScreen = (MainScreen)current();
        listen( new StoreListener() );
        Alert alert = run();

        assertEquals( "Test Complete", alert.getTitle() );
        assertTrue( alert.getString(), alert.getString().matches( "Testing took \\d+ms\\.\\.\\." ) );
        assertEquals( 4, mainScreen.size() );
        String[] phases = { "Store creation: ", "Writing to store: ", "Reading from store: ", "Store deletion:" };
        for( int index = 0; index < phases.length; index ++ )
            assertTrue( mainScreen.getString( index ), mainScreen.getString( index ).startsWith( phases[index] ) );
        assertEquals( new ArrayList<String>(), stores() );
    }

    @Test
    public void runFirstDeletesOnlyTheStoresOfAnEarlierRun() throws Exception
    {
        RecordStore.openRecordStore( "RMStressStore7", true ).closeRecordStore();
        RecordStore.openRecordStore( "Other", true ).closeRecordStore();
        List<String> events = new ArrayList<String>();
        listen( new StoreListener()
        {
            void heard( int type, String storename )
            {
                events.add( type + " " + storename );
            }
        } );

        run();

        // Cleanup deletes the leftover store before creation opens any store.
        assertEquals( ExtendedRecordListener.RECORDSTORE_DELETE + " RMStressStore7", events.get( 0 ) );
        assertEquals( Arrays.asList( "Other" ), stores() );
    }

    @Test
    public void runCompletesWhenTheFirstStoreCannotBeOpened() throws Exception
    {
        MainScreen mainScreen = (MainScreen)current();
        // The device has no room for RMStressStore0, so creation, writing and reading fail to open it.
        ( (Common)MIDletBridge.getMicroEmulator() ).setRecordStoreManager( new MemoryRecordStoreManager()
        {
            public RecordStore openRecordStore( String storename, boolean create ) throws RecordStoreNotFoundException
            {
                if( storename.equals( "RMStressStore0" ) )
                    throw new RecordStoreNotFoundException( "no room for " + storename );
                return super.openRecordStore( storename, create );
            }
        } );
        listen( new StoreListener() );

        send( Command.OK );

        waitUntil( () -> current() instanceof Alert && ( (Alert)current() ).getTitle().equals( "Test Complete" ) );
        assertEquals( 4, mainScreen.size() );
        assertEquals( new ArrayList<String>(), stores() );
    }

    @Test
    public void cancelEndsTheRunAfterTheCurrentPhase() throws Exception
    {
        MainScreen mainScreen = (MainScreen)current();
        atFirstStoreOpen( () -> sendOnTestScreen( Command.CANCEL ) );

        run();

        // Creation finished; deletion never ran.
        assertEquals( 100, stores().size() );
        assertEquals( 4, mainScreen.size() );
    }

    @Test
    public void backShowsTheMainScreenWhileTheRunGoesOn() throws Exception
    {
        MainScreen mainScreen = (MainScreen)current();
        Displayable[] shown = new Displayable[1];
        atFirstStoreOpen( () ->
        {
            sendOnTestScreen( Command.BACK );
            shown[0] = waitFor( MainScreen.class );
        } );

        run();

        assertSame( mainScreen, shown[0] );
        assertEquals( 4, mainScreen.size() );
    }

    @Test
    public void exitDestroysTheMidletAndShowsTheLauncher() throws Exception
    {
        send( Command.EXIT );

        assertNull( MIDletBridge.getMIDletContext( midlet ) );
        assertTrue( MIDletBridge.getCurrentMIDlet() instanceof Launcher );
    }

    @Test
    public void resumeShowsTheLastShownScreen() throws Exception
    {
        Displayable shown = current();
        MIDletAccess access = MIDletBridge.getMIDletAccess( midlet );

        access.pauseApp();
        access.startApp();
        settle();

        assertSame( shown, current() );
    }

    /**
     * Sends Start on the main screen and waits for the alert that ends the run.
     */
    private Alert run()
    {
        send( Command.OK );
        return (Alert)waitFor( Alert.class );
    }

    /**
     * Sends a command once the test screen, which the display shows after the run has begun, is
     * current.
     */
    private void sendOnTestScreen( int type )
    {
        waitFor( RMStressTestScreen.class );
        send( type );
    }

    /**
     * Sends the current screen's own command of the given type through the MIDlet's listener.
     */
    private void send( int type )
    {
        Displayable screen = current();
        try
        {
            Method getCommands = Displayable.class.getDeclaredMethod( "getCommands" );
            getCommands.setAccessible( true );
            for( Object command : (Vector<?>)getCommands.invoke( screen ) )
                if( ( (Command)command ).getCommandType() == type )
                {
                    midlet.getCommandListener().commandAction( (Command)command, screen );
                    return;
                }
        }
        catch( ReflectiveOperationException error )
        {
            throw new AssertionError( error );
        }
        fail( "no command of type " + type + " on " + screen );
    }

    private Displayable current()
    {
        return Display.getDisplay( midlet ).getCurrent();
    }

    /**
     * Waits until the display's events are handled.
     */
    private void settle()
    {
        CountDownLatch handled = new CountDownLatch( 1 );
        Display.getDisplay( midlet ).callSerially( handled::countDown );
        waitUntil( () -> handled.getCount() == 0 );
    }

    private Displayable waitFor( Class<?> type )
    {
        waitUntil( () -> type.isInstance( current() ) );
        return current();
    }

    private void waitUntil( BooleanSupplier condition )
    {
        long deadline = System.currentTimeMillis() + 30000;
        while( !condition.getAsBoolean() && System.currentTimeMillis() < deadline )
            LockSupport.parkNanos( 20000000 );
        assertTrue( "current: " + current(), condition.getAsBoolean() );
    }

    private static List<String> stores()
    {
        String[] names = RecordStore.listRecordStores();
        return names == null ? new ArrayList<String>() : Arrays.asList( names );
    }

    private static void listen( ExtendedRecordListener listener )
    {
        MIDletBridge.getRecordStoreManager().setRecordListener( listener );
    }

    /**
     * Runs the action in the run's own thread when it opens its first store: creation has begun.
     */
    private void atFirstStoreOpen( Runnable action )
    {
        listen( new StoreListener()
        {
            private boolean done;

            void heard( int type, String storename )
            {
                if( type == ExtendedRecordListener.RECORDSTORE_OPEN && !done )
                {
                    done = true;
                    action.run();
                }
            }
        } );
    }

    /**
     * Hears only the events of whole stores. MicroEmulator shows a screen a moment after it is
     * set, but an alert at once, so a quick run's alert would be covered by the test screen that
     * Start set; the run's first store event therefore waits until the display has shown it.
     */
    private class StoreListener implements ExtendedRecordListener
    {
        private boolean settled;

        public void recordStoreEvent( int type, long timestamp, String storename )
        {
            if( !settled )
            {
                settled = true;
                settle();
            }
            heard( type, storename );
        }

        /**
         * Hears a store event once the display has shown the test screen.
         */
        void heard( int type, String storename )
        {
        }

        public void recordEvent( int type, long timestamp, RecordStore store, int recordId )
        {
        }

        public void recordAdded( RecordStore store, int recordId )
        {
        }

        public void recordChanged( RecordStore store, int recordId )
        {
        }

        public void recordDeleted( RecordStore store, int recordId )
        {
        }
    }
}
