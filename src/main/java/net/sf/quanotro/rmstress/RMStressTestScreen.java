/*
 * Runs the record store stress test on its own thread while showing a progress gauge. start shows
 * this form and launches run. run first deletes leftover stores with the test prefix, then steps
 * through the create, write, read and delete phases in order, storing each phase's time in the
 * shared RMSResults. stop sets the flag that ends the phase loop, and errors are shown as alerts
 * over the main screen while the run goes on.
 */
package net.sf.quanotro.rmstress;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.sf.quanotro.TestingRuntime;

/**
 * Stress testing screen.
 */
public class RMStressTestScreen extends Form implements Runnable
{
    /**
     * Every store this test creates or deletes starts with this prefix, e.g. ROOT_STORENAME + 3
     * gives "RMStressStore3".
     */
    private static final String ROOT_STORENAME = "RMStressStore";

    /**
     * Phases must be numbered 0 to 3 in this order because run increments the counter after each
     * one; 4 reaches the default case and ends the loop.
     */
    private static final int TEST_CREATE = 0;
    private static final int TEST_WRITE  = TEST_CREATE + 1;
    private static final int TEST_READ   = TEST_WRITE  + 1;
    private static final int TEST_DELETE = TEST_READ   + 1;

    /**
     * Each written record is this same 1 KB block; its random contents are filled once, when the
     * class loads.
     */
    private static final byte[] RECORD   = new byte[1024];

    static
    {
        Random random = new Random();
        for( int index = 0; index < RECORD.length; index ++ )
            RECORD[index] = (byte)random.nextInt();
    }

    private Command cancel
            = new Command( "Cancel", Command.CANCEL, 1 ) ;
    private Command back
            = new Command( "Back", Command.BACK, 1 ) ;
    private Gauge progress
            = new Gauge( "", false, 100, 0 );

    /**
     * Set by stop on the command thread and read by the worker in run; start clears it before the
     * thread begins.
     */
    private boolean  done;
    private MainScreen mainScreen;
    private RMSResults results;

    public RMStressTestScreen( MainScreen mainScreen, RMSResults results )
    {
        super( "Testing..." );

        this.mainScreen = mainScreen;
        this.results = results;

        append( progress );
        addCommand( cancel );
        addCommand( back );
    }

    private void closeStore( RecordStore store )
    {
        // null when openStore failed: then there is no store to close.
        if( store == null )
            return;
        try
        {
            store.closeRecordStore();
        }
        catch( RecordStoreException error )
        {
            handleError( error );
        }
    }

    public MainScreen getMainScreen()
    {
        return mainScreen;
    }

    /**
     * Showing the alert also makes the main screen the one behind it, while the worker thread
     * keeps going.
     */
    private void handleError( Exception error )
    {
        TestingRuntime.showError( error.getMessage(), mainScreen );
    }

    /**
     * Opens the store, creating it if it is absent; on failure it shows the error and returns
     * null, which callers must check.
     */
    private RecordStore openStore( String storename )
    {
        RecordStore result = null;

        try
        {
            result = RecordStore.openRecordStore( storename, true );
        }
        catch( RecordStoreException error )
        {
            handleError( error );
        }

        return result;
    }

    public void run()
    {
        testCleanup();

        long time = System.currentTimeMillis();
        int test = TEST_CREATE;

        // If stop sets done mid-phase, that phase still finishes, but the later phases do not run
        // and their entries in results are not updated.
        while( !done )
        {
            switch( test )
            {
                case TEST_CREATE:
                    testCreateStores();
                    break;
                case TEST_WRITE:
                    testWriteToStores();
                    break;
                case TEST_READ:
                    testReadFromStores();
                    break;
                case TEST_DELETE:
                    testDeleteStores();
                    break;
                default:
                    done = true;
            }

            test ++;
        }

        time = System.currentTimeMillis() - time;

        removeCommand( cancel );
        mainScreen.showResults();

        // The info alert returns to the main screen, which now lists the appended results.
        TestingRuntime.showInfo( "Test Complete", "Testing took " + time + "ms...", mainScreen );
    }

    public void start()
    {
        // The form is shown before the thread starts, so the gauge is on screen when the first
        // phase updates it.
        TestingRuntime.showScreen( this );

        done = false;
        new Thread( this ).start();
    }

