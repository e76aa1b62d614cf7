package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.ISO8601Comparator;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.NameComparator;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedLinesNamesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class RedLineViewsFragment extends DialogFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Callbacks for selecting and publishing items of the redline / survey list.
	 */
	public interface OnRedLineSelectedListener {

		/**
		 * Called when an item in the list is tapped, or with a <code>null</code> name when a new item is requested.
		 * @param lineName Name of the line item that got tapped.
		 */
		void onRedLineSelected(String lineName, boolean isBlackline);

		/**
		 * Called when publishing of a line item is confirmed.
		 * @param lineName Name of the line item to publish
		 * @return true if the publish request was accepted
		 */
		boolean onPublishRequested(String lineName, boolean isBlackline);
	}

	/**
	 * Name of key used to store the list of line items in the arguments bundle
	 */
	public static final String RED_LINE_VIEWS_LIST = "RedLineViewsList";
	/**
	 * This key is optional. When it is absent, the list is treated as redlines unless its first
	 * item reports isBlackline().
	 */
	public static final String RED_LINE_VIEWS_IS_BL = "IsBlackLine";

	/**
	 * Adapter that provides views for each item in {@link #mRedLinesNamesList}.
	 */
	private RedLinesNamesAdapter mAdapter;

	/**
	 * Callback listener implemented by the attached LatLonGO fragment or parent Activity.
	 */
	private OnRedLineSelectedListener mOnRedLineSelectedListener;
	private TextView mTitle;

	//initialize variable for the button to switch edit mode for the list view
	private ImageButton mEditBtn;
	private ImageButton mPublishBtn;

	private ImageButton mNewBtn;
	//initialize variable for the button to switch sort mode for the list view
	private ImageButton mSortBtn;
	private LatLonGO llgFrag = null;

	// Values indicate whether data for Redline of Blackline
	private boolean isBlackLines = false;

	/**
	 * args must hold the list under RED_LINE_VIEWS_LIST and may hold RED_LINE_VIEWS_IS_BL.
	 */
	public static RedLineViewsFragment newInstance(Bundle args) {
		RedLineViewsFragment fragment = new RedLineViewsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	// ArrayList field declarations
	/**
	 * ArrayList field that will contain names of line items.
	 */

	private ArrayList<RedLineNameItem> mRedLinesNamesList = new ArrayList<>();

	/* ArrayList field that will contain names of line items
	 * sorted in alphabetical order, lowest - highest */
	private ArrayList<RedLineNameItem> mAlphabeticallySortedList = new ArrayList<>();

	/**
	 * ArrayList field that will contain names of line items
	 * in chronological order
	 */
	private ArrayList<RedLineNameItem> mChronologicallySortedList = new ArrayList<>();

	/**
	 * ArrayList field that will hold the positions of the list items
	 * that are checked in the list in {@link #onItemClick(AdapterView, View, int, long)}.
	 */


	private ArrayList<Integer> mCheckedItems = new ArrayList<>();
	// Boolean fields declarations
	/**
	 * Boolean field to catch if the list is editable.
	 */
	private boolean mIsEditable = false;

	/**
	 *  Boolean field to catch if the list is sorted in
	 *  alphabetical order or chronological order on selection of {@link #mSortBtn}
	 */
	private boolean mIsSorted = false;

	/**
	 * This is a position in mChronologicallySortedList, kept as a field so the confirm listener
	 * can read it later. It is -1 when no item is left to publish.
	 */
	int publishIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set style of RedLineViewsFragment dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Place the dialog at the top start of the screen.
		Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.START | Gravity.TOP);

		View rootView = inflater.inflate(R.layout.fragment_redline_views, container, false);

		//initialize variable for the button to create new shape
		mNewBtn = rootView.findViewById(R.id.new_btn);

		//initialize variable for the button to switch edit mode for the list view
		mEditBtn = rootView.findViewById(R.id.edit_btn);

		//initialize variable for the button to switch sort mode for the list view
		mSortBtn = rootView.findViewById(R.id.sort_btn);
		mPublishBtn= rootView.findViewById(R.id.publish_btn);

		mTitle = rootView.findViewById(R.id.redlines_tv);
		ListView mRedLineViewsLV = rootView.findViewById(R.id.redlines_lv);

		// Button that closes the dialog
		Button mDoneBtn = rootView.findViewById(R.id.done_btn);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The argument list becomes the chronological list itself. RED_LINE_VIEWS_LIST must be
		// present, because the list is used below without a null check.
		mChronologicallySortedList = getArguments().getParcelableArrayList(RED_LINE_VIEWS_LIST);

		// This is reset before reading the argument. setControlVisibility can still switch it on
		// when the first item reports isBlackline().
		isBlackLines = false;

		if (getArguments().containsKey(RED_LINE_VIEWS_IS_BL)) isBlackLines = getArguments().getBoolean(RED_LINE_VIEWS_IS_BL);

		// Surveys dialog is placed at the top end of the screen.
		if (isBlackLines) getDialog().getWindow().setGravity(Gravity.END | Gravity.TOP);
		
		// This must run after the buttons and mTitle are found, since it sets their visibility and
		// text. It reads only the argument list.
		setControlVisibility();

		TextView mEmptyTV = rootView.findViewById(R.id.empty_tv);
		if (isBlackLines) mEmptyTV.setText(R.string.no_surveys);

		// Set text for when ListView is empty i.e has no line items
		// added to it by user
		mRedLineViewsLV.setEmptyView(mEmptyTV);

		// Set adapter object that binds ListView with the list data source
		mRedLineViewsLV.setAdapter(mAdapter = new RedLinesNamesAdapter(this, getActivity(), mRedLinesNamesList));

		// Configure listener to give access to selected line item in the list
		mRedLineViewsLV.setOnItemClickListener(this);

		// Only surveys are re-sorted by timestamp. Redlines keep the order they had in the
		// arguments.
		if (isBlackLines)
			Collections.sort(mChronologicallySortedList, new ISO8601Comparator());

		// Initialize contents of the list from the list supplied in the arguments bundle.
		mAdapter.refreshDataSource(mChronologicallySortedList);
		// addAll copies references, so both sorted lists hold the same item objects. Checked and
		// upload flags set through one list are seen through the other.
		mAlphabeticallySortedList.addAll(mChronologicallySortedList);
		Collections.sort(mAlphabeticallySortedList, new NameComparator());


		mNewBtn.setOnClickListener(this);
		mEditBtn.setOnClickListener(this);
		mSortBtn.setOnClickListener(this);
		mPublishBtn.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Resolves the {@link OnRedLineSelectedListener} from the LatLonGO fragment if one was set,
	 * otherwise from the attached activity.
	 * @param context activity the fragment is attached to
	 */

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);

		// setLlgFrag must be called before the fragment attaches for the LatLonGO fragment to
		// receive the callbacks. Otherwise the activity must implement the listener.
		if (llgFrag != null){
			try {
				mOnRedLineSelectedListener = (OnRedLineSelectedListener) llgFrag;
			} catch (ClassCastException e) {
				// The listener is not implemented, throw an exception to alert
				// the developer
				throw new ClassCastException(context.toString() +
						" must implement OnRedLineSelectedListener");
			}
		} else {

			try {
				mOnRedLineSelectedListener = (OnRedLineSelectedListener) context;
			} catch (ClassCastException e) {
				// The activity does not implement the listener, throw an exception to alert
				// the developer
				throw new ClassCastException(context.toString() +
						" must implement OnRedLineSelectedListener");
			}
		}
	}

	/**
	 * Handles clicks on the new, sort, edit and publish buttons.
	 */
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if(vid == R.id.new_btn){
			// A null name asks the listener for a new item.
			mOnRedLineSelectedListener.onRedLineSelected(null, isBlackLines);
			dismiss();
		} else if (vid == R.id.sort_btn) {
			onSortButtonClicked();
		} else if (vid == R.id.edit_btn) {
			onEditButtonClicked();
		} else if (vid == R.id.publish_btn) {
			onPublishButtonClicked();
		}
	}

	private void onEditButtonClicked() {
		if (mIsEditable) {
			// With nothing checked, a second press only leaves edit mode. With checked items, it
			// asks before deleting instead.
			if (mCheckedItems.size() == 0) {
				mEditBtn.setImageResource(ImgRepo.ic_action_pencil_black);
				mIsEditable = false;
				mAdapter.notifyDataSetChanged();
				return;
			}

			AlertDialog.Builder builder1;
			builder1 = new AlertDialog.Builder(getActivity());
			if (isBlackLines)
				builder1.setTitle(R.string.delete_surveys);
			else
				builder1.setTitle(R.string.delete_redlines);
			builder1.setMessage(R.string.do_you_want_to_delete);

			builder1.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					// Items are removed only from the two sorted lists, never from
					// mRedLinesNamesList, so this index loop is not disturbed. remove drops the
					// first equal item from each list.
					for (int i = 0; i < mRedLinesNamesList.size(); i++) {
						RedLineNameItem listItem = mRedLinesNamesList.get(i);

						if (listItem.isChecked()) {
							String redLineName = listItem.getName();

							SpatialData.getInstance().deleteEdits(redLineName);

							mChronologicallySortedList.remove(listItem);
							mAlphabeticallySortedList.remove(listItem);
						}
					}

					// Edit mode stays on after deleting. The adapter is rebuilt from whichever
					// order is currently selected.
					resetData();

					dialog.cancel();
				}
			});

			builder1.setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Items in list that have been selected are unchecked, cancelling the recently
					// made selections
					for (int i = 0; i < mRedLinesNamesList.size(); i++) {
						mRedLinesNamesList.get(i).setChecked(false);
					}

					// Cancelling unchecks everything but stays in edit mode.
					resetData();

					dialog.cancel();
				}
			});

			builder1.create();
			builder1.show();
		}
		else {
			mEditBtn.setImageResource(ImgRepo.ic_action_delete_black);
			mIsEditable = true;

			mAdapter.notifyDataSetChanged();
		}

	}

	private void onPublishButtonClicked() {
		if (mRedLinesNamesList.size() == 0) {
			return;
		}
		RedLineNameItem item = null;
		int numRecords = mChronologicallySortedList.size();
		publishIndex = -1;
		// The scan runs from the end so the latest unsent item is offered. For example, with sent,
		// unsent, unsent, index 2 is chosen.
		for (int i = numRecords - 1; i >= 0; i--) {
			item = mChronologicallySortedList.get(i);
			if (!item.isUploadRequested() && !item.isUploadComplete()) {
				publishIndex = i;
				break;
			}
		}

		// Nothing is left to publish, so no dialog is shown.
		if (publishIndex < 0) {
			return;
		}

		AlertDialog.Builder adBuilder;
		adBuilder = new AlertDialog.Builder(getActivity());

		adBuilder.setTitle(R.string.publish_survey);
		adBuilder.setMessage(" "+ item.getName());
		adBuilder.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// The displayed list may be empty by the time OK is pressed.
				if (mRedLinesNamesList.size() == 0) {
					return;
				}

				String selectedItem = mRedLinesNamesList.get(publishIndex).getName();
				// A refused request leaves the item unflagged and the controls unchanged.
				if (mOnRedLineSelectedListener.onPublishRequested(selectedItem, isBlackLines)==false)
					return;

				// Flagging the item excludes it from the next publish scan. Once no unsent item
				// remains, resetData hides publish and shows new.
				mChronologicallySortedList.get(publishIndex).setUploadRequested(true);
				resetData();
				mAdapter.refreshDataSource(mChronologicallySortedList);
				mAdapter.notifyDataSetChanged();
			}
		});

		adBuilder.setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetData();
				dialog.cancel();
			}
		});

		adBuilder.create();
		adBuilder.show();

	}

	private void resetData() {
		setControlVisibility();

		mCheckedItems.clear();
		if (mIsSorted)
			mAdapter.refreshDataSource(mAlphabeticallySortedList);
		else
			mAdapter.refreshDataSource(mChronologicallySortedList);
	}

	private void setControlVisibility() {
		// An empty list counts as all sent.
		boolean isAllSent = true;
		if (! mChronologicallySortedList.isEmpty() ) {
			// The first item's type can turn survey mode on, never off.
			if (mChronologicallySortedList.get(0).isBlackline()) isBlackLines = true;
			for (int i = 0; i < mChronologicallySortedList.size(); i++) {

				// The loop stops at the first item that is neither requested nor complete, so
				// isAllSent ends true only if every item is.
				isAllSent = mChronologicallySortedList.get(i).isUploadRequested() ||
						mChronologicallySortedList.get(i).isUploadComplete();
				if (! isAllSent) break;
			}
		}

		if (isBlackLines) {
			// Surveys are not sortable; publish is only offered while an item is unsent.
			mSortBtn.setVisibility(View.GONE);
			mTitle.setText(getActivity().getString(R.string.title_dlg_surveys));

			// When an item is unsent, only new is hidden and publish keeps its current visibility.
			if (isAllSent) {
				mNewBtn.setVisibility(View.VISIBLE);
				mPublishBtn.setVisibility(View.GONE);
			} else {
				mNewBtn.setVisibility(View.GONE);
			}
			// An empty survey list always offers new.
			if (mChronologicallySortedList.size() == 0) {
				mNewBtn.setVisibility(View.VISIBLE);
			}
		} else {
			// Redlines never show publish.
			mPublishBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mIsEditable) {
			RedLineNameItem listItem = mRedLinesNamesList.get(position);
			listItem.setChecked(!listItem.isChecked());
			if (listItem.isChecked())
				mCheckedItems.add(position);
			else {
				// Boxing makes this remove by value. remove(int) would drop the entry at that
				// index instead.
				mCheckedItems.remove(Integer.valueOf(position));
			}
			mAdapter.notifyDataSetChanged();
		}
		else {
			// position indexes mRedLinesNamesList, the list the adapter was built on.
			String selectedItem = mRedLinesNamesList.get(position).getName();
			mOnRedLineSelectedListener.onRedLineSelected(selectedItem, isBlackLines);
			dismiss();
		}
	}

	public boolean isEditable() {
	    return mIsEditable;
    }

	/**
	 * Toggles the list between chronological and alphabetical order; invoked from
	 * {@link #onClick(View)} when {@link #mSortBtn} is clicked.
	 */
	public void onSortButtonClicked() {
		if (mIsSorted) {
			//change sort button icon
			mSortBtn.setImageResource(ImgRepo.ic_font_size_icon);
			mAdapter.refreshDataSource(mChronologicallySortedList);
			mIsSorted = false;
		}
		else {
			//change sort button icon
			mSortBtn.setImageResource(ImgRepo.ic_action_time);
			mAdapter.refreshDataSource(mAlphabeticallySortedList);
			mIsSorted = true;
		}
		// Re-record checked positions for the new order.
		mCheckedItems.clear();
		for (int i = 0; i < mRedLinesNamesList.size(); i++) {
			if (mRedLinesNamesList.get(i).isChecked())
				mCheckedItems.add(i);
		}
	}

	public void setLlgFrag(LatLonGO llgFrag) {
		this.llgFrag = llgFrag;
	}

}
