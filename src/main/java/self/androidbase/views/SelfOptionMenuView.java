package self.androidbase.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import java.util.LinkedHashMap;

/**
 * A menu of options in a platform dialog.
 */
public class SelfOptionMenuView {

    /**
     * Shows a dialog titled title that lists the keys of menus in their order. A tap on an option
     * closes the dialog and runs that option's listener with the tapped row.
     */
    public static void showMenu(Context context, final LinkedHashMap<String, View.OnClickListener> menus, String title) {
        final String[] names = menus.keySet().toArray(new String[menus.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView listView = ((AlertDialog) dialog).getListView();
                View row = listView.getChildAt(which - listView.getFirstVisiblePosition());
                dialog.dismiss();
                menus.get(names[which]).onClick(row);
            }
        });
        builder.show();
    }
}
