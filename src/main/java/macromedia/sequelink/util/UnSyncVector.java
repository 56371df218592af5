package macromedia.sequelink.util;

import java.util.ArrayList;

/**
 * An unsynchronized vector: the element methods of java.util.Vector on an ArrayList.
 */
public class UnSyncVector extends ArrayList {

    public UnSyncVector() {
	super();
    }

    public UnSyncVector(int initialCapacity) {
	super(initialCapacity);
    }

    public void addElement(Object o) {
	add(o);
    }

    public Object elementAt(int index) {
	return get(index);
    }

    public void removeElementAt(int index) {
	// Removes by index; this calls the remove(int) overload.
	remove(index);
    }

    public boolean removeElement(Object o) {
	// Removes the first element equal to o; this calls the remove(Object) overload.
	return remove(o);
    }

    public void removeAllElements() {
	clear();
    }

    /**
     * Grows with nulls or cuts to the given size.
     */
    public void setSize(int newSize) {
	// Cuts from the end one element at a time. A negative newSize empties the list.
	while (size() > newSize)
	    remove(size() - 1);
	while (size() < newSize)
	    add(null);
    }
}
