package observers;

import java.util.ArrayList;

/** ObserverList kept in an ArrayList, in the order listeners were added. */
public class ObserverArrayList<T> extends ArrayList<T> implements ObserverList<T> {
}
