package com.ixvivel.message.base;

import android.content.DialogInterface;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

/**
 * Caldroid's calendar dialog that also tells its listener when it is dismissed: caldroid 3.0.1's
 * CaldroidListener has no onDismiss(), so a listener that wants it extends Listener. Caldroid
 * 3.0.1's setCalendarDate also refreshes the views, which a dialog not yet shown does not have:
 * the refresh waits for them (the month is kept and shown when they are made).
 */
public class DismissCaldroidFragment extends CaldroidFragment {

    public abstract static class Listener extends CaldroidListener {
        public void onDismiss() {
        }
    }

    @Override
    public void refreshView() {
        if (getMonthTitleTextView() != null) {
            super.refreshView();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getCaldroidListener() instanceof Listener) {
            ((Listener) getCaldroidListener()).onDismiss();
        }
    }
}
