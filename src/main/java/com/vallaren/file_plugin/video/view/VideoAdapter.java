/*
 * Backs a pinned-section list of videos grouped by day, flattening each VideoListItem into one
 * header row followed by one row per video, and tracks which videos are selected for deletion.
 * getView and getItemViewIndex map a row position back to a section and a video index by the same
 * walk, so the two must change together. Normal delete mode records checked rows in mCheckState,
 * keyed by thumbnail path, and in mSelectList; delete-all mode fills mSelectList2 with every
 * listed video each time getCount runs. Clicks, long clicks and select actions report through
 * IVideoAdapterCallBack, and updateDeleteSuccessView prunes deleted videos and leaves both modes.
 */
package com.vallaren.file_plugin.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.base.PinnedSectionListView;
import com.vallaren.file_plugin.bean.FileConstant;
import com.vallaren.file_plugin.utils.FastClickUtil;
import com.vallaren.file_plugin.utils.ImageLoadUtil;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.bean.VideoListItem;
import com.vallaren.file_plugin.video.view.intf.IVideoAdapterCallBack;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class VideoAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String TAG = "VideoAdapter";
    private Context mContext = null;
    /**
     * Day sections in display order; each adds one header row plus one row per entry in its video
     * list.
     */
    private ArrayList<VideoListItem> mList = null;
    /**
     * When true, rows show a checkbox and a click toggles selection instead of opening the video.
     */
    public boolean mIsDeleteMode = false;
    /**
     * Checked rows in delete mode, keyed by thumbnail path; only a key's presence matters, and
     * getView reads it to restore the checkbox on recycled rows.
     */
    private HashMap<String, Boolean> mCheckState = new HashMap<String, Boolean>();
    private ArrayList<VideoInfo> mSelectList = null;

    private IVideoAdapterCallBack mCallBack = null;
    private View.OnClickListener mItemClickListener = null;
    private View.OnLongClickListener mItemLongClickListener = null;

    /**
     * When true, every row is drawn checked and disabled, and getCount adds all listed videos to
     * mSelectList2.
     */
    public boolean mDeleteAllMode = false;
    /**
     * Selection for delete-all mode, kept apart from mSelectList; getCount fills it and
     * handleAllVideoItemSelect toggles entries.
     */
    private ArrayList<VideoInfo> mSelectList2 = new ArrayList<VideoInfo>();

    public VideoAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<VideoListItem>();
        mSelectList = new ArrayList<VideoInfo>();
        mItemClickListener = new VideoItemClickListener();
        mItemLongClickListener = new VideoItemLongClickListener();
    }

    public void setVideoAdapterCallBack(IVideoAdapterCallBack callBack) {
        this.mCallBack = callBack;
    }

    public int getSelectCount() {
        if (mSelectList != null && mSelectList.size() > 0) {
            return mSelectList.size();
        }
        return 0;
    }

    /**
     * Appends a section without refreshing, so updateDisplay must follow before the list shows the
     * new rows.
     */
    public void addItemData(VideoListItem item) {
        CLog.d(TAG, "addItemData");
        if (mList != null) {
            mList.add(item);
        }
    }

    public void updateDisplay() {
        notifyDataSetChanged();
    }

    /**
     * Clears both delete-mode selections but does not call notifyDataSetChanged, so the caller
     * must refresh to show or hide the checkboxes.
     */
    public void setIsDeleTeMode(boolean isDelete) {
        this.mIsDeleteMode = isDelete;
        mCheckState.clear();
        mSelectList.clear();
    }

    /**
     * Clearing and then notifying lets the next getCount pass rebuild mSelectList2 from the
     * current list when deleteAll is true, or leave it empty when it is false.
     */
    public void setDeleteAllMode(boolean deleteAll) {
        this.mDeleteAllMode = deleteAll;
        mSelectList2.clear();
        notifyDataSetChanged();
    }

    public void selectALL() {
        if(mCallBack != null){
            mCallBack.videoItemSelectAllCallBack();
        }
    }

    public void selectCancel() {
        if(mCallBack != null){
            mCallBack.videoItemSelectCancelCallBack();
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, and null rather than an empty list, so
     * callers must check for null.
     */
    public ArrayList<VideoInfo> getSelectList() {
        if (mSelectList != null && mSelectList.size() > 0) {
            return mSelectList;
        }

        return null;
    }

    public ArrayList<VideoInfo> getSelectAllList() {
        if (mSelectList2 != null && mSelectList2.size() > 0) {
            return mSelectList2;
        }

        return null;
    }

    /**
     * Both modes are reset first so the refresh below draws rows without checkboxes; the
     * selections are cleared only after the refresh.
     */
    public void updateDeleteSuccessView(ArrayList<VideoInfo> deletedList) {
        this.setIsDeleTeMode(false);
        this.setDeleteAllMode(false);

        if(deletedList != null && deletedList.size() > 0) {
            if(mList != null) {
                Iterator<VideoListItem> iterator = mList.iterator();
                while (iterator.hasNext()){
                    VideoListItem item = iterator.next();
                    // Entries are removed by VideoInfo equality, and a section emptied this way is
                    // dropped together with its header row.
                    item.getVideoList().removeAll(deletedList);
                    if(item.getVideoList().size() == 0){
                        iterator.remove();
                    }
                }
            }
        }

        // When no sections remain, the callback reports that everything was deleted before the
        // empty list is redrawn.
        if(mList == null || mList.size() == 0){
            if(mCallBack != null) {
                mCallBack.videoDeleteAllCallBack();
            }
        }

        this.updateDisplay();

        mSelectList.clear();
        mCheckState.clear();
    }

    @Override
    public int getCount() {
        // One header per section plus its videos; sections of 2 and 3 videos give 2 + 5 = 7 rows.
        int count = 0;
        if (mList != null) {
            count += mList.size();
            for (int i = 0; i < mList.size(); i++) {
                VideoListItem item = mList.get(i);
                if (item != null) {
                    if (item.getVideoList() != null) {
                        int itemSize = item.getVideoList().size();
                        count += itemSize;

                        // In delete-all mode every listed video is collected as selected
                        if (mDeleteAllMode) {
                            if (mSelectList2 != null) {
                                for (int j = 0; j < itemSize; j++) {
                                    // The contains check keeps repeated getCount calls from adding
                                    // the same video twice.
                                    if (!mSelectList2.contains(item.getVideoList().get(j))){
                                        mSelectList2.add(item.getVideoList().get(j));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            CLog.d(TAG, "getCount:: count = " + count);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CLog.d(TAG, "getView:: mList");
        CLog.d(TAG, "getView:: position = " + position);
        int count = 0;
        VideoListItem dayItem = null;
        // index stays -1 for a header row and becomes the video's index inside dayItem for a video
        // row.
        int index = -1;
        // count holds the position of the current section's header. With sections of 2 and 3
        // videos, position 0 stops on the first header, position 2 gives index 2 - 0 - 1 = 1, and
        // position 3 fails 2 >= 3, moves count to 3 and then stops on the second header.
        for (int i = 0; i < mList.size(); i++) {
            dayItem = mList.get(i);
            if (count == position) {
                break;
            }

            if (dayItem != null) {
                if (dayItem.getVideoList() != null) {
                    int dayCount = dayItem.getVideoList().size();
                    if (dayCount >= (position - count)) {
                        index = position - count - 1;
                        break;
                    } else {
                        // Skips past this section's header and all of its videos.
                        count += ++dayCount;
                    }
                }
            }
        }

        ViewHolder viewHolder;
        // The layout is chosen from index, and recycled views come back with a matching layout
        // because getItemViewType uses the same mapping; a view without a holder tag is inflated
        // fresh.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            if (index >= 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_item_layout, parent, false);
                viewHolder.videoItemRL = (RelativeLayout) convertView.findViewById(R.id.video_item_rl);
                viewHolder.videoItemRL.setOnClickListener(mItemClickListener);
                viewHolder.videoItemRL.setOnLongClickListener(mItemLongClickListener);
                viewHolder.isSelectedCheckBox = (CheckBox) convertView.findViewById(R.id.video_item_check);
                viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video_item_icon);
                viewHolder.videoNameTxt = (TextView) convertView.findViewById(R.id.video_item_name);
                viewHolder.videoSizeTxt = (TextView) convertView.findViewById(R.id.video_item_size);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_head_layout, parent, false);
                viewHolder.videoItemDate = (TextView) convertView.findViewById(R.id.video_head_date_tv);
                viewHolder.videoItemWeek = (TextView) convertView.findViewById(R.id.video_head_week_tv);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (dayItem != null) {
            if (dayItem.getVideoList() != null) {
                if (index >= 0) {
                    VideoInfo videoInfo = null;
                    int listSize = dayItem.getVideoList().size();
                    if (listSize > index) {
                        videoInfo = dayItem.getVideoList().get(index);
                    }
                    if (videoInfo != null) {
                        if (mIsDeleteMode) {
                            viewHolder.isSelectedCheckBox.setVisibility(View.VISIBLE);
                            // The state is restored from mCheckState because a recycled row may
                            // still show the check of another video.
                            if (mCheckState != null && mCheckState.containsKey(videoInfo.getThumbPath())) {
                                viewHolder.isSelectedCheckBox.setChecked(true);
                            } else {
                                viewHolder.isSelectedCheckBox.setChecked(false);
                            }
                        } else if (!mIsDeleteMode) {
                            viewHolder.isSelectedCheckBox.setVisibility(View.GONE);
                            viewHolder.isSelectedCheckBox.setChecked(false);
                        }

                        // Delete-all overrides the checkbox and disables the row, so taps are
                        // ignored while every video is selected.
                        if (mDeleteAllMode) {
                            viewHolder.isSelectedCheckBox.setChecked(true);
                            viewHolder.videoItemRL.setEnabled(false);
                        } else {
                            viewHolder.videoItemRL.setEnabled(true);
                        }
                        // The click handlers read the VideoInfo back from this tag.
                        viewHolder.videoItemRL.setTag(videoInfo);

                        ImageLoadUtil.loadImage(videoInfo.getThumbPath(),
                                viewHolder.videoIcon, R.mipmap.item_default_bg, R.mipmap.item_default_bg, R.mipmap.item_default_bg);
                        // The stored name is always shown with ".mp4" appended.
                        viewHolder.videoNameTxt.setText(videoInfo.getVideoName()+".mp4");
                        viewHolder.videoSizeTxt.setText(videoInfo.getVideoSize());
                    } else {
                        // A video row with no matching entry gets its tag cleared and its contents
                        // hidden.
                        viewHolder.videoItemRL.setTag(null);
                        viewHolder.isSelectedCheckBox.setVisibility(View.GONE);
                        viewHolder.videoIcon.setVisibility(View.INVISIBLE);
                        viewHolder.videoNameTxt.setVisibility(View.INVISIBLE);
                        viewHolder.videoSizeTxt.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A header row shows its section's date and weekday.
                    viewHolder.videoItemDate.setText(dayItem.getDate());
                    viewHolder.videoItemWeek.setText(dayItem.getWeek());
                }
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return FileConstant.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int imageIndex = getItemViewIndex(position);
        return (imageIndex >= 0) ? FileConstant.TYPE_ITEM : FileConstant.TYPE_HEAD;
    }

    /**
     * Same position walk as getView, returning the video's index within its section or -1 for a
     * header.
     */
    public int getItemViewIndex(int position) {
        int count = 0;
        VideoListItem dayItem = null;
        int imageIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            dayItem = mList.get(i);
            if (count == position) {
                break;
            }

            if (dayItem != null) {
                if (dayItem.getVideoList() != null) {
                    int dayCount = dayItem.getVideoList().size();
                    if (dayCount >= (position - count)) {
                        imageIndex = position - count - 1;
                        break;
                    } else {
                        count += ++dayCount;
                    }
                }
            }
        }

        return imageIndex;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == FileConstant.TYPE_HEAD;
    }

    static final class ViewHolder {
        ImageView videoIcon;
        TextView videoNameTxt;
        TextView videoSizeTxt;
        TextView videoItemDate;
        TextView videoItemWeek;
        CheckBox isSelectedCheckBox;
        RelativeLayout videoItemRL;
    }

    class VideoItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Delete mode is tested first, so when both flags are set a click toggles mSelectList
            // rather than mSelectList2.
            if (mIsDeleteMode) {
                handleVideoItemSelect(v);
            } else if (mDeleteAllMode) {
                handleAllVideoItemSelect(v);
            } else {
                handleVideoItemOnClick(v);
            }
        }
    }

    class VideoItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press in every mode, so no click follows it.
            if (!mIsDeleteMode) {
                handleVideoItemOnLongClick(v);
            }
            return true;
        }
    }

    /**
     * The callback is told first, then the pressed row is toggled, which checks it when it was
     * unchecked.
     */
    private void handleVideoItemOnLongClick(View view) {
        if(mCallBack != null){
            mCallBack.videoItemLongClickCallBack();
        }

        this.handleVideoItemSelect(view);
    }

    private void handleAllVideoItemSelect(View view) {
        RelativeLayout itemRL = ((RelativeLayout) view);
        VideoInfo vInfo = (VideoInfo) itemRL.getTag();
        // The checkbox is found through the row's parent, so the layout must keep video_item_check
        // and video_item_rl under the same RelativeLayout.
        RelativeLayout rl = ((RelativeLayout) itemRL.getParent());
        CheckBox checkBox;
        checkBox = (CheckBox) rl.findViewById(R.id.video_item_check);
        if(checkBox != null) {
            if(checkBox.isChecked()) {
                checkBox.setChecked(false);
                if(mSelectList2 != null && mSelectList2.size() > 0) {
                    mSelectList2.remove(vInfo);
                }
            } else {
                checkBox.setChecked(true);
                if(mSelectList2 != null) {
                    mSelectList2.add(vInfo);
                }
            }

            if(mCallBack != null){
                mCallBack.videoItemSelectAllCallBack();
            }
        }
    }

    /**
     * Flips the row's checkbox, keeps mCheckState and mSelectList in step with it, then notifies
     * the callback.
     */
    private void handleVideoItemSelect(View view) {
        RelativeLayout itemRL = ((RelativeLayout) view);
        VideoInfo vInfo = (VideoInfo) itemRL.getTag();
        RelativeLayout rl = ((RelativeLayout) itemRL.getParent());
        CheckBox checkBox;
        checkBox = (CheckBox) rl.findViewById(R.id.video_item_check);
        if(checkBox != null) {
            if(checkBox.isChecked()) {
                checkBox.setChecked(false);
                if(mCheckState != null && mCheckState.size() > 0) {
                    mCheckState.remove(vInfo.getThumbPath());
                }
                if(mSelectList != null && mSelectList.size() > 0) {
                    mSelectList.remove(vInfo);
                }
            } else {
                checkBox.setChecked(true);
                if(mCheckState != null) {
                    mCheckState.put(vInfo.getThumbPath(), true);
                }
                if(mSelectList != null) {
                    mSelectList.add(vInfo);
                }
            }

            if(mCallBack != null){
                mCallBack.videoItemSelectCallback();
            }
        }
    }

    private void handleVideoItemOnClick(View view) {
        // Clicks within 1000 ms of the previous one, as judged by FastClickUtil, are dropped so a
        // quick double tap fires the callback only once.
        if(FastClickUtil.isFastClick(1000)) {
            CLog.d(TAG, "handleVideoItemOnClick()::click too fast!");
            return;
        }
        else {
            VideoInfo vInfo = (VideoInfo)view.getTag();
            if(mCallBack != null) {
                mCallBack.videoItemClickCallBack(vInfo);
            }
        }
    }
}
