// Stand-in for ShowCaseView's GuideView (smartdevelop.ir.eram.showcaseviewlib), which no registry serves:
// a dimmed overlay over the activity with a title and text by the target view; a touch outside the text dismisses it.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {
    private final View target;
    private final LinearLayout messageView;
    private final GuideListener guideListener;

    /**
     * Only center exists here; the library also offers auto.
     */
    public enum Gravity {
        center
    }

    /**
     * Only outside exists here; the library has further dismiss types, such as anywhere.
     */
    public enum DismissType {
        outside
    }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private GuideView(Context context, Builder builder) {
        super(context);
        target = builder.targetView;
        guideListener = builder.guideListener;
        // Dims the whole activity, target included, whereas the library cuts the target out of the
        // dim layer so it stays lit.
        setBackgroundColor(0x99000000);
        int padding = dp(12);
        messageView = new LinearLayout(context);
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        messageView.addView(title);
        TextView content = new TextView(context);
        content.setText(builder.contentText);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
        content.setTextColor(Color.DKGRAY);
        messageView.addView(content);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centred under the target, or above it when there is no room below.
        int[] overlay = new int[2];
        int[] view = new int[2];
        getLocationOnScreen(overlay);
        target.getLocationOnScreen(view);
        int x = view[0] - overlay[0];
        int y = view[1] - overlay[1];
        float messageX = x + (target.getWidth() - messageView.getWidth()) / 2f;
        messageX = Math.max(0, Math.min(messageX, getWidth() - messageView.getWidth()));
        float messageY = y + target.getHeight() + dp(8);
        if (messageY + messageView.getHeight() > getHeight()) {
            messageY = Math.max(0, y - messageView.getHeight() - dp(8));
        }
        messageView.setX(messageX);
        messageView.setY(messageY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            if (x < messageView.getX() || x > messageView.getX() + messageView.getWidth()
                    || y < messageView.getY() || y > messageView.getY() + messageView.getHeight()) {
                dismiss();
            }
            return true;
        }
        return false;
    }

    public void show() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
    }

    private void dismiss() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
        if (guideListener != null) {
            guideListener.onDismiss(target);
        }
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title;
        private String contentText;
        private int titleTextSize = 20;
        private int contentTextSize = 14;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        /**
         * Ignored here; in the library the gravity decides where the message goes, but this stub
         * always places it under or over the target.
         */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        /**
         * Ignored here, unlike the library, which uses the type to choose what touch dismisses the
         * guide.
         */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, this);
        }
    }
}
