package com.zalrobex.llgsdk.util.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

// Specifically for suggesting values from a list, as one types in a search_text field.
// Has no chooseable check boxes; picking a row reports it and closes the dialog.
// Optionally the parent's action bar can be kept visible.
public class SearchSuggestDialog extends DialogFragment {

	/* The activity that creates an instance of this dialog fragment must implement
	 * this interface in order to receive event callbacks.
	 * Each method passes the dialog's tag in case the host needs to identify it.
	 */
	public interface SearchSuggestDialogListener  {
		void onPickAtSearchSuggestDialog(String dialog_tag_id, int position, String selection);
		void onCancelAtSearchSuggestDialog(String dialog_tag_id);
		void onOkAtSearchSuggestDialog(String dialog_tag_id);

		// Called for each list row as it is written, so the caller can write up that row.
		void onWriteToListRowSearchSuggestDialog(String dialog_tag_id);
	}

	/**
	 * Set when a delayed progress display is queued and cleared on the list's next layout change;
	 * the queued task shows the bar only if this is still true.
	 */
	boolean stillWaiting;
	private SearchSuggestDialogListener listener = null;
	private boolean listItemsDisabled = false;

	/**
	 * itemIconResourceRefs, when non-null, must have at least as many entries as itemNames, since
	 * getView indexes both by the same row position.
	 */
	private String[] itemNames;
	private int[] itemIconResourceRefs; // array of resource ids, e.g., R.drawable.my_awesome_image
	private String title;
	private String oKButtonTitle;
	private String cancelButtonTitle;
	private ListView listView_1;
	private int Gravity; // see Gravity
	private ProgressBar mSearchProgress;
	private boolean isModal; // if not, the dialog is cancelable
	private boolean retainCurrentFocus;
	private boolean dimParent;
	private boolean keepActionBarVisible;
	private LayoutInflater inflater = null;
	private ListAdapter theListAdapter;
	private AppCompatActivity parentActivity;

