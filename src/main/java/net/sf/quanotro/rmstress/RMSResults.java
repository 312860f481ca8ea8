package net.sf.quanotro.rmstress;

/**
 * The timings of one test run: the total milliseconds of each phase, with the number of stores
 * and records that the run works on.
 */
public class RMSResults
{
    /** the number of stores created and deleted */
    private int stores;

    /** the number of records written and read */
    private int records;

    /** the total milliseconds of each phase */
    private long create;
    private long write;
    private long read;
    private long delete;

    /**
     * @param stores the number of stores that a run creates and deletes
     * @param records the number of records that a run writes and reads
     */
    public RMSResults( int stores, int records )
    {
        this.stores = stores;
        this.records = records;
    }

    /**
     * @return the number of stores that a run creates and deletes
     */
    public int getStores()
    {
        return stores;
    }

    /**
     * @return the number of records that a run writes and reads
     */
    public int getRecords()
    {
        return records;
    }

    /**
     * @return the milliseconds that store creation took
     */
    public long getCreate()
    {
        return create;
    }

    /**
     * @param create the milliseconds that store creation took
     */
    public void setCreate( long create )
    {
        this.create = create;
    }

    /**
     * @return the milliseconds that writing the records took
     */
    public long getWrite()
    {
        return write;
    }

    /**
     * @param write the milliseconds that writing the records took
     */
    public void setWrite( long write )
    {
        this.write = write;
    }

    /**
     * @return the milliseconds that reading the records took
     */
    public long getRead()
    {
        return read;
    }

    /**
     * @param read the milliseconds that reading the records took
     */
    public void setRead( long read )
    {
        this.read = read;
    }

    /**
     * @return the milliseconds that store deletion took
     */
    public long getDelete()
    {
        return delete;
    }

    /**
     * @param delete the milliseconds that store deletion took
     */
    public void setDelete( long delete )
    {
        this.delete = delete;
    }

    /**
     * @param total the milliseconds of a phase over all stores
     * @return the milliseconds per store, with its fraction
     */
    public double getAverageForStores( long total )
    {
        return (double)total / stores;
    }

    /**
     * @param total the milliseconds of a phase over all records
     * @return the milliseconds per record, with its fraction
     */
    public double getAverageForRecords( long total )
    {
        return (double)total / records;
    }
}
