package fr.norvodor.sdk.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.norvodor.sdk.cpcutils.R;
import fr.norvodor.sdk.utils.helpers.UiHandler;
import fr.norvodor.sdk.utils.ui.progress.RingProgressDialog;

/**
 * Tools to manage messagebox
 *
 */
@Deprecated
public class MessageBox {

	/**
	 * Display a message box with two buttons, Yes or No
	 * @param ctx Current Context
	 * @param title Msessagebox Title
	 * @param message Message to be displayed
	 * @param onPListener onClickListener associated to the YES button
	 * @param onNListener onClickListener associated to the NO button
	 * @return Alert Dialog 
	 */
    public static Dialog displayMessageBox(final Context ctx, final CharSequence title, final CharSequence message, DialogInterface.OnClickListener onPListener, DialogInterface.OnClickListener onNListener) {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setTitle(title);
        
        // A positive button is always added. With no listener, a click only dismisses the dialog,
        // because AlertDialog buttons dismiss after their listener runs.
        if (onPListener == null)
        	onPListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                // On click, destroy the dialog
	            }
	        };
        
        builder.setPositiveButton(R.string.dlg_positive, onPListener);
        
        // The negative button exists only when a listener is supplied.
        if (onNListener != null)
        	builder.setNegativeButton(R.string.dlg_negative, onNListener);

        // Display not canceled dialog box
        builder.setCancelable(false);

        Dialog alertDialog = builder.create();
        
        // A failure to show, for example a window token that is no longer valid, is printed and
        // swallowed. The returned dialog may not be on screen.
        try {
        	alertDialog.show();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        
        return alertDialog;
    }

	/**
	 * Display a message box with two buttons, Yes or No
	 * @param ctx Current Context
	 * @param pictureId Icon of the message box (resources id)
	 * @param title Msessagebox Title
	 * @param message Message to be displayed
	 * @param onPListener onClickListener associated to the YES button
	 * @param onNListener onClickListener associated to the NO button
	 * @return Alert Dialog 
	 */
    public static Dialog displayMessageBox(final Context ctx, final int pictureId, final CharSequence title, final CharSequence message, DialogInterface.OnClickListener onPListener, DialogInterface.OnClickListener onNListener) {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // A bad resource id throws here, before anything is shown.
        builder.setIcon(ctx.getResources().getDrawable(pictureId));
        builder.setMessage(message);
        builder.setTitle(title);
        
        if (onPListener == null)
        	onPListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                // On click, destroy the dialog
	            }
	        };
        
        builder.setPositiveButton(R.string.dlg_positive, onPListener);
        
        if (onNListener != null)
        	builder.setNegativeButton(R.string.dlg_negative, onNListener);

        // Display not canceled dialog box
        builder.setCancelable(false);

        Dialog alertDialog = builder.create();
        
        try {
        	alertDialog.show();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        
        return alertDialog;
    }

    /**
     * Display a message box to the user, if an action is required on cancel it must be done by the calling activity/thread
     * @param ctx Current Context
     * @param title Message box title
     * @param message Message box message
     * @param onPListener Callback on positive button, you must at least put a finish cause the cancel default implementation is a finish
     * @return Alert Dialog on positive calla
     */
    public static Dialog displayMessageBox(final Context ctx, final CharSequence title, final CharSequence message, DialogInterface.OnClickListener onPListener) {
        // This overload never has a negative button.
        return displayMessageBox(ctx, title, message, onPListener, null);
    }
    
    /**
     * Display a message box to the user, if an action is required on cancel it must be done by the calling activity/thread
     * @param ctx Current Context
     * @param titleId Message box title (resources id)
     * @param msgId Message box message (resources id)
     * @param onPListener Callback on positive button, you must at least put a finish cause the cancel default implementation is a finish
     * @return Alert Dialog on positive calla
     */
    public static Dialog displayMessageBox(final Context ctx, final int titleId, final int msgId, DialogInterface.OnClickListener onPListener) {
        // Resource ids are resolved on the calling thread, before the dialog is built.
        CharSequence title = ctx.getString(titleId);
        CharSequence message = ctx.getString(msgId);
        return displayMessageBox(ctx, title, message, onPListener);
    }

    /**
     * Display a message box to the user, if an action is required on cancel it must be done by the calling activity/thread
     * @param ctx Current Context
     * @param titleId Message box title (resources id)
     * @param msgId Message box message (resources id)
     * @param onPListener Callback on positive button, you must at least put a finish cause the cancel default implementation is a finish
     * @param onNListener Callback on negative button
     * @return Alert Dialog on positive calla
     */
    public static Dialog displayMessageBox(final Context ctx, final int titleId, final int msgId, DialogInterface.OnClickListener onPListener, DialogInterface.OnClickListener onNListener) {
    	CharSequence title = ctx.getString(titleId);
    	CharSequence message = ctx.getString(msgId);
    	return displayMessageBox(ctx, title, message, onPListener, onNListener);
    }

    /**
     * Display a message box to the user, if an action is required on cancel it must be done by the calling activity/thread
     * @param ctx Current Context
     * @param titleId Message box title (resources id)
     * @param msgId Message box message (resources id)
     * @return Alert Dialog on positive calla
     */
    public static Dialog displayMessageBox(final Context ctx, final int titleId, final int msgId) {
    	CharSequence title = ctx.getString(titleId);
    	CharSequence message = ctx.getString(msgId);
    	return displayMessageBox(ctx, title, message, null);
    }

    public static void displayMessageBoxOnUiThread(final Context ctx, final int titleId, final int msgId){
    	// The dialog is created only when the Runnable runs, so this method has no dialog to
    	// return.
    	UiHandler h = new UiHandler();

    	h.run(new Runnable() {

			@Override
			public void run() {
		    	CharSequence title = ctx.getString(titleId);
		    	CharSequence message = ctx.getString(msgId);
		    	displayMessageBox(ctx, title, message, null);				
			}
		});
    }

    public static void displayMessageBoxOnUiThread(final Context ctx, final int pictureId, final int titleId, final int msgId){
    	UiHandler h = new UiHandler();

    	h.run(new Runnable() {

			@Override
			public void run() {
		    	CharSequence title = ctx.getString(titleId);
		    	CharSequence message = ctx.getString(msgId);
		    	// Both listeners are null, so this box has only a dismissing positive button.
		    	displayMessageBox(ctx, pictureId, title, message, null, null);				
			}
		});
    }

    /**
     * Display a message box to the user, if an action is required on cancel it must be done by the calling activity/thread
     * @param ctx Current Context
     * @param titleId Message box title (resources id)
     * @param msgId Message box message (resources id)
     * @param onPListener Callback on positive button, you must at least put a finish cause the cancel default implementation is a finish
     * @return
     */
    public static Dialog displayMessageBoxFromHtml(final Context ctx, final int titleId, final int msgId, DialogInterface.OnClickListener onPListener) {
        // Both title and message are parsed as HTML, so markup in either string is rendered as
        // styling.
        CharSequence title = Html.fromHtml(ctx.getString(titleId));
        CharSequence message = Html.fromHtml(ctx.getString(msgId));
    	return displayMessageBox(ctx, title, message, onPListener);
    }

    /**
     * Display a message box to the user, if an action is required on cancel it must be done by the calling activity/thread
     * @param ctx Current Context
     * @param titleId Message box title (resources id)
     * @param msgId Message box message (resources id)
     * @param onPListener Callback on positive button, you must at least put a finish cause the cancel default implementation is a finish
     * @param onNListener Callback on negative button
     * @return
     */
    public static Dialog displayMessageBoxFromHtml(final Context ctx, final int titleId, final int msgId, DialogInterface.OnClickListener onPListener, DialogInterface.OnClickListener onNListener) {
    	CharSequence title = Html.fromHtml(ctx.getString(titleId));
    	CharSequence message = Html.fromHtml(ctx.getString(msgId));
    	return displayMessageBox(ctx, title, message, onPListener, onNListener);
    }

    public static Dialog displayMessageBoxFromHtml(final Context ctx, final int titleId, final int msgId) {
    	CharSequence title = Html.fromHtml(ctx.getString(titleId));
    	CharSequence message = Html.fromHtml(ctx.getString(msgId));
    	return displayMessageBox(ctx, title, message, null);
    }
	
	/**
	 * Display an error dialog this one finish the current activity
	 * @param message Message to display
	 */
    public static Dialog displayErrorBoxAndFinish(final Activity activity, CharSequence message)
	{
    	
        // The title is fixed text, not a string resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("Error");
        
        // If yes is pressed current activity is finished
        builder.setPositiveButton(R.string.dlg_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button finishes the activity. The dialog is not cancelable, so
                // this is the only exit.
                activity.finish();
            }
        });

        // Display not canceled dialog box
        builder.setCancelable(false);

        Dialog alertDialog = builder.create();
        // Unlike displayMessageBox, a failure to show propagates to the caller.
        alertDialog.show();
        return alertDialog;	
	}
    
    /**
	 * Display an error dialog this one finish the current activity
	 * @param resId Message to display (resources id)
	 */
    public static Dialog displayErrorBoxAndFinish(final Activity act, final int resId)
	{
    	return displayErrorBoxAndFinish(act, act.getString(resId));
	}
   
    /**
     * Display an error dialog box with possibility to return in push.
     * @param ctx
     * @param title
     * @param message
     * @param onContinue
     * @param onStop
     * @param onRetry
     * @deprecated use createRetryMessageBox instead
     */
    @Deprecated
    public static Dialog displayRetryMessageBox(Context ctx, CharSequence title, CharSequence message, View.OnClickListener onContinue, View.OnClickListener onStop, View.OnClickListener onRetry) {
    	return createRetryMessageBox(ctx, title, message, onContinue, onStop, onRetry);
    }

    /**
     * Creates an error dialog box with possibility to return in push.
     *
     * @param ctx context
     * @param title Title of alert dialog
     * @param message Message to display
     * @param onContinue listener of the ok button
     * @param onStop listener of the cancel button, button disabled if null
     * @param onRetry listener of the retry button
     */
    public static Dialog createRetryMessageBox(Context ctx,
                                               CharSequence title,
                                               CharSequence message,
                                               View.OnClickListener onContinue,
                                               View.OnClickListener onStop,
                                               View.OnClickListener onRetry
    ) {

        LayoutInflater inflater = LayoutInflater.from(ctx);

        View v = null;
        // The layout depends on which listeners are set. With no onContinue it is dialog_retry_2.
        // With onContinue but no onRetry it is dialog_continue. With both it is dialog_retry.
        if (onContinue == null) {
            v = inflater.inflate(R.layout.dialog_retry_2, null);
        } else if (onRetry == null) {
            v = inflater.inflate(R.layout.dialog_continue, null);
        } else {
            v = inflater.inflate(R.layout.dialog_retry, null);
        }

        // alert_btn_cancel and alert_message are looked up whatever layout was chosen, so all
        // three layouts must contain them.
        Button btnStop = v.findViewById(R.id.alert_btn_cancel);
        // These are plain View listeners on custom buttons, so a click does not dismiss the
        // dialog. The listener must dismiss it if needed.
        if (onStop != null) {
            btnStop.setEnabled(true);
            btnStop.setOnClickListener(onStop);
        } else {
            btnStop.setEnabled(false);
            btnStop.setOnClickListener(null);
        }

        // With no listener, the retry and ok buttons keep the state they have in the layout.
        if (onRetry != null) {
            Button btnRetry = v.findViewById(R.id.alert_btn_redo);
            btnRetry.setEnabled(true);
            btnRetry.setOnClickListener(onRetry);
        }

        if (onContinue != null) {
            Button btnOk = v.findViewById(R.id.alert_btn_ok);
            btnOk.setEnabled(true);
            btnOk.setOnClickListener(onContinue);
        }

        TextView textViewMsg = v.findViewById(R.id.alert_message);
        textViewMsg.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setView(v);
        builder.setCancelable(false);

        // The dialog is only created. The caller must call show().
        return builder.create();
    }


	public static RingProgressDialog createProgressBox(Context ctx, CharSequence message ,int max) {
		return new RingProgressDialog(ctx, message, max);
	}
}
