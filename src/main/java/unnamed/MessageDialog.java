/*
 * Builds and shows the app's custom dialogs by inflating layouts into ThemeDialog windows, so each
 * one is full-width, untitled and dimmed. Callers either pass their own ThemeDialog and click
 * listeners, or get results back through the RequestListener and MessageDialogListener callbacks.
 * Methods that use getLayoutInflater need a Context that is an AppCompatActivity. The others use
 * LayoutInflater.from and accept any Context. Most of them dismiss the dialog themselves after a
 * button press.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import brinotra.com.studymate.R;

public class MessageDialog {


    /**
     * The caller owns the dialog and both listeners. Nothing here dismisses it, so the listeners
     * must call dismiss on the passed dialog when they are done.
     */
    public static void showConfirmDialogNoDismiss(final Context context,
                                                  final ThemeDialog dialog,
                                                  View.OnClickListener no_listener,
                                                  View.OnClickListener yes_listener,
                                                  String title,
                                                  String description,
                                                  String no_text,
                                                  String yes_text) {

        Log.d("DialogsUtils", "showConfirmDialogNoDismiss: called");


        // Throws ClassCastException unless context is an AppCompatActivity.
        LayoutInflater li = ((AppCompatActivity)context).getLayoutInflater();
        View view = li.inflate(R.layout.confirm_dialog_view, null, false);

        TextView dialog_confirm_title;
        TextView dialog_confirm_description;
        TextView dialog_confirm_yes;
        TextView dialog_confirm_no;

        dialog_confirm_title = view.findViewById(R.id.dialog_confirm_title);
        dialog_confirm_description = view.findViewById(R.id.dialog_confirm_description);
        dialog_confirm_yes = view.findViewById(R.id.dialog_confirm_yes2);
        dialog_confirm_no = view.findViewById(R.id.dialog_confirm_no);

        dialog_confirm_title.setText(title);
        dialog_confirm_description.setText(description);
        dialog_confirm_yes.setText(yes_text);
        dialog_confirm_no.setText(no_text);

        dialog_confirm_yes.setOnClickListener(yes_listener);
        dialog_confirm_no.setOnClickListener(no_listener);

        // ThemeDialog's setContentView also stretches the window to full width and wrap-content
        // height.
        dialog.setContentView(view);

        dialog.show();

    }

    /**
     * Shows the text in a ThemeDialog and dismisses it after delay milliseconds. A null context
     * returns at once. Any failure while building, including a context that is not an
     * AppCompatActivity, is logged and nothing is shown.
     */
    public static void showDescriptionDialog(final Context context, final String description, int delay) {
        Log.d("DialogsUtils", "showDescriptionDialog: called with string " + description);

        if ( context == null ) { return; }

        try {
            final ThemeDialog dialog = new ThemeDialog(context, R.style.CustomDialog);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater li = ((AppCompatActivity)context).getLayoutInflater();
            View view = li.inflate(R.layout.dialog_description, null, false);
            dialog.setContentView(view);
            TextView dialog_description_text;
            dialog_description_text = view.findViewById(R.id.description_dialog_text);
            dialog_description_text.setText(description);

            builder.setView(view);

            builder.create();
            dialog.show();

            // new Handler() binds to the calling thread's Looper. On a thread without one it
            // throws, and the outer catch logs that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may be gone by now, and its window with it.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e("DialogsUtils", "showDescriptionDialog: can't dismiss dialog ", e);
                    }
                }
            }, delay);

        } catch (Exception e) {
            Log.e("DialogsUtils", "showDescriptionDialog: cant create dialog for description ", e);
        }
    }

    public interface RequestListener {
        /**
         * friendId is the raw text typed in the dialog's field. It may be empty.
         */
        void onRequest(String friendId, String description);
    }

    /**
     * The typed id is passed on untrimmed and unchecked. The dialog closes on the button press
     * whether or not a listener is set.
     */
    public static void showFriendRequestDialog(Context context, final String description, String titleText, final RequestListener listener) {
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.dialog_firndship_make_request, null, false);

        final ThemeDialog dialog = new ThemeDialog(context, R.style.CustomDialog);

        final ImageView registerButton;
        final TextView registerText;
        final EditText friendId;

        registerButton = view.findViewById(R.id.dialog_friendship_request_register);
        registerText = view.findViewById(R.id.dialog_friendship_request_register_title);
        friendId = view.findViewById(R.id.dialog_friendship_request_friend_id);

        registerText.setText(titleText);
        dialog.setContentView(view);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRequest(friendId.getText().toString(), description);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Both methods must be implemented: showYesNoDialog calls the boolean form, and
     * showYesNoDialogWithValue calls the int form.
     */
    public interface MessageDialogListener {
        void onResult(String id, boolean value, String description);
        void onResult(String id, int value, int success, String description);
    }

    /**
     * Only the title is shown. The yes and no buttons keep their layout text, and description and
     * id are handed back unchanged to the listener along with true or false.
     */
    public static void showYesNoDialog(Context context, final String description, final String titleText, final String id, final MessageDialogListener listener){
        Log.d("DialogsUtils", "showYesNoDialog: called");

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.confirm_dialog_view, null, false);
        final ThemeDialog dialog = new ThemeDialog(context, R.style.CustomDialog);

        final TextView dialog_confirm_yes;
        final TextView dialog_confirm_no;
        TextView dialog_confirm_title;

        dialog_confirm_yes = view.findViewById(R.id.dialog_confirm_yes2);
        dialog_confirm_no = view.findViewById(R.id.dialog_confirm_no);
        dialog_confirm_title = view.findViewById(R.id.dialog_confirm_title);

        dialog_confirm_title.setText(titleText);

        dialog.setContentView(view);

        dialog_confirm_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onResult(id, true, description);
                }
                dialog.dismiss();
            }
        });

        dialog_confirm_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onResult(id, false, description);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The caller's value is echoed back, with success 1 for yes and 0 for no.
     */
    public static void showYesNoDialogWithValue(Context context, final String description, final String titleText, final String id, final int value, final MessageDialogListener listener){

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.confirm_dialog_view, null, false);
        final ThemeDialog dialog = new ThemeDialog(context, R.style.CustomDialog);

        final TextView dialog_confirm_yes;
        final TextView dialog_confirm_no;
        TextView dialog_confirm_title;

        dialog_confirm_yes = view.findViewById(R.id.dialog_confirm_yes2);
        dialog_confirm_no = view.findViewById(R.id.dialog_confirm_no);
        dialog_confirm_title = view.findViewById(R.id.dialog_confirm_title);

        dialog_confirm_title.setText(titleText);

        dialog.setContentView(view);

        dialog_confirm_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onResult(id, value, 1, description);
                }
                dialog.dismiss();
            }
        });

        dialog_confirm_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    listener.onResult(id, value, 0, description);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a title and message with the dimming behind the window removed.
     */
    public static void showHelperDialog(Context context, String titleText, String messageText){


        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.dialog_helper, null, false);
        final ThemeDialog dialog = new ThemeDialog(context, R.style.CustomDialog);
        try {
            // Overrides the 0.5 dim that ThemeDialog sets. If getWindow returns null, the
            // exception is printed and the dialog still shows dimmed.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e){
            e.printStackTrace();
        }


        TextView dialog_title;
        TextView dialog_message;

        dialog_title = view.findViewById(R.id.dialog_helper_title);
        dialog_message = view.findViewById(R.id.dialog_helper_message);

        dialog_title.setText(titleText);
        dialog_message.setText(messageText);

        dialog.setContentView(view);

        dialog.show();
    }


    /**
     * The caller supplies the dialog, which cannot be closed with back or an outside tap.
     * okListener is the only way out, so it must dismiss the dialog itself.
     */
    public static void showUpdateDialog(final Context context,
                                                  final ThemeDialog dialog,
                                                  View.OnClickListener okListener,
                                                  String title,
                                                  String description,
                                                  String yes_text) {

        Log.d("DialogsUtils", "showUpdateDialog: called");


        LayoutInflater li = ((AppCompatActivity)context).getLayoutInflater();
        View view = li.inflate(R.layout.update_dialog_view, null, false);

        TextView dialog_confirm_title;
        TextView dialog_confirm_description;
        TextView dialog_confirm_yes;

        dialog_confirm_title = view.findViewById(R.id.dialog_confirm_title);
        dialog_confirm_description = view.findViewById(R.id.dialog_confirm_description);
        dialog_confirm_yes = view.findViewById(R.id.dialog_confirm_yes2);

        dialog_confirm_title.setText(title);
        dialog_confirm_description.setText(description);
        dialog_confirm_yes.setText(yes_text);

        dialog_confirm_yes.setOnClickListener(okListener);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

    }
}
