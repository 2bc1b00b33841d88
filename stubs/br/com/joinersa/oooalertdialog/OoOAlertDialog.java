// Stand-in for the OoOAlertDialog dialog library, which no registry here serves: only what the app calls.
package br.com.joinersa.oooalertdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a platform AlertDialog whose vertical view stacks the image, the title at 22 sp and the
 * message at 16 sp on the given background colour; build() shows the dialog before returning it.
 */
public class OoOAlertDialog {

    /**
     * Colours are given as colour resource ids. build() shows the image, title and message on the
     * background colour, with the two buttons; a tap on a button runs its listener and closes the
     * dialog.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private int image;
        private int messageColor;
        private int backgroundColor;
        private int titleColor;
        private Animation animation;
        private String positiveText;
        private OnClickListener positiveListener;
        private String negativeText;
        private OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialog build() {
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(padding, padding, padding, 0);
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(image);
            layout.addView(imageView);
            layout.addView(text(title, titleColor, 22));
            layout.addView(text(message, messageColor, 16));

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(layout)
                    .setNegativeButton(negativeText, (d, which) -> negativeListener.onClick())
                    .setPositiveButton(positiveText, (d, which) -> positiveListener.onClick())
                    .create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(backgroundColor)));
            if (animation != null) {
                dialog.getWindow().setWindowAnimations(animation.style);
            }
            dialog.show();
            return dialog;
        }

        private TextView text(String text, int color, int size) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextColor(activity.getResources().getColor(color));
            view.setTextSize(size);
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }
}
