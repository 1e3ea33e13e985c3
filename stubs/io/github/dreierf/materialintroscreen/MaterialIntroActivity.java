// Stand-in for material-intro-screen's MaterialIntroActivity (io.github.dreierf.materialintroscreen, not on
// Maven Central): shows the added slides one at a time with back/next buttons in each slide's colours; "next"
// is refused with the slide's message while it can't move further; after the last slide onFinish() is called.
package io.github.dreierf.materialintroscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private int current = -1;
    private LinearLayout root;
    private FrameLayout container;
    private Button back, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        back = new Button(this);
        back.setText("<");
        back.setOnClickListener(v -> show(current - 1));
        next = new Button(this);
        next.setText(">");
        next.setOnClickListener(v -> onNext());
        bar.addView(back, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(next, new LinearLayout.LayoutParams(0, -2, 1f));
        root.addView(bar);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (current < 0) show(0);
    }

    private void onNext() {
        SlideFragment slide = slides.get(current);
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (current == slides.size() - 1) {
            // Only the hook runs here, unlike the library, which also finishes the activity after
            // calling onFinish().
            onFinish();
        } else {
            show(current + 1);
        }
    }

    private void show(int index) {
        if (index < 0 || index >= slides.size()) return;
        current = index;
        SlideFragment slide = slides.get(index);
        // Slides change only through the buttons in this stub; the library shows them in a pager
        // the user can also swipe.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slide).commit();
        root.setBackgroundColor(getResources().getColor(slide.backgroundColor(), getTheme()));
        int buttons = getResources().getColor(slide.buttonsColor(), getTheme());
        back.setTextColor(buttons);
        next.setTextColor(buttons);
        back.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /** Called when "next" is pressed on the last slide. */
    public void onFinish() {
    }
}
