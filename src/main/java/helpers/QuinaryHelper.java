package helpers;

/** One of the helpers app.lazy.LazyHolder builds on first request; it carries no state of its own. */
public class QuinaryHelper {
}
