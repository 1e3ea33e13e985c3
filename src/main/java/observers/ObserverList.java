package observers;

import java.util.Collection;

/** The listener list KeyboardThemeManager adds to, iterates and removes from. */
public interface ObserverList<T> extends Collection<T> {
}
