/*
 * Keeps objects in insertion order in one ArrayList: every add-style method appends to its end and
 * every get-style method indexes into that same list, so they can be mixed freely.
 */
package macromedia.mysqlutil;

import java.util.ArrayList;

/**
 * A growable list of objects; addItem/append and getItem/itemAt are the same as add and get.
 */
public class ObjectList {

    private static String footprint = "$Revision: #1 $";

    /**
     * Untyped, so duplicates and null entries are kept as given.
     */
    private ArrayList items = new ArrayList();

    public void add(Object item) {
        items.add(item);
    }

    public void addItem(Object item) {
        items.add(item);
    }

    public void append(Object item) {
        items.add(item);
    }

    /**
     * An index below 0 or not below size() throws IndexOutOfBoundsException.
     */
    public Object get(int index) {
        return items.get(index);
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    public Object itemAt(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
