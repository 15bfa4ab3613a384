package primaveraspro2016.norralix.com.emptypage;

// Stand-in for the maker's small "emptypage" library (no registry serves it): the empty-state view
// that a screen shows in place of an empty list. A vertical, centred layout; the screen's layout
// puts the words to show inside it.

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class EmptyPage extends LinearLayout {

    public EmptyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }
}
