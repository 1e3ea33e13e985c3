/*
 * Runs on a click: it first calls the navigator's proceed, then calls W on the intro screen
 * object.
 */
package intro.click;

import android.view.View;

import io.github.dreierf.materialintroscreen.b_2;
import navigation.PageNavigator;

public class NextButtonListener implements View.OnClickListener {

    private final b_2 introScreen;
    private final PageNavigator finishHandler;

    public NextButtonListener(b_2 introScreen,PageNavigator finishHandler) {
        this.introScreen = introScreen;
        this.finishHandler = finishHandler;
    }

    @Override
    public void onClick(View v) {
     finishHandler.proceed();
     introScreen.W();
    }
}
