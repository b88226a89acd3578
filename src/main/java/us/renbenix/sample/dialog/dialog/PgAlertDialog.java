/*
 * An AlertDialog assembled by a nested Builder. The Builder stores title, message, icon, a custom
 * view or list adapter, up to three buttons and cancelability, then applies them all in create().
 * When an adapter is set, the Builder makes its own ListView, which getListView returns, and the
 * list takes precedence over a custom view. A single-choice list calls the item listener and
 * dismisses; a multi-choice list writes into the caller's checked array and stays open.
 */
package us.renbenix.sample.dialog.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog: a title, a message or a list or a view of its own, and up to three
 * buttons, put together by its Builder.
 */
public class PgAlertDialog extends AlertDialog {
	/**
	 * Maps builder slots 0, 1, 2 to positive, negative and neutral; the indexes passed to
	 * setButton follow this order.
	 */
	private static final int[] BUTTONS = { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL };

	/**
	 * Set only by create() when a list is built; otherwise null.
	 */
	private ListView mList;

	protected PgAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Returns the builder's own ListView instead of the platform's, or null when no list was set.
	 */
	@Override
	public ListView getListView() {
		return mList;
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		/**
		 * 0 means no icon; create() skips setIcon for it.
		 */
		private int mIcon;
		private View mView;
		private ListAdapter mAdapter;
		private DialogInterface.OnClickListener mItemListener;
		/**
		 * Non-null only after setMultiChoiceItems; create() tests this field to choose
		 * multi-choice behaviour.
		 */
		private boolean[] mCheckedItems;
		private DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;
		private final CharSequence[] mButtonTexts = new CharSequence[3];
		private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[3];
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			return setTitle(mContext.getText(titleId));
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(mContext.getText(messageId));
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setIcon(int iconId) {
			mIcon = iconId;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * Leaves mCheckedItems as it was; create() decides multi-choice from that field, not from
		 * which setter ran last.
		 */
		public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
			mAdapter = adapter;
			mItemListener = listener;
			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			return setAdapter(new ArrayAdapter<CharSequence>(mContext,
					android.R.layout.simple_list_item_1, items), listener);
		}

		public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
				DialogInterface.OnMultiChoiceClickListener listener) {
			mAdapter = new ArrayAdapter<CharSequence>(mContext,
					android.R.layout.simple_list_item_multiple_choice, items);
			// A null checkedItems becomes an all-false array sized to items; a passed array is
			// kept and written as the user toggles items.
			mCheckedItems = checkedItems != null ? checkedItems : new boolean[items.length];
			mMultiChoiceListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(0, mContext.getText(textId), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(1, mContext.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(2, mContext.getText(textId), listener);
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		/**
		 * Setting the same slot again replaces its earlier text and listener.
		 */
		private Builder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
			mButtonTexts[index] = text;
			mButtonListeners[index] = listener;
			return this;
		}

		public PgAlertDialog create() {
			final PgAlertDialog dialog = new PgAlertDialog(mContext);
			// Unset fields are skipped, leaving the platform defaults.
			if (mTitle != null) {
				dialog.setTitle(mTitle);
			}
			if (mIcon != 0) {
				dialog.setIcon(mIcon);
			}
			if (mMessage != null) {
				dialog.setMessage(mMessage);
			}
			if (mAdapter != null) {
				final ListView list = new ListView(mContext);
				list.setAdapter(mAdapter);
				if (mCheckedItems != null) {
					list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					for (int i = 0; i < mCheckedItems.length; i++) {
						list.setItemChecked(i, mCheckedItems[i]);
					}
				}
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mCheckedItems != null) {
							// Copies the ListView's toggled state after the click into the array,
							// then reports it; the dialog stays open.
							mCheckedItems[position] = list.isItemChecked(position);
							if (mMultiChoiceListener != null) {
								mMultiChoiceListener.onClick(dialog, position, mCheckedItems[position]);
							}
						} else {
							if (mItemListener != null) {
								mItemListener.onClick(dialog, position);
							}
							// Dismisses after the listener runs, and also when no listener was
							// set.
							dialog.dismiss();
						}
					}
				});
				dialog.mList = list;
				// The list becomes the dialog's view, so a view given to the builder is ignored
				// when an adapter is present.
				dialog.setView(list);
			} else if (mView != null) {
				dialog.setView(mView);
			}
			for (int i = 0; i < BUTTONS.length; i++) {
				// Only slots with text get a button; a listener set without text is dropped.
				if (mButtonTexts[i] != null) {
					dialog.setButton(BUTTONS[i], mButtonTexts[i], mButtonListeners[i]);
				}
			}
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		public PgAlertDialog show() {
			PgAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
