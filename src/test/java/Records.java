/*
 * Returns the text of record 1 of a named store, or null when the store is missing or empty; other
 * record store errors fail the test.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/** Reads what the game saved in its record stores. */
final class Records {
  static String read(String name) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, false);
      try {
        return store.getNumRecords() == 0 ? null : new String(store.getRecord(1));
      } finally {
        store.closeRecordStore();
      }
    } catch (RecordStoreNotFoundException e) {
      return null;
    } catch (RecordStoreException e) {
      throw new AssertionError(e);
    }
  }
}
