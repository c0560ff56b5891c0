package com.vallaren.file_plugin.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List view whose section headers stay pinned at the top while the list scrolls. The pinning is
 * done by de.halfbit's PinnedSectionListView.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

    /**
     * Adapters of this list tell which view types are pinned headers.
     */
    public interface PinnedSectionListAdapter
            extends de.halfbit.pinnedsection.PinnedSectionListView.PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
