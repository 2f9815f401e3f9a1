package app.velnera.update.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewCus extends RecyclerView {


    public RecyclerViewCus(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // cap the height at 600px regardless of the parent's height spec
        int expandSpec = MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST);
        // Width passes through unchanged; with AT_MOST, a shorter list still wraps to its content
        // and a taller one scrolls.
        super.onMeasure(widthSpec, expandSpec);
    }
}
