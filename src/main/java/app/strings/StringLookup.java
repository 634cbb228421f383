/*
 * Turns a long handle into a string via StringTable and the shared slots.
 */
package app.strings;

public class StringLookup {
    public static final String[] slots = new String[1];
    static {
        // Runs once at class load, before any lookup call.
        slots[0] = "";
    }
    public static String lookup(long handle) { return StringTable.resolve(handle, slots); }
}
