/*
 * Implicit list that serves as the start screen, with Start (OK) and Exit (EXIT) commands, and
 * that also shows the timings of a finished run. It owns the RMSResults that a test screen fills,
 * and showResults turns them into text items.
 */
package net.sf.quanotro.rmstress;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public class MainScreen extends List
{
    private RMSResults results = new RMSResults( 100, 100 );

    public MainScreen()
    {
        super( "RMStress", List.IMPLICIT );
        addCommand( new Command( "Start", Command.OK, 1 ) );
        addCommand( new Command( "Exit", Command.EXIT, 99 ) );
    }

    public RMSResults getResults()
    {
        return results;
    }

    /**
     * Each call appends four more items without removing earlier ones: one line per phase, giving
     * its total time and the per-store or per-record average.
     */
    public void showResults()
    {
        append( new StringBuffer().append( "Store creation: " ).append( results.getCreate() ).append( "ms [" ).append( results.getAverageForStores( results.getCreate() ) ).append( "ms/store]" ).toString(), null );

        append( new StringBuffer().append( "Writing to store: " ).append( results.getWrite() ).append( "ms [" ).append( results.getAverageForRecords( results.getWrite() ) ).append( "ms/record]" ).toString(), null );

        append( new StringBuffer().append( "Reading from store: " ).append( results.getRead() ).append( "ms [" ).append( results.getAverageForRecords( results.getRead() ) ).append( "ms/record]" ).toString(), null );

        append( new StringBuffer().append( "Store deletion:" ).append( results.getDelete() ).append( "ms [" ).append( results.getAverageForStores( results.getDelete() ) ).append( "ms/store]" ).toString(), null );
    }
}
