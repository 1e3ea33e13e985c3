/*
 * Callback contract passing the selected suggestion string together with x and y integers.
 */
package app.listeners;

public interface SuggestionCallback {
    void onSuggestionSelected(final String suggestion, final int x, final int y);
}
