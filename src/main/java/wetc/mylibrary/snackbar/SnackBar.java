/*
 * Builds and shows a transient bar. The Builder collects text, colour, duration, token and
 * listener, and show turns them into a LinearLayout added at the bottom of root. The bar leaves
 * when its action is tapped or when a timer of duration milliseconds runs, whichever comes first;
 * the action listener gets the token Bundle.
 */
package wetc.mylibrary.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the bottom of a FrameLayout root: a message and, when set, an action, in dark text on the
 * given background colour. It hides itself after its duration.
 */
public class SnackBar {
    public interface OnActionClickListener {
        void onActionClick(Parcelable token);
    }

    public static class Builder {
        public final Context context;
        public final View root;
        public String message;
        public String actionMessage;
        /**
         * Must be set before show, which looks it up as a colour resource; the default 0 names no
         * resource.
         */
        public int backgroundColorId;
        /**
         * Milliseconds before the bar removes itself; as a short it cannot exceed 32767 ms.
         */
        public short duration = 2000;
        public Bundle token = new Bundle();
        public OnActionClickListener listener;

        public Builder(Context context, View root) {
            this.context = context;
            this.root = root;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundColorId(int colorId) {
            this.backgroundColorId = colorId;
            return this;
        }

        /**
         * The boxed Short is unboxed on assignment, so it must not be null.
         */
        public Builder setDuration(Short duration) {
            this.duration = duration;
            return this;
        }

        public Builder setActionMessage(String actionMessage) {
            this.actionMessage = actionMessage;
            return this;
        }

        /** The token is handed back to the action listener, under "token". */
        public Builder setToken(int token) {
            this.token.putInt("token", token);
            return this;
        }

        public Builder setOnActionClickListener(OnActionClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            // root must be a ViewGroup, and the bottom gravity below only takes effect if it is a
            // FrameLayout.
            final ViewGroup parent = (ViewGroup) root;
            final LinearLayout bar = new LinearLayout(context);
            bar.setBackgroundColor(context.getResources().getColor(backgroundColorId));
            // 12 dp in pixels: on an xhdpi screen with density 2, this is 24 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            bar.setPadding(padding, padding, padding, padding);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.BLACK);
            // Zero width with weight 1 gives the message all the space the action text leaves
            // over.
            bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (actionMessage != null) {
                TextView actionView = new TextView(context);
                actionView.setText(actionMessage);
                actionView.setTextColor(Color.BLACK);
                actionView.setTypeface(Typeface.DEFAULT_BOLD);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the action dismisses the bar before the listener runs.
                        parent.removeView(bar);
                        if (listener != null) {
                            listener.onActionClick(token);
                        }
                    }
                });
                bar.addView(actionView);
            }
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // The timer starts after the bar is added, so duration counts from when the bar
            // appears.
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(bar);
                }
            }, duration);
        }
    }
}
