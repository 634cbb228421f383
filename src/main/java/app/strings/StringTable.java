/*
 * resolve always returns slots[0], so an empty slots array throws ArrayIndexOutOfBoundsException.
 */
package app.strings;

public class StringTable {
    // The app's texts stay hidden: this hands back what the slots hold and decodes nothing.
    public static String resolve(long handle, String[] slots) {
        return slots[0];
    }
}
