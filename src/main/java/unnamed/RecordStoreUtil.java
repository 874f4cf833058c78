package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * RMS access wrapper. This class allows us to easily save and load data from the record store.
 *
 */
public class RecordStoreUtil {

	/**
	 * Saves the bytes as the first record in the store referred to by name,
	 * adding the record if it does not exist yet.
	 *
	 */
	public static void saveRecord(byte[] data, String name) throws RecordStoreException {
		// Record IDs start at 1, so the first record added to an empty store gets ID 1. Updating
		// ID 1 in a store that has no records throws InvalidRecordIDException, and the handler
		// below adds the record instead.
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name,true);
			store.setRecord(1,data,0,data.length);
			store.closeRecordStore();
		}
		catch(InvalidRecordIDException e) {
			// The store opened above is still open here. MIDP counts repeated opens of the same
			// store, so the close in finally balances that first open.
			try {
				store = RecordStore.openRecordStore(name,true);
				store.addRecord(data,0,data.length);
				store.closeRecordStore();
			}
			catch(RecordStoreFullException e2) {
				throw new RecordStoreException("RecordStore full trying to save " + name + "\n\n" + e2.toString());
			}
			catch(RecordStoreNotFoundException e2) {
				throw new RecordStoreException("RecordStore not found trying to save " + name + "\n\n" + e2.toString());
			}
			catch(RecordStoreNotOpenException e2) {
				throw new RecordStoreException("RecordStore not open trying to save " + name + "\n\n" + e2.toString());
			}
			finally {
				try {
					store.closeRecordStore();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		}
		catch(RecordStoreFullException e) {
			throw new RecordStoreException("RecordStore full trying to update " + name + "\n\n" + e.toString());
		}
		catch(RecordStoreNotFoundException e) {
			throw new RecordStoreException("RecordStore not found trying to update " + name + "\n\n" + e.toString());
		}
		catch(RecordStoreNotOpenException e) {
			throw new RecordStoreException("RecordStore not open trying to update " + name + "\n\n" + e.toString());
		}
	} // saveRecord(byte[], String)

	/**
	 * Loads the record in store referred to by name
	 *
	 */
	public static byte[] loadRecord(String name) throws RecordStoreException {
		byte[] data = null;
		RecordStore store = null;
		try {
			// Opening with create set to true means loading a missing name creates an empty store
			// and returns null.
			store = RecordStore.openRecordStore(name,true);
	
			// Only record ID 1 is read. An empty store returns null.
			if(store.getNumRecords() > 0) {
				data = store.getRecord(1);
			}
			store.closeRecordStore();
			return data;
		}
		catch(RecordStoreException e) {
			try {
				if(store != null) store.closeRecordStore();
			}
			catch(RecordStoreException e2) {
				throw e2;
			}
			throw e;
		}
	} // loadRecord(String)

	/**
	 * Returns true if a given record exists in the store.
	 *
	 */
	public static boolean exists(String name) {
		// This matches a store name, not a record. The list is null when the suite owns no stores.
		String[] names = RecordStore.listRecordStores();
		if(names == null) return false;
		for(int i = 0; i < names.length; i ++) {
			if(names[i].equals(name)) return true;
		}
		return false;
	} // exists(String)
}
