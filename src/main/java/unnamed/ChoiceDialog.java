/*
 * Shows a single-choice list dialog built from DialogObject titles and reports the tapped item's
 * title and id through a callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import java.util.List;

public class ChoiceDialog {

    public interface ChoiceListener {
        void onChoice(String chosen, int id);
    }

    public static void show (Context context, final List<DialogObject> items, final ChoiceListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ArrayAdapter<String> dialogAdapter = new ArrayAdapter<>(
                context, android.R.layout.select_dialog_singlechoice
        );

        for ( DialogObject item : items ) {
            dialogAdapter.add(item.getTitle());
        }

        builder.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the adapter position, and it matches the list index because titles were
                // added in list order. The list must not change while the dialog is open, and the
                // listener must be non-null or the tap throws.
                listener.onChoice(items.get(which).getTitle(), items.get(which).getId());
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
