package macromedia.jdbcx.slbase;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A list of BaseDependent that allows for cleanup of the list when
 * objects are both added and removed from the list. One high level abstraction
 * is to ask for the object that is wrapping the real object.
 * The BaseDependent interface is used to retrieve these values. Additionally
 * code has been added to prevent unlimited resource growth. For example if you add, then
 * remove 10,000 objects the list will grow then shrink. To prevent the resources
 * from growing the garbage collected notification is used to schedule a cleanup. The cleanup
 * will occur at a later time.
 *
 */
public class BaseDependents
{
	//The linkedlist used to hold the dependents
	private LinkedList list = null;
	//a variable to hold whether we are aware of the presence of
	//a garbage collected item on the list
	private boolean hasGarbage;

	/**
	 * Holds dependents through weak references so that listing them never keeps them from being
	 * garbage collected.
	 */
	public BaseDependents()
	{
		super();
		list = new LinkedList();
	}

	/**
	 * Only sets a flag; the purge of cleared references happens lazily on the next add or remove.
	 */
	public void notifyGarbage()
	{
		hasGarbage = true;
	}

	/**
	 * Add a dependent to the list and perform any cleanup of the list
	 * if we believe there is some to be done. Certain operations
	 * should result in the cleanup of the list as an optimization.
	 */
	public synchronized void add(BaseDependent dependent)
	{
		// Purges cleared references first so lists that grow and shrink do not keep dead entries.
		cleanupNullObjects();

		if (dependent == null)
		{
			return;
		}

		WeakReference weakRef = new WeakReference(dependent);
		list.add(weakRef);
	}

	/**
	 * Remove a dependent from the list. Like in add we will attempt do cleanup of
	 * the collection.
	 */
	public synchronized void remove(BaseDependent dependent)
	{
		cleanupNullObjects();

		Iterator it = list.iterator();
		while (it.hasNext())
		{
			WeakReference ref = (WeakReference) it.next();
			BaseDependent dep = (BaseDependent) ref.get();
			// Cleared entries met during the scan are dropped too, even when no garbage notice was
			// received.
			if (dep == null)
			{
				it.remove();
			}
			else if (dep == dependent)
			{
				// Matching is by identity and stops at the first match, so a dependent added twice
				// needs two removes.
				it.remove();
				break;
			}
		}
	}

	/**
	 * A high level abstraction to allow the owner of this BaseDependent to ask all the dependents
	 * to perform a level appropiate close operation.
	 */
	public synchronized void doClose()
	{
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			WeakReference ref = (WeakReference) it.next();
			BaseDependent dep = (BaseDependent) ref.get();
			//The dependent may already have been garbage collected.
			if (dep != null)
				dep.doClose();
		}
	}

	/**
	 * get the dependent associated with the real object
	 */
	public synchronized BaseDependent getDependent(Object realObj)
	{
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			WeakReference ref = (WeakReference) it.next();
			BaseDependent dep = (BaseDependent) ref.get();
			// Compares by identity, not equals; returns null when no live dependent wraps realObj.
			if (dep != null && (dep.realObject() == realObj))
			{
				return dep;
			}
		}
		return null;
	}

	public synchronized LinkedList getRealObjects()
	{
		LinkedList realList = new LinkedList();
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			WeakReference ref = (WeakReference) it.next();
			BaseDependent dep = (BaseDependent) ref.get();
			if (dep != null)
			{
				realList.add(dep.realObject());
			}
		}
		return realList;
	}

	/**
	 * Callers must hold the lock; the flag is cleared whether or not a purge ran.
	 */
	private void cleanupNullObjects()
	{
		if (hasGarbage)
		{
			Iterator it = list.iterator();
			while (it.hasNext())
			{
				BaseDependent dep = (BaseDependent) ((WeakReference) it.next()).get();
				if (dep == null)
					it.remove();
			}
		}
		hasGarbage = false;
	}

}
