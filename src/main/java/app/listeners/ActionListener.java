/*
 * Callback contract with a single argument-free onAction notification.
 */
package app.listeners;

public interface ActionListener {
    void onAction();
}
