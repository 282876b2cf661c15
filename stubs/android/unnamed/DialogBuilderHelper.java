// Stand-in for the styled alert-dialog builder library, which no registry here serves. It builds a
// plain support-library AlertDialog: the title, the message with its gravity, and one positive and
// one negative button, each with its own colours (-1 keeps the theme's).
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

public class DialogBuilderHelper {

    public enum DialogType { ALERT }

    public enum ButtonType { POSITIVE, NEGATIVE }

    public enum ButtonAlignment { START, JUSTIFIED }

    public static class AlertDialogBuilder {
        public AlertDialog.Builder builder;
        public int textGravity = Gravity.START;
        public int[] textColors = {-1, -1};
        public int[] backgroundColors = {-1, -1};

        public AlertDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /**
         * Only the alert style exists, and it is the plain AlertDialog.
         */
        public AlertDialogBuilder setDialogStyle(DialogType type) {
            return this;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setTextGravity(int gravity) {
            textGravity = gravity;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /**
         * The alignment argument is ignored. A second button of the same type replaces the first,
         * because AlertDialog holds one positive and one negative button, whereas the library's
         * builder keeps every added button and lays each out by its alignment.
         */
        public AlertDialogBuilder addButton(String text, int textColor, int backgroundColor, ButtonType type, ButtonAlignment alignment, DialogInterface.OnClickListener listener) {
            if (type == ButtonType.POSITIVE) {
                builder.setPositiveButton(text, listener);
            } else {
                builder.setNegativeButton(text, listener);
            }
            textColors[type.ordinal()] = textColor;
            backgroundColors[type.ordinal()] = backgroundColor;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = builder.show();
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(textGravity);
            }
            int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
            for (int i = 0; i < which.length; i++) {
                Button button = dialog.getButton(which[i]);
                if (textColors[i] != -1) {
                    button.setTextColor(textColors[i]);
                }
                if (backgroundColors[i] != -1) {
                    button.setBackgroundColor(backgroundColors[i]);
                }
            }
            return dialog;
        }
    }
}
