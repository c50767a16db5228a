package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordLog {
    /**
     * Opens the "MIDPLog" store, creating it when absent, and closes it again; the parameters
     * are not kept.
     */
    public RecordLog (int maxSize, boolean timestamp, boolean wordwrap) throws RecordStoreException {
    	RecordStore recordStore;
    	try {
                recordStore = RecordStore.openRecordStore("MIDPLog", false);
        } catch (RecordStoreNotFoundException e) {
                recordStore = RecordStore.openRecordStore("MIDPLog", true);
        }
    	recordStore.closeRecordStore();
    }
	
}
