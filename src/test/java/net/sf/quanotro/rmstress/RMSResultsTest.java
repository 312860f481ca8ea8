/*
 * Checks that each average divides a phase total by its own count and keeps the fraction.
 */
package net.sf.quanotro.rmstress;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RMSResultsTest
{
    @Test
    public void averagesKeepTheirFractionAndDivideByTheirOwnCount()
    {
        RMSResults results = new RMSResults( 100, 50 );

        // 178 over 100 stores gives 1.78, and over 50 records 3.56; integer division would give 1
        // and 3.
        assertEquals( 1.78, results.getAverageForStores( 178 ), 0 );
        assertEquals( 3.56, results.getAverageForRecords( 178 ), 0 );
    }
}
