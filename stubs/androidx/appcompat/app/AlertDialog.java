package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for AndroidX's AlertDialog: wraps a framework AlertDialog, which is the dialog shown.
 */
public class AlertDialog {
    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Stand-in for AndroidX's AlertDialog.Builder: hands on to the framework builder. */
    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** Title. */
        public Builder ᐝॱ(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder ॱᐝ(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** Message. */
        public Builder ʼ(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder ʻ(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** Content view. */
        public Builder ι(View view) {
            builder.setView(view);
            return this;
        }

        /** Cancelable. */
        public Builder ˎ(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Positive button. */
        public Builder ॱˊ(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder ʽ(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Negative button. */
        public Builder ˊॱ(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder ͺ(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** Neutral button. */
        public Builder ˋॱ(int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        /** Single choice items from an array resource, with the checked one. */
        public Builder ॱˋ(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog ॱ() {
            return new AlertDialog(builder.create());
        }

        /** Creates the dialog and shows it. */
        public AlertDialog ʻॱ() {
            AlertDialog dialog = ॱ();
            dialog.show();
            return dialog;
        }
    }
}
