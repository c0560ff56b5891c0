/*
 * Adapts a list of day groups of photos for a pinned-section list: each group becomes one header
 * row followed by rows of up to three photos. getCount, getView and getItemViewIndex share one
 * mapping from a flat list position back to a group and the index of the first photo in that row.
 * Taps on photos are handled in one of three modes: delete mode toggles photos in mSelectList and
 * mSelectMap, delete-all mode toggles them in mSelectList2, and otherwise the tap goes to
 * IPhotoAdapterCallBack. Callers fill the data with resetItem and addItem, then call updateDisplay
 * to redraw.
 */
package com.vallaren.file_plugin.photo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.base.PinnedSectionListView;
import com.vallaren.file_plugin.bean.FileConstant;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.bean.PhotoListItem;
import com.vallaren.file_plugin.photo.view.intf.IPhotoAdapterCallBack;
import com.vallaren.file_plugin.utils.FastClickUtil;
import com.vallaren.file_plugin.utils.ImageLoadUtil;
import com.vallaren.file_plugin.utils.ScreenInfoUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PhotoAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private static final String TAG = "PhotoAdapter";
	/**
	 * Delete mode: taps toggle per-photo selection instead of opening a photo.
	 */
	private boolean mIsDeleteMode = false;
	private Context mContext = null;
	private float mScreenWidth = 0;
	private int mGridViewWidth = 0;
	private int photoSize;
	private RelativeLayout.LayoutParams mViewRP1;
	private RelativeLayout.LayoutParams mViewRP2;
	private RelativeLayout.LayoutParams mViewRP3;
	private ArrayList<PhotoListItem> mList = null;
	private View.OnClickListener mItemClickListener = null;
	private IPhotoAdapterCallBack mCallBack = null;
	/**
	 * Selected photos keyed by thumbnail path; getView checks this map to decide whether a
	 * recycled cell shows its selection overlay.
	 */
	private HashMap<String, RelativeLayout> mSelectMap = null;
	private ArrayList<PhotoInfo> mSelectList = null;
	/**
	 * Delete-all mode: every photo is shown with its overlay, and mSelectList2 collects the photos
	 * to delete.
	 */
	public boolean mDeleteAllMode = false;

	private ArrayList<PhotoInfo> mSelectList2 = new ArrayList<PhotoInfo>();

    public PhotoAdapter(Context context) {
    	init(context);
	} 
    
    private void init(Context context) {
		mContext = context;
		mScreenWidth = ScreenInfoUtil.getScreenWidth(mContext);
		// Each cell is a third of the screen width after two dividers, and its height is three
		// quarters of that width; e.g. a 1080 px screen with 6 px dividers gives (1080 - 12) / 3 =
		// 356 px wide by 267 px high.
		mGridViewWidth = (int) ((mScreenWidth - 2 * mContext.getResources().getDimension(R.dimen.photo_divide_width)) / 3);
		// These three layout params are reused by every inflated row, pinning the cells to the
		// left, centre and right.
		mViewRP1 = new RelativeLayout.LayoutParams(mGridViewWidth, mGridViewWidth * 3 / 4);
		mViewRP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mViewRP2 = new RelativeLayout.LayoutParams(mGridViewWidth, mGridViewWidth * 3 / 4);
		mViewRP2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mViewRP3 = new RelativeLayout.LayoutParams(mGridViewWidth, mGridViewWidth * 3 / 4);
		mViewRP3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mList = new ArrayList<PhotoListItem>();
		mSelectMap = new HashMap<String, RelativeLayout>();
		mSelectList = new ArrayList<PhotoInfo>();
		mItemClickListener = new PhotoItemClickListener();
	}
    
    public void setPhotoAdapterCallBack(IPhotoAdapterCallBack callBack){
		mCallBack = callBack;
	}

	/**
	 * Switching mode in either direction drops any current selection so no stale overlays survive.
	 */
	public void setIsDeleTeMode(boolean isDelete){
		mIsDeleteMode = isDelete;
		mSelectMap.clear();
		mSelectList.clear();
		notifyDataSetChanged();
		
	}

	public void setDeleteAllMode(boolean deleteAll){
		mDeleteAllMode = deleteAll;
		mSelectList2.clear();
		notifyDataSetChanged();
	}

	
	public void selectALL(){
		if (mCallBack != null) {
			mCallBack.photoItemSelectAllCallBack();
		}
	}
	
	public void selectCancel(){
		if (mCallBack != null) {
			mCallBack.photoItemSelectCancelCallBack();
		}
	}
	
	/**
	 * Returns 0 both when nothing is selected and when the list is empty.
	 */
	public int getSelectCount(){
		if (mSelectList != null && mSelectList.size() > 0) {
			return mSelectList.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the live selection list, not a copy, or null when nothing is selected, so callers
	 * must handle null rather than an empty list.
	 */
	public ArrayList<PhotoInfo> getSelectList(){
		if (mSelectList != null && mSelectList.size() > 0) {
			return mSelectList;
		} else {
			return null;
		}
	}

	/**
	 * Same contract as getSelectList, but for the delete-all selection.
	 */
	public ArrayList<PhotoInfo> getSelectAllList(){
		if (mSelectList2 != null && mSelectList2.size() > 0) {
			return mSelectList2;
		} else {
			return null;
		}
	}
	
	public void resetItem(){
		if (mList != null) {
			mList.clear();
		}
	}
	
	public void addItem(PhotoListItem item){
		if (mList != null) {
			mList.add(item);
		}
	}
	
	/**
	 * Leaves delete mode first, which clears the selection and triggers a refresh before the data
	 * changes.
	 */
	public void updateDeleteSuccessView(ArrayList<PhotoInfo> deletedList){
		setIsDeleTeMode(false);
		if (deletedList != null && deletedList.size() > 0 && mList != null) {
			// Removes through the iterator so groups can be dropped while looping; removeAll
			// matches photos with PhotoInfo.equals.
			Iterator<PhotoListItem> iterator = mList.iterator();
			while(iterator.hasNext()){
				PhotoListItem item = iterator.next();
				item.getPhotoList().removeAll(deletedList);
				// A group with no photos left would otherwise show a header with no rows, so it is
				// removed.
				if (item.getPhotoList().size() == 0) {
					iterator.remove();
				}
			}
		}
		// Once no groups remain, the callback is told that every photo was deleted.
		if ((mList == null || mList.size() == 0) && mCallBack != null) {
			mCallBack.photoDeleteAllCallBack();
		}
		updateDisplay();
		mSelectList.clear();
		mSelectMap.clear();
	}
	
	public void updateDisplay(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Starts at mList.size() to count one header row for each group, then adds the photo rows.
		int count = 0;
		if (mList != null) {
			count = mList.size();
			for (int i = 0; i < mList.size(); i++) {
				PhotoListItem item = mList.get(i);
				if (item.getPhotoList() != null) {
					int itemSize = item.getPhotoList().size();

					// While delete-all mode is on, this also adds to mSelectList2 every photo it
					// does not yet hold, so counting the rows selects all photos.
					if (mDeleteAllMode && mSelectList2 != null) {
						for(int j=0;j<itemSize;j++){
							if(!mSelectList2.contains(item.getPhotoList().get(j))){
								mSelectList2.add(item.getPhotoList().get(j));
							}
						}
					}
					// Rows are rounded up: 4 photos need 4 / 3 + 1 = 2 rows.
					count += itemSize / 3  + ((itemSize % 3) > 0 ? 1 : 0);
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int count = 0;
		PhotoListItem dayItem=null;
		// Stays -1 when the position is a header; otherwise it is the index within dayItem of the
		// row's first photo.
		int imageIndex=-1;
		if (mList != null && mList.size() > 0) {
			CLog.d(TAG, "getView postion:" + position + ", mList.size:" + mList.size());
			// Walks the groups, advancing count past each header and its rows. With groups of 4
			// and 2 photos, the positions are header 0, rows 1 and 2, header 3, and row 4.
			// Position 2 gives imageIndex (2 - 0 - 1) * 3 = 3, and position 3 reaches count == 3
			// at the second group and returns its header.
			for (int i = 0; i < mList.size(); i++) {
				 dayItem = mList.get(i);
				if (count == position) {
					break;
				}
				if (dayItem != null &&dayItem.getPhotoList()!=null) {
					int dayItemSize = dayItem.getPhotoList().size();
					int dayCount=dayItemSize/3  + ((dayItemSize % 3) > 0 ? 1 : 0) ;
					if (dayCount	>= position - count) {
						imageIndex=(position -count-1)*3 ;
						break;
					}
					count+=dayCount+1;
				}
			}
			
			ViewHolder viewHolder;
			// A tagged convertView is reused as it is; the list recycles views only within the
			// type that getItemViewType gives, so a header view is never handed back for a photo
			// row.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				// Header and photo rows come from different layouts, and only the fields that
				// match the chosen layout are filled in the holder.
				if (imageIndex>=0) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_list_item_layout, parent, false);
					viewHolder.imageview1 = (ImageView) convertView.findViewById(R.id.photo_item_img1);
					viewHolder.imageview2 = (ImageView) convertView.findViewById(R.id.photo_item_img2);
					viewHolder.imageview3 = (ImageView) convertView.findViewById(R.id.photo_item_img3);
					viewHolder.imageview1.setOnClickListener(mItemClickListener);
					viewHolder.imageview2.setOnClickListener(mItemClickListener);
					viewHolder.imageview3.setOnClickListener(mItemClickListener);
					viewHolder.imageview1.setLayoutParams(mViewRP1);
					viewHolder.imageview2.setLayoutParams(mViewRP2);
					viewHolder.imageview3.setLayoutParams(mViewRP3);
					viewHolder.selectRL1 = (RelativeLayout)convertView.findViewById(R.id.photo_item_select_rl1);
					viewHolder.selectRL2 = (RelativeLayout)convertView.findViewById(R.id.photo_item_select_rl2);
					viewHolder.selectRL3 = (RelativeLayout)convertView.findViewById(R.id.photo_item_select_rl3);
					viewHolder.selectRL1.setLayoutParams(mViewRP1);
					viewHolder.selectRL2.setLayoutParams(mViewRP2);
					viewHolder.selectRL3.setLayoutParams(mViewRP3);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_list_head_layout, parent, false);
					viewHolder.dateTv = (TextView) convertView.findViewById(R.id.photo_head_date_tv);
					viewHolder.weekTv = (TextView) convertView.findViewById(R.id.photo_head_week_tv);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (dayItem == null) {
				return convertView;
			}

			// Header rows only show the group's date and week text.
			if (imageIndex<0) {
				viewHolder.dateTv.setText(dayItem.getDate());
				viewHolder.weekTv.setText(dayItem.getWeek());
			}else{
 
				PhotoInfo item1 = null;
				int listSize=dayItem.getPhotoList().size();
				CLog.d(TAG, "listSize:"+listSize);
				// The last row of a group can have fewer than three photos; cells past the end of
				// the list stay null and are hidden below.
				if (listSize>imageIndex) {
					item1 = dayItem.getPhotoList().get(imageIndex);
				}
				if (item1 != null) {
					viewHolder.imageview1.setTag(item1);
					ImageLoadUtil.loadImage(item1.getThumbnailsPath(), viewHolder.imageview1, R.mipmap.item_default_bg, R.mipmap.item_default_bg, R.mipmap.item_default_bg);
					viewHolder.imageview1.setVisibility(View.VISIBLE);
					// The overlay must be set again on every bind because recycled cells keep the
					// visibility they had for their previous photo.
					if (mIsDeleteMode && mSelectMap != null && mSelectMap.containsKey(item1.getThumbnailsPath())) {
						viewHolder.selectRL1.setVisibility(View.VISIBLE);
					} else {
						viewHolder.selectRL1.setVisibility(View.GONE);
					}

					// Delete-all mode overrides the per-photo state: the overlay is always shown
					// and the image is disabled.
					if(mDeleteAllMode){
						viewHolder.selectRL1.setVisibility(View.VISIBLE);
						viewHolder.imageview1.setEnabled(false);
					}else{
						viewHolder.imageview1.setEnabled(true);
					}
				} else {
					// INVISIBLE keeps the cell's space in the row, and clearing the tag means a
					// click handler reads no photo from it.
					viewHolder.imageview1.setVisibility(View.INVISIBLE);
					viewHolder.imageview1.setTag(null);
					viewHolder.selectRL1.setVisibility(View.GONE);
				}
				
				PhotoInfo item2 = null;
				if (listSize>imageIndex+1) {
					item2 = dayItem.getPhotoList().get(imageIndex + 1);
				}
				if (item2 != null) {
					viewHolder.imageview2.setTag(item2);
					ImageLoadUtil.loadImage(item2.getThumbnailsPath(), viewHolder.imageview2, R.mipmap.item_default_bg, R.mipmap.item_default_bg, R.mipmap.item_default_bg);
					viewHolder.imageview2.setVisibility(View.VISIBLE);
					if (mIsDeleteMode && mSelectMap != null && mSelectMap.containsKey(item2.getThumbnailsPath())) {
						viewHolder.selectRL2.setVisibility(View.VISIBLE);
					} else {
						viewHolder.selectRL2.setVisibility(View.GONE);
					}

					if(mDeleteAllMode){
						viewHolder.selectRL2.setVisibility(View.VISIBLE);
						viewHolder.imageview2.setEnabled(false);
					}else{
						viewHolder.imageview2.setEnabled(true);
					}
				} else {
					viewHolder.imageview2.setVisibility(View.INVISIBLE);
					viewHolder.imageview2.setTag(null);
					viewHolder.selectRL2.setVisibility(View.GONE);
				}
				
				PhotoInfo item3 = null;
				if (listSize>imageIndex+2) {
					item3 = dayItem.getPhotoList().get(imageIndex + 2);
				}
				if (item3 != null) {
					viewHolder.imageview3.setTag(item3);
					ImageLoadUtil.loadImage(item3.getThumbnailsPath(), viewHolder.imageview3, R.mipmap.item_default_bg, R.mipmap.item_default_bg, R.mipmap.item_default_bg);
					viewHolder.imageview3.setVisibility(View.VISIBLE);
					if (mIsDeleteMode && mSelectMap != null && mSelectMap.containsKey(item3.getThumbnailsPath())) {
						viewHolder.selectRL3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.selectRL3.setVisibility(View.GONE);
					}

					if(mDeleteAllMode){
						viewHolder.selectRL3.setVisibility(View.VISIBLE);
						viewHolder.imageview3.setEnabled(false);
					}else{
						viewHolder.imageview3.setEnabled(true);
					}
					
				} else {
					viewHolder.imageview3.setVisibility(View.INVISIBLE);
					viewHolder.imageview3.setTag(null);
					viewHolder.selectRL3.setVisibility(View.GONE);
				}
				
			}
			
			
			
		}
		return convertView;
	}
	/**
	 * Caches the child views of one row so recycled rows skip findViewById; header rows only fill
	 * dateTv and weekTv.
	 */
	class ViewHolder {
		public ImageView imageview1;
		public ImageView imageview2;
		public ImageView imageview3;
		public TextView dateTv;
		public TextView weekTv;
		public RelativeLayout selectRL1;
		public RelativeLayout selectRL2;
		public RelativeLayout selectRL3;
	};

	@Override
	public int getViewTypeCount() {
		return FileConstant.TYPE_COUNT;
	}

	/**
	 * Header positions map to TYPE_HEAD and photo rows to TYPE_ITEM, which keeps the two layouts
	 * in separate recycling pools.
	 */
	@Override
	public int getItemViewType(int position) {
		int imageIndex=getItemViewIndex(position);
		return (imageIndex<0)?FileConstant.TYPE_HEAD:FileConstant.TYPE_ITEM;
	}



	/**
	 * Repeats the position walk in getView; mList is created in init and never reassigned, so it
	 * is read without a null check.
	 */
	private  int getItemViewIndex(int position) {
		int count = 0;
		int imageIndex=-1;
		 for(int i=0;i<mList.size();i++)
		 {
			 PhotoListItem dayItem = mList.get(i);
		     if (count == position) {
					break;
				}
				if (dayItem != null &&dayItem.getPhotoList()!=null) {
					int dayItemSize = dayItem.getPhotoList().size();
					//一组有几行
					int dayCount=dayItemSize/3  + ((dayItemSize % 3) > 0 ? 1 : 0) ;
					if (dayCount	>= position - count) {
						imageIndex=(position -count-1)*3 ;
						break;
					}
					count+=dayCount+1;
				}
		 }
		     //标题位置返回-1，图片行返回该行第一张图片在组内的下标
			return imageIndex;
		}
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType==FileConstant.TYPE_HEAD;
	}

	/**
	 * The overlay's current visibility decides whether the tap selects or deselects. The overlay
	 * is found in the image's parent using the id that matches the image's own id.
	 */
	private void handleAllPhotoItemClick(View v){
		ImageView view = (ImageView) v;
		PhotoInfo info = (PhotoInfo) view.getTag();
		RelativeLayout rlLayout = (RelativeLayout) view.getParent();
		RelativeLayout sreenRl = null;
		if (view.getId() == R.id.photo_item_img1) {
			sreenRl = (RelativeLayout) rlLayout.findViewById(R.id.photo_item_select_rl1);
		} else if (view.getId() == R.id.photo_item_img2) {
			sreenRl = (RelativeLayout) rlLayout.findViewById(R.id.photo_item_select_rl2);
		} else if (view.getId() == R.id.photo_item_img3) {
			sreenRl = (RelativeLayout) rlLayout.findViewById(R.id.photo_item_select_rl3);
		}
		if (sreenRl != null) {
			if (sreenRl.getVisibility() == View.VISIBLE) {
				sreenRl.setVisibility(View.GONE);
				if (mSelectList2 != null && mSelectList2.size()>0) {
					mSelectList2.remove(info);
				}
			}else{
				sreenRl.setVisibility(View.VISIBLE);
				if (mSelectList2 != null) {
					mSelectList2.add(info);
				}
			}
			// The same callback is fired after both selecting and deselecting, so the listener can
			// read the updated list through getSelectAllList.
			if (mCallBack != null) {
				mCallBack.photoItemSelectAllCallBack();
			}
		}
	}

	/**
	 * Like handleAllPhotoItemClick, but it keeps mSelectMap and mSelectList in step, so getView
	 * can restore overlays and getSelectList can report them.
	 */
	private void handlePhotoItemSelect(View v){
		ImageView view = (ImageView) v;
		PhotoInfo info = (PhotoInfo) view.getTag();
		RelativeLayout rlLayout = (RelativeLayout) view.getParent();
		RelativeLayout sreenRl = null;
		if (view.getId() == R.id.photo_item_img1) {
			sreenRl = (RelativeLayout) rlLayout.findViewById(R.id.photo_item_select_rl1);
		} else if (view.getId() == R.id.photo_item_img2) {
			sreenRl = (RelativeLayout) rlLayout.findViewById(R.id.photo_item_select_rl2);
		} else if (view.getId() == R.id.photo_item_img3) {
			sreenRl = (RelativeLayout) rlLayout.findViewById(R.id.photo_item_select_rl3);
		}
		if (sreenRl != null) {
			if (sreenRl.getVisibility() == View.VISIBLE) {
				sreenRl.setVisibility(View.GONE);
				if (mSelectMap != null  && mSelectMap.size()>0) {
					mSelectMap.remove(info.getThumbnailsPath());
				}
				if (mSelectList != null && mSelectList.size()>0) {
					mSelectList.remove(info);
				}
			}else{
				sreenRl.setVisibility(View.VISIBLE);
				if (mSelectMap != null) {
					// The overlay view is stored as the value, but only the key is read elsewhere
					// in this adapter.
					mSelectMap.put(info.getThumbnailsPath(), sreenRl);
				}
				if (mSelectList != null) {
					mSelectList.add(info);
				}
			}
			if (mCallBack != null) {
				mCallBack.photoItemSelectCallBack();
			}
		}
	}
	
	private void handlePhotoItemOnClick(View v){
		// Taps that FastClickUtil.isFastClick(1000) flags are logged and dropped, so a quick
		// double tap does not open the same photo twice.
		if (FastClickUtil.isFastClick(1000)) {
			CLog.d(TAG, "handlePhotoItemOnClick()::click too fast!");
			return;
		}
		// The tag is the PhotoInfo that getView bound to this cell, or null for an empty cell.
		PhotoInfo info = (PhotoInfo) v.getTag();
		if (mCallBack != null) {
			mCallBack.photoItemClickCallBack(info);
		}
	}
	
	class PhotoItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Delete mode is checked first, so if both flags are set, taps act as single
			// selection.
			if (mIsDeleteMode) {
				handlePhotoItemSelect(v);
			}else if (mDeleteAllMode){
				handleAllPhotoItemClick(v);
			}else{
				handlePhotoItemOnClick(v);
			}
		}
	}
}