	// -----------------------------------------------------------
	public SearchSuggestDialog() {
		// Used by the framework when it re-creates the fragment; the dependencies are not restored.
	}
	// -----------------------------------------------------------
    public SearchSuggestDialog(String the_title, String[] item_names,  int[] item_icon_res_refs,
							   boolean is_modal, String ok_button_title, String cancel_button_title,
							   int grav, boolean keep_actionbar_visible,
							   boolean dim_parent, boolean retain_current_focus, AppCompatActivity parent_activity ) {

		super();
		parentActivity = parent_activity;
		isModal = is_modal;
    	Gravity = grav;
		title = the_title;
		dimParent = dim_parent;
		retainCurrentFocus = retain_current_focus;
        oKButtonTitle = ok_button_title;
		cancelButtonTitle = cancel_button_title;
		itemNames = item_names;
		itemIconResourceRefs = item_icon_res_refs;
		theListAdapter = CreateListAdapter();
		keepActionBarVisible = keep_actionbar_visible;
	}
	// -----------------------------------------------------------
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if( title == null ) {
			dismissAllowingStateLoss();
		}
	}
    // -----------------------------------------------------------
	private ListAdapter CreateListAdapter() {

		if( ( getActivity() != null ) && ( getActivity().getApplicationContext() != null ) ) {
			inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		ArrayAdapter<String> the_list_adapter = new ArrayAdapter<String>( Globals.llgActivitycontext,
				R.layout.list_row_icon_and_text, itemNames) {

			/**
			 * the ViewHolder pattern:
			 * 1) Performance: findViewById() is an expensive call, best called the least often
			 * 2) Every time you call inflater, that generates a new view
			 */
			class ViewHolder {
				ImageView icon;
				TextView title;
			}
			ViewHolder holder;

			// Every row stays clickable while listItemsDisabled is false.
			@Override
			public boolean isEnabled( int position ) {
				return !listItemsDisabled; // not used here
			}

			@Override
			public boolean areAllItemsEnabled() {
				return !listItemsDisabled; // not used here
			}

			/* Render the rows of the list, with their optional icons.
			 */
			@Override
			@NonNull
			public View getView( final int position, View convertView,
								 @NonNull ViewGroup parent) {

				// A ConvertView is an existing view that can be reused to save
				// inflating it again now, when making new rows for scrolling list.
				// This is ONLY a scrolling list type of thing.
				if( convertView == null ) {

					convertView = inflater.inflate( R.layout.list_row_icon_and_text,
							null );

					// the ViewHolder pattern:
					// So that we will not have to re-query the inflated view for the child views.
					// (The inflater creates row, which is expensive, so call as least as possible).
					holder = new ViewHolder();
					holder.icon = convertView.findViewById( R.id.icon_list_row );
					holder.title = convertView
							.findViewById( R.id.title_list_row );
					convertView.setTag( holder );
				} else {
					// ConvertView not null, so we are reusing an existing view
					holder = (ViewHolder) convertView.getTag();
				}

				// Note getDrawable is deprecated, but still works.
				if( itemIconResourceRefs != null ) {
					// Runs only when icon ids were supplied; with a null array the row keeps its
					// layout's default image.
					Drawable drawable = getResources().getDrawable( itemIconResourceRefs[ position ] );
					holder.icon.setImageDrawable( drawable );
				}
				holder.title.setText( itemNames[ position ] );

				// Give the caller a chance to write up this particular list row.
				if( listener != null ) {
					// Called once per row rendered, so it fires again for each scroll or refresh,
					// not once per item.
					listener.onWriteToListRowSearchSuggestDialog( getTag() );

				}
				return convertView;
			}
		};

		return the_list_adapter;
	}
	// -----------------------------------------------------------
	private void addProgressIndicatorView() {

		// The bar is created and added to the window only once; later calls reuse it. With no
		// activity it stays null and callers must return early.
		if( mSearchProgress == null ) {
			if( getActivity() == null ) {
				return;
			}
			mSearchProgress = new ProgressBar( getActivity(), null, android.R.attr.progressBarStyle );
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule( RelativeLayout.CENTER_IN_PARENT );
			//noinspection ConstantConditions
			getDialog().getWindow().addContentView( mSearchProgress, params );
		}
	};
	// -----------------------------------------------------------
	/**
	 * Height of the display, used for sizing the list.
	 */
	private int getDialogHeight() {

		// Measures the full display, not the dialog window, so the list sizing below compares
		// against screen height.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		//noinspection ConstantConditions
		getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics( displaymetrics );
		//noinspection UnnecessaryLocalVariable
		int h = displaymetrics.heightPixels;

		return h;
	}
    // -----------------------------------------------------------
	public void displayProgressIndicator( boolean b_visible ) {

		// Ensures the bar exists before its visibility is touched; this also makes the null check
		// below necessary.
		addProgressIndicatorView();

		if( mSearchProgress == null ) {
			return;
		}
		if( b_visible ) {
			// If there is no change in the fetch list, we'd like those results to appear quickly.
			// So, we wait a quarter second before showing progress bar.
			// So we never know about fetch failures here; that is determined up the chain.
			stillWaiting = true;
			// Handler() binds to the calling thread's looper, so this must be called on the main
			// thread. If the list relays out within 250 ms, stillWaiting is already false and the
			// bar never appears.
			new Handler().postDelayed( new Runnable() {

				@Override
				public void run() {

					// If we're still waiting,
					// then there must have been a change from last fetch.
					if( stillWaiting ) {
						mSearchProgress.setVisibility(View.VISIBLE );
					}
				}
			}, 250 );
		} else { // make invisible
			mSearchProgress.setVisibility(View.INVISIBLE );
		}
	}
	// -----------------------------------------------------------	
	@Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {

        Dialog dialog = super.onCreateDialog( savedInstanceState );

        // Either show the title, or not, depending on title presence in caller's invocation.
        if( title.isEmpty() ) {
        	//noinspection ConstantConditions
        	dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE  );
        }

    	// Back reports a cancel and dismisses only when a listener is set. Returning false lets
    	// the default back handling run either way.
    	dialog.setOnKeyListener( new DialogInterface.OnKeyListener(){
    		@Override
			public boolean onKey( DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

	            if( (keyCode ==  android.view.KeyEvent.KEYCODE_BACK )) {

	            	if( listener != null ) {
		            	listener.onCancelAtSearchSuggestDialog( getTag() );
		            	dismiss(); // This may be automatic, but we want to be sure.
	            	}

	            }
                return false; // pass on to listeners.
	        }
    	});

    	return dialog;
    }
    // -----------------------------------------------------------	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Set up the title when there be one.
		//noinspection ConstantConditions
		getDialog().setTitle( title );

		// A modal dialog ignores back and outside touches for cancelling; only its buttons or a
		// row pick close it.
		setCancelable( ! isModal );

		if( !dimParent ) {
			//noinspection ConstantConditions
			getDialog().getWindow().clearFlags( WindowManager.LayoutParams. FLAG_DIM_BEHIND);
		}

		// To get rid of keyboard coming up behind our AutoCompTextView_1, and losing the
		// current search value, we add these window flags.
		if( retainCurrentFocus )  {
			//noinspection ConstantConditions
			getDialog().getWindow().setFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			// Touches outside the dialog pass to the windows behind, so the parent's search field
			// stays usable while suggestions show.
			getDialog().getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}

		// Gravity here is the int passed in, and wlmp.y below is applied relative to it.
		getDialog().getWindow().setGravity( Gravity );

		WindowManager.LayoutParams wlmp = getDialog().getWindow().getAttributes();

		if( keepActionBarVisible ) {
			int action_bar_height = ThisDevice.actionBarHeightInPixels();
			// A zero height means it could not be measured, so a fixed 50 px offset is used
			// instead.
			if( action_bar_height != 0 ) {
				wlmp.y = action_bar_height;
			}
			else {
				// we are not having success getting action bar height
				wlmp.y = 50;
			}
		}
		getDialog().getWindow().setAttributes( wlmp );

		View v = inflater.inflate( R.layout.fragment_multipicklist_dlg, container );

	 	Button dialogButtonOK = v.findViewById(R.id.dialogButtonOK);
	 	// An empty title hides the button entirely, so both button titles must be non-null.
	 	if( oKButtonTitle.equals( "" )) {
	 		dialogButtonOK.setVisibility( View.GONE );
	 	}
	 	else {
		 	dialogButtonOK.setText( oKButtonTitle );
		 	dialogButtonOK.setOnClickListener( new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View view) {

		 	    	if( listener != null ) {
		 	    		listener.onOkAtSearchSuggestDialog(getTag()  );
		 	    	}
		 	    	dismiss();
		 	    }
		 	});
	 	}

 		// Cancel button
 		Button dialogButtonCancel = v.findViewById( R.id.dialogButtonCancel );
	 	if( cancelButtonTitle.equals( "" )) {
	 		// This wants to be "GONE" and NOT "INVISIBLE" since I figure we'll have plenty of room.
	 		dialogButtonCancel.setVisibility( View.GONE );
		} else {
			// Show the button
			dialogButtonCancel.setText( cancelButtonTitle );
			dialogButtonCancel.setOnClickListener( new View.OnClickListener() {
		 	    @Override
		 	    public void onClick(View view) {

		 	    	if( listener != null ) {
		 	    		listener.onCancelAtSearchSuggestDialog( getTag() );
		 	    	}
		 	    	dismiss();
		 	    }
			});
		}

		listView_1 = v.findViewById( R.id.list1 );

		// If keeping the action bar visible, shorten the list when the display is taller
		// than the estimated room left with the keyboard up.
		if( keepActionBarVisible ) {
			RelativeLayout.LayoutParams lv_layout_params = (RelativeLayout.LayoutParams) listView_1.getLayoutParams();

			int h = getDialogHeight();
	        // Example: display 1920 px, estimate 1100 px, action bar 168 px gives a list height of
	        // 932 px. If the display is no taller than the estimate, the list keeps its layout
	        // height.
	        int estimate_h = ThisDevice.estimateAvailableHeightWhenKeyboardUp(parentActivity );
	        int height_compensation =  ThisDevice.actionBarHeightInPixels();
	        int compensated_height = estimate_h - height_compensation;
	        if( h > estimate_h ) {
			 	lv_layout_params.height = compensated_height;
	        }

		 	listView_1.setLayoutParams( lv_layout_params );
		}


		// Rebuilt here because the activity and inflater are available now.
		theListAdapter = CreateListAdapter();
		listView_1.setAdapter( theListAdapter );

	 	// A pick reports the selected row to the listener and closes the dialog.
		// ListView is from android.widget.ListView
		listView_1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick( AdapterView<?> a_v, View v, int position, long id) {

			 	if( listener != null ) {
			 		// position indexes the current itemNames, which updateList may have replaced
			 		// since the dialog opened.
			 		String item_text_selected =  itemNames[ position ];
			        listener.onPickAtSearchSuggestDialog( getTag(), position, item_text_selected );
			 	}

			 	// The dialog closes on any pick, even with no listener set.
			 	dismiss();
			}
		});

 	 	listView_1.addOnLayoutChangeListener( new View.OnLayoutChangeListener() {

	            @Override
	            public void onLayoutChange( View v, int left, int top, int right, int bottom,
	                                        int old_left, int old_top, int old_right, int old_bottom) {

	                // Any relayout of the list counts as results having arrived. It cancels a
	                // pending delayed show and hides a visible bar.
	                stillWaiting = false;
	                displayProgressIndicator( false );
	            }
	       } );

	    return v;
	}
	// -----------------------------------------------------------
    public void setOnPickListener( SearchSuggestDialogListener listener) {

		this.listener = listener;
	}
    // -----------------------------------------------------------
    public void updateList( String[] the_new_list, int[] icon_resource_ref_array ) {

		itemNames = the_new_list;
		itemIconResourceRefs = icon_resource_ref_array;

		theListAdapter = CreateListAdapter();
		listView_1.setAdapter( theListAdapter );
		((BaseAdapter)theListAdapter).notifyDataSetChanged();
    }
    // -----------------------------------------------------------
}
// =============================================================================
