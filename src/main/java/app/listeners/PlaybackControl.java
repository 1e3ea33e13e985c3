/*
 * Contract with four calls: pause, play2, a boolean readiness check and release.
 */
package app.listeners;

public interface PlaybackControl {
    void pause();

    void play2();

    boolean isReady();

    void release();
}
