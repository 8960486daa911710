/*
 * Reads saved scores from one named record store. readScores opens it, decodes record 1 as twenty
 * big-endian ints and closes it, while getRecordCount opens it only to count its records. Both
 * calls create the store if it is absent and print a message on failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage
{
    public RecordStore store;

    public final int[] readScores(int start, int end)
    {
        ByteArrayInputStream stream = null;
        DataInputStream data = null;
        int scores[];
        // Twenty slots are always returned; any not read before a failure stay 0.
        scores = new int[20];
        try
        {
            // Passing true creates the store when it doesn't exist; getRecord(1) then fails
            // because a new store has no records, and the zero-filled array is returned.
            store = RecordStore.openRecordStore("jjj", true);
            byte bytes[] = store.getRecord(1);
            stream = new ByteArrayInputStream(bytes);
            data = new DataInputStream(stream);
            for(int i = 0; i < scores.length; i++)
            {
                scores[i] = data.readInt();
                System.out.println("\u8BFB\u53D6\u6570\u636E\uFF1A" + scores[i]);
            }

            data.close();
            stream.close();
            store.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println("\u6253\u5F00\u4ED3\u5E93\u51FA\u9519");
            // A failed read still closes the store it opened.
            try
            {
                store.closeRecordStore();
            }
            catch(Exception closeError)
            {
            }
        }
        return scores;
    }

    public final int getRecordCount()
    {
        int count = 0;
        try
        {
            store = RecordStore.openRecordStore("jjj", true);
            count = store.getNumRecords();
            store.closeRecordStore();
        }
        catch(RecordStoreException recordStoreException)
        {
            System.out.println("\u83B7\u53D6\u8BB0\u5F55\u96C6\u4E2A\u6570\u51FA\u9519");
        }
        return count;
    }

}
