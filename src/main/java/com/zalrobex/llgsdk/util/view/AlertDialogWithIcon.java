package com.zalrobex.llgsdk.util.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalrobex.llgsdk.R;

/**
 * A single-button dialog that reports the done press along with this fragment's tag.
 */
public class AlertDialogWithIcon extends DialogFragment{

	// interface to communicate dialog button event to the activity
	public interface AlertDialogWithIconListener {
		public void onOkAtAlertDialogWithIcon(String dialogTag);
	}

	// Listener object
	private AlertDialogWithIconListener listener;

	// Value for no title bar icon
	public final static int NO_RESOURCE = -1;
	
	// Text to be displayed as information
	private String textContents;
		
	// Title of the dialog bar
	private String title;
	
	// Icon to display in title bar of the dialog
	private int titleBarIconResource;
	
	public AlertDialogWithIcon() {
		// Used by the framework when it re-creates the fragment; the dependencies are not restored.
	}

	/**
	 * Pass NO_RESOURCE as titlebar_icon_res to show the title without an icon.
	 */
	public AlertDialogWithIcon(String title, int titlebar_icon_res,
			String text_contents) {
		
		this.title = title;
		this.textContents = text_contents;
		this.titleBarIconResource = titlebar_icon_res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (title == null) {
			dismissAllowingStateLoss();
		}
	}
	
	   @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	       // Use the Builder class for convenient dialog construction
	       AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	       
	       builder.setPositiveButton(R.string.lbl_done, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   // With no listener set, pressing done only closes the dialog.
	        	   if (listener != null)
	        	   {
	        		   // getTag() is the tag the fragment was shown with, so one listener can tell
	        		   // several dialogs apart.
	        		   listener.onOkAtAlertDialogWithIcon(getTag());
	        	   }
	           }
	       });
	       builder.setTitle(title).setMessage(textContents);
	       // Only NO_RESOURCE skips the icon. Any other value, including 0, is passed to setIcon.
	       if(titleBarIconResource!=NO_RESOURCE)
	    	   builder.setIcon(titleBarIconResource);
	        // Create the AlertDialog object and return it
	        return builder.create();
	    }
	   /**
	    * Must be called before the user presses done for the press to be reported.
	    */
	   public void setListener(AlertDialogWithIconListener listener)
	   {
		   this.listener = listener;
	   }
	}
