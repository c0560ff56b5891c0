/*
 * Backs a swipeable list with pinned headers for private messages by flattening groups of
 * MessageItem into one flat list of Item rows, where each date group becomes a SECTION header row
 * followed by one ITEM row per MessageDetailInfo. A refresh replaces all rows, a load-more appends
 * them and merges a header whose date matches the current tail, and a pushed message is inserted
 * at the top under the first header or a new one. A swipe-delete removes the row locally,
 * decrements its header's child count, drops a header whose count reaches zero, and then asks
 * IPmMsgListView to delete the message by id. Public methods that change rows finish with
 * notifyDataSetChanged.
 */
package com.ixvivel.message.msglist.pmlist.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.message.R;
import com.ixvivel.message.base.pulltorefreshweight.PinnedSectionAndSwipeListView;
import com.ixvivel.message.msglist.amlist.model.bean.CheckType;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.pmlist.view.intf.IPmMsgListView;
import com.ixvivel.message.utils.DateUtil;
import com.ixvivel.message.utils.SystemUtil;
import com.dalsabex.mcrsdk.util.CLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PmMsgListAdapter extends BaseAdapter implements
		PinnedSectionAndSwipeListView.PinnedSectionListAdapter {
	private static final String TAG = "PmMsgListAdapter";
	private final Context mContext;
	private final IPmMsgListView mPmMsgListView;
	private final LayoutInflater mLayoutInflater;
	/**
	 * Flat row list in display order, where each header comes before its message rows; it is
	 * created once in the constructor and changed in place.
	 */
	private final ArrayList<Item> mItemList;

	public PmMsgListAdapter(Context mContext, IPmMsgListView mPmMsgListView) {
		this.mContext = mContext;
		this.mPmMsgListView = mPmMsgListView;
		mLayoutInflater = LayoutInflater.from(mContext);
	    mItemList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList == null ? null : mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two row kinds this adapter builds: ITEM (0) and SECTION (1).
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object object = getItem(position);
		// Stays -1 only for a non-Item row, but every row added here is an Item, so the result is
		// 0 or 1.
		int type = -1;
		if (object instanceof Item) {
			Item item = (Item) object;
			type = item.type;
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		if (object instanceof Item) {
			Item item = (Item) object;
			ViewHolderPm viewHolder = null;
			// A recycled view is reused only if it lacks the "1" mark under R.id.both, which the
			// delete click sets on a hidden row, so a deleted row's view is replaced by a fresh
			// inflation. Reuse also relies on the ListView handing back a view of the same type,
			// because each kind fills different holder fields.
			if (convertView == null || "1".equals(convertView.getTag(R.id.both))) {
				viewHolder = new ViewHolderPm();
				if (item.type != Item.SECTION) {
					convertView = mLayoutInflater.inflate(
							R.layout.pm_msg_list_item_layout, null, false);
					viewHolder.checkMsg = (ImageView) convertView
							.findViewById(R.id.pm_msg_check_img);
					viewHolder.msgTitle = (TextView) convertView
							.findViewById(R.id.pm_msg_item_title_textView);
					viewHolder.msgContent = (TextView) convertView
							.findViewById(R.id.pm_msg_item_content_textView);
					viewHolder.msgCreateTime = (TextView) convertView
							.findViewById(R.id.pm_msg_item_create_time);
					viewHolder.shieldTip = (ImageView) convertView
							.findViewById(R.id.pm_shield_tip);
					viewHolder.rightDeleteBtn = (RelativeLayout) convertView
							.findViewById(R.id.pm_item_right);
				} else {
					convertView = mLayoutInflater.inflate(
							R.layout.msg_list_section_layout, null, false);
					viewHolder.msgDate = (TextView) convertView
							.findViewById(R.id.msg_section_date);
					viewHolder.msgWeek = (TextView) convertView
							.findViewById(R.id.msg_section_week);
				}
				// The holder goes in the plain tag, separate from the R.id.both keyed tag, so the
				// delete mark and the holder do not overwrite each other.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderPm) convertView.getTag();
			}
			if (viewHolder != null) {
				if (item.type != Item.SECTION) {
					setDataToView(viewHolder, item, convertView, position);
				} else {
					// Headers show the date and weekday text already stored on their MessageItem,
					// for example by getSectionItem.
					if (item.messageItem != null) {
						viewHolder.msgDate.setText(item.messageItem.getDate());
						viewHolder.msgWeek.setText(item.messageItem.getWeek());
					}
				}

			}
		}
		return convertView;
	}

	private void setDataToView(ViewHolderPm viewHolder, Item item,
			final View convertView, final int position) {
		if (item == null || viewHolder == null) {
			CLog.e(TAG, "setDataToView() ::item or viewHolder is null");
		} else {
			MessageDetailInfo messageInfo = item.messageInfo;
			if (messageInfo == null) {
				CLog.e(TAG, "setDataToView()::messageInfo is null");
				return;
			}
			viewHolder.msgTitle.setText(messageInfo.getMsgTitle());
			viewHolder.msgCreateTime.setText(messageInfo.getDateFormatTime());
			viewHolder.msgContent.setText(messageInfo.getMsgContent());
			// The check image is hidden for checked messages and shown otherwise, so checkMsg
			// flips it once the row is redrawn.
			if (messageInfo.isChecked()) {
			    viewHolder.checkMsg.setVisibility(View.GONE);
			} else {
			    viewHolder.checkMsg.setVisibility(View.VISIBLE);
			}

			// shieldStatus 0 shows the tip and 2 hides it. getItem sets 2 on every row and only
			// notifyPushMsgInfo overwrites it with the phone mute status. Any other value leaves
			// the visibility the recycled view already had.
			if (item.shieldStatus == 0) {
				viewHolder.shieldTip.setVisibility(View.VISIBLE);
				viewHolder.shieldTip
						.setBackgroundResource(R.mipmap.shield_msg_tip);
			} else if (item.shieldStatus == 2) {
				viewHolder.shieldTip.setVisibility(View.GONE);
			}

			// The listener is replaced on each bind, so it always captures this bind's position
			// and view.
			viewHolder.rightDeleteBtn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteMessageInfo(position);
							// Hides the row at once and marks the view so getView never rebinds
							// it.
							convertView.setVisibility(View.GONE);
							convertView.setTag(R.id.both,"1");
						}
					});
		}

	}

    /**
     * Removes the row locally before telling the view, which then receives the message id. A
     * header row has no messageInfo, so it is ignored.
     */
    private void deleteMessageInfo(final int position) {
        CLog.d(TAG, "deleteMessageInfo()::position is:" + position);
        Object object = this.getItem(position);
        if (object instanceof Item) {
            Item item = (Item) object;
            MessageInfo messageInfo = item.messageInfo;
            if (messageInfo == null) {
                CLog.e(TAG, "deleteMessageInfo()::messageInfo is null");
                return;
            }
            deleteMsgSuccess(messageInfo);
            if (mPmMsgListView != null) {
                CLog.d(TAG, "deleteMessageInfo()::getMsgId is:" + messageInfo.getMsgId());
                mPmMsgListView.deletePmMsgByID(messageInfo.getMsgId());
            }
        }
    }


    /**
     * A single pass remembers the latest header row (no messageInfo, non-null messageItem) in
     * tempItem as the current section. Each message row whose id matches is removed and that
     * header's count is decremented. For example, a header with count 2 over rows A and B drops to
     * 1 when A is deleted and is kept, then drops to 0 when B is deleted and is collected for
     * removal.
     */
    public void deleteMsgSuccess(MessageInfo deleteMessageInfo) {
        if (this.mItemList == null || this.mItemList.size() == 0) {
            CLog.e(TAG, "deleteMsgSuccess()::mSelectMsgList or mItemList is null ");
            return;
        }
        List<Item> tempToDeleteItems  = null;
        String msgID;
        Iterator iterator = mItemList.iterator();
        Item tempItem = null;
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            MessageInfo messageInfo = item.messageInfo;
            if (messageInfo == null) {
                if (item.messageItem != null) {
                    tempItem = item;
                }
                continue;
            }
            msgID = messageInfo.getMsgId();
            if (!TextUtils.isEmpty(msgID)){
                if (msgID.equals(deleteMessageInfo.getMsgId())) {
                    CLog.d(TAG, "deleteMsgSuccess()::getMsgId is:" + deleteMessageInfo.getMsgId());
                    iterator.remove();
                    changeMessageItemChildSize(tempItem);
                    // tempItem is only set when its messageItem is non-null, so this dereference
                    // is covered.
                    if (tempItem != null && tempItem.messageItem.getChildMsgInfoSize() == 0) {
                        if (tempToDeleteItems == null) {
                            tempToDeleteItems = new ArrayList<>();
                        }
                        tempToDeleteItems.add(tempItem);
                    }
                }
            }
        }
        // Headers are removed after the loop, not during it, because changing the ArrayList
        // directly while iterating would make the iterator throw ConcurrentModificationException.
        if (tempToDeleteItems != null) {
            mItemList.removeAll(tempToDeleteItems);
        }
        notifyDataSetChanged();
    }

    private void changeMessageItemChildSize(Item tempItem) {
        if (tempItem != null) {
            int size = tempItem.messageItem.getChildMsgInfoSize() - 1;
            tempItem.messageItem.setChildMsgInfoSize(size);
        }
    }

    public void refreshMsgListSuccess(List<MessageItem> messageItemListOfPM) {
		generateData(messageItemListOfPM, true);
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input only notifies and keeps the existing rows, even on refresh. Groups
	 * without details are skipped, and every other group yields one header plus its detail rows.
	 */
	private void generateData(List<MessageItem> messageItemList,
			boolean refresh) {
		if (messageItemList == null || messageItemList.size() == 0) {
			CLog.e(TAG, "generateData()::messageItemList is null");
			notifyDataSetChanged();
			return;
		}
		Item section;
		List<Item> itemList = new ArrayList<>();
		for (MessageItem messageItem : messageItemList) {
			if (messageItem.getMessageDetailInfoList() == null
					|| messageItem.getMessageDetailInfoList().size() <= 0) {
				continue;
			}
			section = getSectionItem(messageItem);
			itemList.add(section);
			List<MessageDetailInfo> messageInfoList = messageItem.getMessageDetailInfoList();
			// The detail list is already held in a local variable, so the loop below still
			// iterates it after this call.
			messageItem.setMessageInfoList(null);
			for (MessageDetailInfo messageInfo : messageInfoList) {
				Item item = getItem(messageInfo);
				itemList.add(item);
			}
		}
		updateMsgList(refresh, itemList);
	}

	/**
	 * A refresh clears and replaces the rows. A load-more appends them, and if the last existing
	 * row has the same day and month as the first new header, that header is dropped and its count
	 * added to the nearest earlier header. For example, an existing count of 3 plus a dropped
	 * count of 2 gives 5, with the new rows continuing under it. An empty list changes nothing.
	 */
	private void updateMsgList(boolean refresh, List<Item> itemList) {
		if (mItemList == null || itemList == null || itemList.size() <= 0) {
			return;
		}
		if (!refresh) {
			if (mItemList.size() > 0
					&& isSameDate(mItemList.get(mItemList.size() - 1),
							itemList.get(0))) {
				Item removedSection = itemList.remove(0);
				for (int i = mItemList.size() - 1; i >= 0; i--) {
					MessageItem previous = mItemList.get(i).messageItem;
					if (previous != null) {
						previous.setChildMsgInfoSize(previous.getChildMsgInfoSize()
								+ removedSection.messageItem.getChildMsgInfoSize());
						break;
					}
				}
			}
			mItemList.addAll(itemList);
		} else {
			mItemList.clear();
			mItemList.addAll(itemList);
		}
	}

	/**
	 * Compares the first item's messageInfo with the second item's messageItem on day and month
	 * only, not year. It gives false if either part is missing, so a header passed as the first
	 * argument never matches.
	 */
	private boolean isSameDate(Item item, Item sectionItem) {
		boolean isSame = false;
		if (item != null && sectionItem != null) {
			MessageInfo messageInfo = item.messageInfo;
			MessageItem messageItem = sectionItem.messageItem;
			if (messageInfo != null && messageItem != null) {
				if (messageInfo.getDateDay() == messageItem.getDateDay()
						&& messageInfo.getDateMonth() == messageItem
								.getDateMonth()) {
					return true;
				}
			}
		}
		return isSame;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == Item.SECTION;
	}

	@Override
	public boolean isItemViewTypeSpecial(int viewType) {
		return viewType == Item.ITEM_SPECIAL;
	}

	public MessageDetailInfo getLastMsgInfo() {
		MessageDetailInfo messageDetailInfo = null;
		// Returns null when there are no rows or the last row is a header, and otherwise the
		// newest message at the tail.
		if (this.getCount() == 0) {
			return messageDetailInfo;
		}
		Item item = (Item) this.getItem(this.getCount() - 1);
		if (item == null || item.messageInfo == null) {
			return messageDetailInfo;
		}
		return item.messageInfo;
	}

	public MessageDetailInfo getMessageDetailInfo(int position) {
		MessageDetailInfo messageDetailInfo = null;
		// position must be in range, because the list lookup throws for an index outside it.
		Item item = (Item) this.getItem(position);
		if (item == null || item.messageInfo == null) {
			return messageDetailInfo;
		}
		return item.messageInfo;
	}

	public void loadMoreMsgListSuccess(List<MessageItem> messageItemList) {
		generateData(messageItemList, false);
		notifyDataSetChanged();
	}

	/**
	 * Marks every row carrying this id as read. An empty id does nothing and triggers no redraw.
	 */
	public void checkMsg(String msgId) {
		if (!TextUtils.isEmpty(msgId)) {
			for (Item item : mItemList) {
				MessageInfo messageInfo = item.messageInfo;
				if (messageInfo == null) {
					continue;
				}
				String msgID = messageInfo.getMsgId();
				if (!TextUtils.isEmpty(msgID) && msgID.equals(msgId)) {
				    messageInfo.setChecked(CheckType.HAVE_READ.ordinal());
				}
			}
			notifyDataSetChanged();
		}
	}

	public void notifyPushMsgInfo(MessageDetailInfo messageDetailInfo) {
		if (messageDetailInfo == null) {
			CLog.e(TAG, "notifyPushMsgInfo()::messageInfo is null");
			return;
		} else if (mItemList == null) {
			CLog.e(TAG, "notifyPushMsgInfo()::mItemList is null");
			return;
		} else {
			Item item = getItem(messageDetailInfo);
			// Only pushed rows get a live mute status, so only they can show the shield tip.
			item.shieldStatus = SystemUtil.getPhoneMuteStatus(mContext);

			// On an empty list, a new header with count 1 and the message fill indexes 0 and 1.
			if (mItemList.size() == 0) {
				Item sectionItem = getSectionItem(messageDetailInfo);
				mItemList.add(0, sectionItem);
				mItemList.add(1, item);
			} else {
				// The message joins the top header when their day and month match, and otherwise
				// gets its own new header above everything.
				if (isSameDate(item, mItemList.get(0))) {
					MessageItem firstSection = mItemList.get(0).messageItem;
					// firstSection is non-null here because isSameDate only returns true when the
					// row's messageItem exists.
					firstSection.setChildMsgInfoSize(firstSection.getChildMsgInfoSize() + 1);
					mItemList.add(1, item);
				} else {
					Item sectionItem = getSectionItem(messageDetailInfo);
					mItemList.add(0, sectionItem);
					mItemList.add(1, item);
				}
			}
			notifyDataSetChanged();
		}
	}

	@NonNull
	private Item getItem(MessageDetailInfo messageInfo) {
		Item item = new Item(Item.ITEM);
		item.messageInfo = messageInfo;
		item.shieldStatus = 2;
		return item;
	}

	/**
	 * Builds a header from one message's date with a count of 1 for that message, using DateUtil
	 * for the date and weekday text. Null input gives null.
	 */
	private Item getSectionItem(MessageInfo messageInfo) {
		Item item = null;
		if (messageInfo == null) {
			return item;
		}
		MessageItem messageItem = new MessageItem();
		messageItem.setChildMsgInfoSize(1);
		messageItem.setDateDay(messageInfo.getDateDay());
		messageItem.setDateMonth(messageInfo.getDateMonth());
		messageItem.setDate(DateUtil.dateFormat(mContext,
				messageInfo.getDateMonth(), messageInfo.getDateDay()));
		messageItem.setWeek(DateUtil.getWeek(mContext,
				messageInfo.getDateYear(), messageInfo.getDateMonth(),
				messageInfo.getDateDay()));
		item = getSectionItem(messageItem);
		return item;
	}

	@NonNull
	private Item getSectionItem(MessageItem messageItem) {
		Item section = new Item(Item.SECTION);
		section.messageItem = messageItem;
		return section;
	}

	/**
	 * One holder serves both row kinds: message rows fill the first and last fields, headers fill
	 * only msgDate and msgWeek, and the rest stay null.
	 */
	class ViewHolderPm {
		public ImageView checkMsg;
		public TextView msgTitle;
		public TextView msgContent;
		public TextView msgCreateTime;
		public TextView msgDate;
		public TextView msgWeek;
		public ImageView shieldTip;
		public RelativeLayout rightDeleteBtn;
	}

	/**
	 * One list row: SECTION rows carry messageItem, ITEM rows carry messageInfo, and the type is
	 * fixed at construction.
	 */
	class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		public static final int ITEM_SPECIAL = 2;
		public MessageItem messageItem;
		public MessageDetailInfo messageInfo;
		public final int type;
		/**
		 * 0 shows the shield tip and 2 hides it in setDataToView.
		 */
		public int shieldStatus;

		public Item(int type) {
			this.type = type;
		}
	}

}