    public void stop()
    {
        done = true;
    }

    /**
     * Clean up RMS stores.
     */
    private void testCleanup()
    {
        String[] storenames = RecordStore.listRecordStores();
        // null when the suite has no stores yet: then there is nothing to clean up.
        if( storenames == null )
            return;
        progress.setLabel( "Setting up..." );
        progress.setMaxValue( storenames.length );
        progress.setValue( 0 );

        // Only names with the test prefix are deleted, e.g. RMStressStore7 but not Other. This
        // means the write phase starts from an empty store 0.
        for( int index = 0; index < storenames.length; index ++ )
        {
            progress.setValue( index + 1 );
            String storename = storenames[index];
            if( storename.startsWith( ROOT_STORENAME ) )
                deleteStore( storename );
        }
    }

    private void deleteStore( String storename )
    {
        try
        {
            RecordStore.deleteRecordStore( storename );
        }
        catch( RecordStoreException error )
        {
            TestingRuntime.showError( error.getMessage(), mainScreen );
        }
    }

    private void testCreateStores()
    {
        progress.setLabel( "Creating " + results.getStores() + " stores..." );
        progress.setMaxValue( results.getStores() );
        progress.setValue( 0 );

        long time = System.currentTimeMillis();

        // Opening with create set to true makes stores RMStressStore0 up to one less than the
        // store count; the timed span covers both open and close.
        for( int index = 0; index < results.getStores(); index ++ )
        {
            progress.setValue( index + 1 );
            RecordStore store = openStore( ROOT_STORENAME + index );
            closeStore( store );
        }

        results.setCreate( System.currentTimeMillis() - time );
    }

    private void testDeleteStores()
    {
        progress.setLabel( "Deleting " + results.getStores() + " stores..." );
        progress.setMaxValue( results.getStores() );
        progress.setValue( 0 );

        long time = System.currentTimeMillis();

        // Deletes the names the create phase made; a missing name gives an error alert rather than
        // stopping the loop.
        for( int index = 0; index < results.getStores(); index ++ )
        {
            progress.setValue( index + 1 );
            deleteStore( ROOT_STORENAME + index );
        }

        results.setDelete( System.currentTimeMillis() - time );
    }

    private void testReadFromStores()
    {
        progress.setLabel( "Reading " + results.getRecords() + " records..." );
        progress.setMaxValue( results.getStores() );
        progress.setValue( 0 );

        // Only store 0 is read, since the write phase fills that store alone.
        RecordStore store = openStore( ROOT_STORENAME + "0" );
        // When the store did not open, nothing is read and the phase counts no time.
        if( store == null )
        {
            results.setRead( 0 );
            return;
        }

        long time = System.currentTimeMillis();

        try
        {
            int index = 0;
            // With no filter and no comparator, every record is visited; false means the
            // enumeration does not track later changes.
            RecordEnumeration enumerator = store.enumerateRecords( null, null, false );
            while( enumerator.hasNextElement() )
            {
                progress.setValue( index ++ );
                enumerator.nextRecord();
            }
            enumerator.destroy();
        }
        catch( RecordStoreException error )
        {
            handleError( error );
        }

        // Opening and closing fall outside the timed span, so the read time covers only the
        // enumeration.
        time = System.currentTimeMillis() - time;

        closeStore( store );

        results.setRead( time );
    }

    private void testWriteToStores()
    {
        progress.setLabel( "Creating " + results.getRecords() + " records..." );
        progress.setMaxValue( results.getStores() );
        progress.setValue( 0 );

        RecordStore store = openStore( ROOT_STORENAME + "0" );
        // As in reading, a store that did not open gets nothing and the phase counts no time.
        if( store == null )
        {
            results.setWrite( 0 );
            return;
        }

        long time = System.currentTimeMillis();
        try
        {
            int max = results.getRecords();
            // Each record adds RECORD.length bytes, so 100 records give 102400 bytes; the first
            // failed add ends the loop, and the time up to it is kept.
            for( int index = 0; index < max; index ++ )
            {
                progress.setValue( index + 1 );
                store.addRecord( RECORD, 0, RECORD.length );
            }
        }
        catch( RecordStoreException error )
        {
            handleError( error );
        }

        time = System.currentTimeMillis() - time;

        closeStore( store );

        results.setWrite( time );
    }
}
