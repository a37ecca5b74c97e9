package self.androidbase.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import self.androidbase.utils.DensityUtils;

/**
 * An alert with an icon, a title, a message and a row of buttons, in a platform dialog.
 */
public class SelfAlertView {

    /**
     * Shows the alert with one button per entry of menus, in order, each labelled with its key. A
     * tap on a button closes the dialog and then runs the entry's listener; a null listener only
     * closes it. The dialog is cancelable (back key, a touch outside) until the caller says
     * otherwise. Returns the shown dialog.
     */
    public static Dialog showAlertView(Context context, int icon, String title, String message,
                                       LinkedHashMap<String, View.OnClickListener> menus) {
        LinearLayout llButtons = new LinearLayout(context);
        // Side by side when two fit, else one under another.
        llButtons.setOrientation(menus.size() > 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        int padding = DensityUtils.dip2px(context, 8);
        llButtons.setPadding(padding, padding, padding, padding);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setView(llButtons);
        final AlertDialog dialog = builder.create();

        for (Map.Entry<String, View.OnClickListener> entry : menus.entrySet()) {
            final View.OnClickListener listener = entry.getValue();
            Button button = new Button(context);
            button.setText(entry.getKey());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            if (llButtons.getOrientation() == LinearLayout.HORIZONTAL) {
                llButtons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            } else {
                llButtons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        dialog.show();
        return dialog;
    }
}
