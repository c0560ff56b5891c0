/*
 * Turns message groups into one flat list of rows for a list view that pins section headers and
 * supports swipe-to-delete. Each group becomes a date section row followed by its message rows. An
 * optional special row holding the first PM message sits at index 0, except in search mode.
 * Refresh replaces the rows, load-more appends them and merges a same-day boundary section, and
 * pushed messages are inserted at the top. Selection, deletion and read-marking all work on the
 * shared mSelectMsgList and mTotalItemCount, and report select-all and any-selected state back to
 * IMsgListView.
 */
package com.ixvivel.message.msglist.amlist.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.amlist.view.intf.IMsgListView;
import com.ixvivel.message.utils.DateUtil;
import com.ixvivel.message.utils.SystemUtil;
import com.dalsabex.mcrsdk.util.CLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Backs PinnedSectionAndSwipeListView: SECTION rows are reported as pinned and ITEM_SPECIAL rows
 * as special, through the two interface methods below.
 */
public class MsgListAdapter extends BaseAdapter implements PinnedSectionAndSwipeListView.PinnedSectionListAdapter
{

    /**
     * Value of mAdapterStatus in which rows show the type icon instead of a selection box.
     */
    public static final int NORMAL_STATUS = 0;

    /**
     * Value of mAdapterStatus in which every row except the special one shows a check or uncheck
     * image taken from mSelectMsgList.
     */
    public static final int EDIT_STATUS = 1;

    /**
     * Text size for the type description on the special row; other message rows use TEXT_SIZE_18.
     */
    public static final float TEXT_SIZE_17 = 17.0f;

    public static final float TEXT_SIZE_18 = 18.0f;

    private static final String TAG = "MsgListAdapter";

    private final Context mContext;

    private final LayoutInflater mLayoutInflater;

    /**
     * Receives select-all and any-selected state changes, and the id of a swipe-deleted message.
     */
    private final  IMsgListView mMsgListView;

    private int mAdapterStatus = NORMAL_STATUS;

    /**
     * selected messages
     */
    private List<MessageInfo> mSelectMsgList;

    /**
     * Flat row list. If the special row is present it is at index 0, and each SECTION row is
     * followed by the message rows of its day.
     */
    private List<Item> mItemList;

    /**
     * Set by addPmMsg. Only element 0 is shown, and only when generatePmMsg runs, which happens on
     * refresh.
     */
    private List<MessageInfo> mMessageInfoListOfPM;

    /**
     * how messages are obtained: 0 refresh and load more, 1 search
     */
    private int mGetMsgMethod = 0;

    /**
     * Number of selectable message rows. It is reset on refresh, grows with each loaded group and
     * each pushed AM message in normal mode, and shrinks by the selection size on delete.
     * selectMsg and selectAll compare the selection size against it to decide select-all.
     */
    private int mTotalItemCount;

    /**
     * After a load it holds the number of groups received, counting groups skipped for being
     * empty. After deleteMsgSuccess it holds mTotalItemCount, a message count. For example, 10
     * messages minus 2 deleted gives 8.
     */
    private int mAmMsgCount;

    /**
     * Only drives the unread dot on rows whose message type is PM. It takes effect at the next
     * bind, because its setter does not notify.
     */
    private long mUnreadPmMsgCount;

    public MsgListAdapter(final Context context, final IMsgListView msgListView)
    {
        this.mContext = context;
        mMsgListView = msgListView;
        this.mLayoutInflater = LayoutInflater.from(context);
        mItemList = new ArrayList<>();
    }

    /**
     * Returns Item.type, which is 0 for a message row, 1 for a section and 2 for the special row,
     * or -1 when getItem finds no row.
     */
    @Override
    public int getItemViewType(final int position)
    {
        int result = -1;
        Object item = getItem(position);
        if (item instanceof Item)
        {
            result = ((Item)item).type;
        }

        return result;
    }

    @Override
    public boolean isItemViewTypePinned(final int viewType)
    {
        return viewType == Item.SECTION;
    }

    @Override
    public boolean isItemViewTypeSpecial(final int viewType)
    {
        return viewType == Item.ITEM_SPECIAL;
    }

    @Override
    public int getViewTypeCount()
    {
        // Three view types, matching the Item constants 0, 1 and 2, which the list uses as
        // recycling buckets.
        return 2 + 1;
    }

    @Override
    public int getCount()
    {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Returns null for a negative position or one equal to the size. getLastMsgInfo relies on this
     * for an empty list, where it asks for position -1.
     */
    @Override
    public Object getItem(final int position)
    {
        Object item = null;
        if (mItemList != null && mItemList.size() != position && position >= 0)
        {
            item = mItemList.get(position);
        }

        return item;
    }

    @Override
    public long getItemId(final int position)
    {
        // The id is only the position, so ids shift whenever rows are inserted at the top or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final Object item = getItem(position);
        View view = convertView;
        ViewHolder viewHolder = null;
        if (item instanceof Item)
        {
            final Item messageItem = (Item)item;
            // A view tagged "1" under R.id.both was hidden by the swipe-delete click, so it is
            // never reused and a fresh layout is inflated instead.
            if (view == null || "1".equals(view.getTag(R.id.both)))
            {
                viewHolder = new ViewHolder();
                if (messageItem.type != Item.SECTION)
                {
                    view = mLayoutInflater.inflate(R.layout.msg_list_item_layout, null, false);
                    viewHolder.checkMsg = (ImageView)view.findViewById(R.id.msg_check_img);
                    viewHolder.msgTypeDescribe =
                            (TextView)view.findViewById(R.id.msg_item_type_textView);
                    viewHolder.msgTitle = (TextView)view.findViewById(R.id.msg_item_title_textView);
                    viewHolder.msgCreateTime =
                            (TextView)view.findViewById(R.id.msg_item_create_time);
                    viewHolder.shieldTip = (ImageView)view.findViewById(R.id.shield_tip);
                    viewHolder.msgSelectImg = (ImageView)view.findViewById(R.id.msg_select_img);
                    viewHolder.msgTypeTipImg = (ImageView)view.findViewById(R.id.msg_type_tip_img);
                    viewHolder.rightDeleteBtn = (RelativeLayout)view.findViewById(R.id.item_right);
                }
                else
                {
                    view = mLayoutInflater.inflate(R.layout.msg_list_section_layout, null, false);
                    viewHolder.msgDate = (TextView)view.findViewById(R.id.msg_section_date);
                    viewHolder.msgWeek = (TextView)view.findViewById(R.id.msg_section_week);
                }
                // The holder is stored under the default tag. The delete marker uses the separate
                // keyed tag R.id.both, so neither overwrites the other.
                view.setTag(viewHolder);
            }
            else
            {
                // Recycling is done per view type, so a reused view already carries the holder
                // kind that matches this row's type.
                viewHolder = (ViewHolder)view.getTag();
            }

            if (viewHolder != null)
            {
                if (messageItem.type != Item.SECTION)
                {
                    setDataToView(viewHolder, messageItem, view, position);
                }
                else
                {
                    // A section row without a MessageItem keeps whatever date text the recycled
                    // view last showed.
                    if (messageItem.messageItem != null)
                    {
                        viewHolder.msgDate.setText(messageItem.messageItem.getDate());
                        viewHolder.msgWeek.setText(messageItem.messageItem.getWeek());
                    }
                }
            }
        }

        return view;
    }

    /**
     * Binds a message row or the special row. The title and the description style depend on the
     * row type, the right-hand icon depends on edit status, and the unread dot depends on the
     * message type and read state. It also wires the swipe delete button for this position.
     */
    private void setDataToView(final ViewHolder viewHolder, final Item item, final View view,
                               final int position)
    {

        if (item == null)
        {
            CLog.e(TAG, "setDataToView()::item is null");
            return;
        }

        final MessageInfo messageInfo = item.messageInfo;

        if (messageInfo == null)
        {
            CLog.e(TAG, "setDataToView()::messageInfo is null");
            return;
        }

        viewHolder.msgTitle.setText(messageInfo.getMsgTitle());
        if (Item.ITEM_SPECIAL == item.type)
        {
            viewHolder.msgTypeDescribe.setTextSize(TEXT_SIZE_17);
            viewHolder.msgTypeDescribe.setTypeface(Typeface.DEFAULT);
            // The raw "PM" marker is replaced on the MessageInfo itself with the localized text.
            // Later binds of the same object see the text and skip this branch, and the same
            // applies to "AM" below.
            if ("PM".equals(messageInfo.getMsgDescribe()))
            {
                messageInfo.setMsgDescribe(mContext.getResources().getString(R.string.pm_msg));
            }
        }
        else
        {
            viewHolder.msgTypeDescribe.setTextSize(TEXT_SIZE_18);
            if ("AM".equals(messageInfo.getMsgDescribe()))
            {
                messageInfo.setMsgDescribe(mContext.getResources().getString(R.string.am_msg));
            }
        }

        viewHolder.msgTypeDescribe.setText(messageInfo.getMsgDescribe());
        viewHolder.msgCreateTime.setText(messageInfo.getDateFormatTime());

        // In effect this is true only in EDIT_STATUS and for rows other than the special row, so
        // the PM row never shows a selection box.
        if (NORMAL_STATUS != getAdapterStatus() && EDIT_STATUS == getAdapterStatus()
                && Item.ITEM_SPECIAL != getItemViewType(position))
        {
            // 编辑状态支持和全选
            viewHolder.msgSelectImg.setVisibility(View.VISIBLE);
            viewHolder.msgTypeTipImg.setVisibility(View.GONE);
            if (mSelectMsgList != null && mSelectMsgList.contains(messageInfo))
            {
                viewHolder.msgSelectImg.setImageResource(R.mipmap.check);
            }
            else
            {
                viewHolder.msgSelectImg.setImageResource(R.mipmap.uncheck);
            }
        }
        else
        {
            viewHolder.msgSelectImg.setVisibility(View.GONE);
            viewHolder.msgTypeTipImg.setVisibility(View.VISIBLE);
            // Outside selection mode the icon depends only on the message type: PM gets one image
            // and every other type gets the other.
            if ("PM".equals(messageInfo.getMsgType()))
            {
                viewHolder.msgTypeTipImg.setBackgroundResource(R.mipmap.gong);
            }
            else
            {
                viewHolder.msgTypeTipImg.setBackgroundResource(R.mipmap.jing);
            }
        }
        // PM messages show the dot only while mUnreadPmMsgCount is positive. Other messages show
        // it and use a bold description until isChecked turns true, which checkMsg sets.
        if ("PM".equals(messageInfo.getMsgType()))
        {
            if (mUnreadPmMsgCount <= 0)
            {
                viewHolder.checkMsg.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.checkMsg.setVisibility(View.VISIBLE);
            }
        }
        else if (messageInfo.isChecked())
        {
            viewHolder.msgTypeDescribe.setTypeface(Typeface.DEFAULT);
            viewHolder.checkMsg.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.msgTypeDescribe.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.checkMsg.setVisibility(View.VISIBLE);
        }

        // Loaded rows carry shieldStatus 2, which hides the icon. Pushed rows carry the phone mute
        // status, and a value of 0 shows the icon.
        if (0 == item.shieldStatus)
        {
            viewHolder.shieldTip.setVisibility(View.VISIBLE);
            viewHolder.shieldTip.setBackgroundResource(R.mipmap.shield_msg_tip);
        }
        else if (2 == item.shieldStatus)
        {
            viewHolder.shieldTip.setVisibility(View.GONE);
        }

        // The position is captured at bind time. The click removes that row from the data, then
        // hides this view and marks it so getView will not recycle it.
        viewHolder.rightDeleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                deleteMessageInfo(position);
                view.setVisibility(View.GONE);
                view.setTag(R.id.both, "1");
            }
        });
    }

    /**
     * Returns the message of the last row, or null when the list is empty, when the last row is a
     * section, or when it is a PM message. For example, a list holding only the PM row yields
     * null.
     */
    public MessageInfo getLastMsgInfo()
    {
        MessageInfo messageInfo = getMessageInfo(getCount() - 1);
        if (messageInfo != null)
        {
            if ("PM".equals(messageInfo.getMsgType()))
            {
                messageInfo = null;
            }
        }
        return messageInfo;
    }

    /**
     * Returns null for section rows and for out-of-range positions, so callers must check the
     * result.
     */
    public MessageInfo getMessageInfo(final int position)
    {
        MessageInfo messageInfo = null;
        final Object object = getItem(position);
        if (object instanceof Item)
        {
            final Item item = (Item)object;
            if (item.messageInfo != null)
            {
                messageInfo = item.messageInfo;
            }
        }
        return messageInfo;
    }

    /**
     * Replaces all rows, including the special row, with the new groups and clears any selection.
     */
    public void refreshMsgListSuccess(final List<MessageItem> messageItemList)
    {
        generateData(messageItemList, true);
        notifyDataSetChanged();
    }

    /**
     * Appends groups without touching existing rows or the selection count; the reset of
     * mTotalItemCount happens only on refresh.
     */
    public void loadMoreMsgListSuccess(final List<MessageItem> messageItemList)
    {
        generateData(messageItemList, false);
        notifyDataSetChanged();
    }

    /**
     * Enters search mode (method 1). The rows are emptied here, and generatePmMsg will not re-add
     * the PM row while this mode holds.
     */
    public void changeToSearchMsgStatus()
    {
        setGetMsgMethod(1);
        setAMMsgCount(0);
        if (mMessageInfoListOfPM != null && !mMessageInfoListOfPM.isEmpty())
        {
            mItemList.clear();
        }

        if (mItemList != null && mItemList.size() > 0)
        {
            mItemList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Returns to method 0 with no rows, so the next refresh rebuilds both the list and the PM row.
     */
    public void changeToNormalGetMsgStatus()
    {
        setGetMsgMethod(0);
        setAMMsgCount(0);
        if (mItemList != null && mItemList.size() > 0)
        {
            mItemList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * With empty input, a refresh keeps the existing rows and only inserts or replaces the PM row
     * at index 0, while a load-more does nothing. Otherwise each non-empty group becomes a section
     * row plus one row per message. For example, groups of 3 and 2 messages give S,m,m,m,S,m,m,
     * and mTotalItemCount grows by 5.
     */
    private void generateData(final List<MessageItem> messageItemList, final boolean isRefresh)
    {
        if (messageItemList == null || messageItemList.size() == 0)
        {
            if (isRefresh)
            {
                setAMMsgCount(0);
                CLog.e(TAG, "generateData()::messageItemList is null");
                generatePmMsg();
                notifyDataSetChanged();
            }
        }
        else
        {
            setAMMsgCount(messageItemList.size());
            if (isRefresh)
            {
                // Only a refresh restarts the count. A load-more keeps adding to the existing
                // total.
                mTotalItemCount = 0;
                if (mSelectMsgList != null)
                {
                    mSelectMsgList.clear();
                }

            }

            if (mMsgListView != null)
            {
                // New rows are unselected, so select-all can no longer hold. Only a refresh also
                // reports that nothing is selected, since it also empties mSelectMsgList.
                mMsgListView.noSelectAll();
                if (isRefresh)
                {
                    mMsgListView.noSelectItem();
                }

            }

            List<Item> itemList = new ArrayList<>();
            for (MessageItem messageItem : messageItemList)
            {
                if (messageItem.getMessageInfoList() == null
                        || messageItem.getMessageInfoList().size() <= 0)
                {
                    continue;
                }

                // get sectionItem
                Item sectionItem = getSectionItem(messageItem);
                itemList.add(sectionItem);

                List<MessageInfo> messageInfoList = messageItem.getMessageInfoList();
                mTotalItemCount += messageInfoList.size();
                //Save memory
                messageItem.setMessageInfoList(null);

                for (MessageInfo messageInfo : messageInfoList)
                {
                    Item item = getItem(messageInfo, Item.ITEM);
                    itemList.add(item);
                }
            }

            // Empty groups are skipped, so itemList can still be empty; updateMsgList then leaves
            // the rows as they are.
            updateMsgList(isRefresh, itemList);
        }
    }

    private void setAMMsgCount(final int size)
    {
        mAmMsgCount = size;
    }

    public int getAmMsgCount()
    {
        return mAmMsgCount;
    }

    /**
     * The SECTION row built from a loaded group; message and shield fields stay unset.
     */
    @NonNull
    private Item getSectionItem(final MessageItem messageItem)
    {
        Item sectionItem = new Item(Item.SECTION);
        sectionItem.messageItem = messageItem;
        return sectionItem;
    }

    /**
     * Despite the local variable name, this builds a message row. It uses shieldStatus 2, so the
     * shield icon stays hidden for loaded rows.
     */
    @NonNull
    private Item getItem(final MessageInfo messageInfo, final int type)
    {
        Item sectionItem = new Item(type);
        sectionItem.messageInfo = messageInfo;
        sectionItem.shieldStatus = 2;
        return sectionItem;
    }

    /**
     * Load-more: if the last current row is a message on the same day and month as the incoming
     * first section, that section is dropped and its message rows are counted into the existing
     * last section. For example, old rows ending in 12 Mar and new rows S(12 Mar),m,m,S(11 Mar),m
     * give mergedSize 2. Refresh clears everything, re-adds the PM row, then appends.
     */
    private void updateMsgList(final boolean isRefresh, final List<Item> itemList)
    {
        if (mItemList == null || itemList == null || itemList.size() <= 0)
        {
            return;
        }

        if (!isRefresh)
        {
            if (mItemList.size() > 0 && isSameDate(mItemList.get(mItemList.size() - 1),
                    itemList.get(0)))
            {
                itemList.remove(0);
                int mergedSize = 0;
                // This counts only the messages before the next incoming section, because those
                // are the ones now belonging to the old last section.
                while (mergedSize < itemList.size() && itemList.get(mergedSize).type != Item.SECTION)
                {
                    mergedSize++;
                }
                // Only SECTION rows have a non-null messageItem, so the first one found from the
                // end is the last section.
                for (int i = mItemList.size() - 1; i >= 0; i--)
                {
                    MessageItem lastSection = mItemList.get(i).messageItem;
                    if (lastSection != null)
                    {
                        lastSection.setChildMsgInfoSize(lastSection.getChildMsgInfoSize() + mergedSize);
                        break;
                    }
                }
            }
            mItemList.addAll(itemList);
        }
        else
        {
            mItemList.clear();
            generatePmMsg();
            mItemList.addAll(itemList);
        }
    }

    /**
     * Skipped when there is no PM message or in search mode. Otherwise the first PM message
     * becomes the special row, replacing an existing one at index 0 or being inserted there so
     * that at most one exists.
     */
    private void generatePmMsg()
    {
        if (mMessageInfoListOfPM == null || mMessageInfoListOfPM.size() <= 0)
        {
            return;
        }

        if (getMsgMethod() == 1)
        {
            //search local so no show pm msg
            return;
        }

        if (mItemList == null)
        {
            return;
        }

        Item item = new Item(Item.ITEM_SPECIAL);
        item.messageInfo = mMessageInfoListOfPM.get(0);
        item.shieldStatus = 2;

        if (mItemList.size() == 0)
        {
            mItemList.add(item);
            return;
        }

        Item itemTemp = mItemList.get(0);
        if (itemTemp != null && itemTemp.type == Item.ITEM_SPECIAL)
        {
            //change item if has pm msg
            mItemList.set(0, item);
        }
        else
        {
            mItemList.add(0, item);
        }
    }

    /**
     * Compares a message row (item1.messageInfo) with a section row (item2.messageItem). It is
     * false when either side lacks that field, for example when item1 is itself a section. Only
     * day and month are compared.
     */
    private boolean isSameDate(final Item item1, final Item item2)
    {
        boolean isSameDate = false;

        if (item1 == null || item2 == null)
        {
            return isSameDate;
        }

        MessageInfo messageInfo = item1.messageInfo;
        MessageItem messageItem = item2.messageItem;
        if (messageInfo == null || messageItem == null)
        {
            return isSameDate;
        }

        if (messageInfo.getDateDay() == messageItem.getDateDay()
                && messageInfo.getDateMonth() == messageItem.getDateMonth())
        {
            isSameDate = true;
        }

        return isSameDate;
    }

    /**
     * Keeps the caller's list as is; nothing is shown until the next refresh runs generatePmMsg.
     */
    public void addPmMsg(final List<MessageInfo> mMessageInfoList)
    {
        this.mMessageInfoListOfPM = mMessageInfoList;
    }

    public boolean isHavePmMsg()
    {
        boolean isHavePmMsg = false;

        if (mMessageInfoListOfPM != null && mMessageInfoListOfPM.size() > 0)
        {
            isHavePmMsg = true;
        }

        return isHavePmMsg;
    }

    /**
     * True when index 0 holds the special row. Pushed AM messages are then placed after it, and PM
     * pushes replace it.
     */
    private boolean isPmRowShown()
    {
        return mItemList != null && mItemList.size() > 0
                && mItemList.get(0).type == Item.ITEM_SPECIAL;
    }

    /**
     * The row is removed locally through deleteMsgSuccess before the view is asked to delete it by
     * id. deleteMsgSuccess removes every message in mSelectMsgList, so the selection is cleared
     * first and only this one goes.
     */
    private void deleteMessageInfo(final int position)
    {
        // Creating the list here lets the row be deleted through deleteMsgSuccess even when
        // nothing was selected before.
        if (mSelectMsgList == null)
        {
            mSelectMsgList = new ArrayList<MessageInfo>();
        }
        CLog.d(TAG, "deleteMessageInfo()::position is:" + position);
        final Object object = getItem(position);
        if (!(object instanceof Item))
        {
            CLog.e(TAG, "deleteMessageInfo()::item is null");
            return;
        }

        final Item item = (Item)object;
        final MessageInfo messageInfo = item.messageInfo;
        if (messageInfo == null)
        {
            CLog.e(TAG, "deleteMessageInfo()::messageInfo is null");
            return;
        }
        mSelectMsgList.clear();
        mSelectMsgList.add(messageInfo);
        deleteMsgSuccess();
        if (mMsgListView != null)
        {
            CLog.d(TAG, "deleteMessageInfo()::getMsgId is:" + messageInfo.getMsgId());
            mMsgListView.deleteMsgByID(messageInfo.getMsgId());
        }
    }

    /**
     * Removes every row whose message id matches a selected message. Empty or null ids never
     * match. Each removal decrements the child count of the nearest section above it, and sections
     * that reach 0 are collected and removed after all scans. It always ends by dropping the
     * selection (setting it to null) and notifying the list.
     */
    public void deleteMsgSuccess()
    {
        if (mItemList == null || mSelectMsgList == null || mItemList.size() == 0
                || mSelectMsgList.size() == 0)
        {
            CLog.e(TAG, "deleteMsgSuccess()::mSelectMsgList or mItemList is null ");
            return;
        }

        List<Item> tempToDeleteItems = null;
        for (int i = 0; i < mSelectMsgList.size(); i++)
        {
            MessageInfo deleteMessageInfo = mSelectMsgList.get(i);
            if (deleteMessageInfo == null)
            {
                continue;
            }

            Iterator<Item> itemIterator = mItemList.iterator();
            // Tracks the most recent section row seen during the scan, so a removed message's
            // section is known without searching backwards.
            Item tempItem = null;
            while (itemIterator.hasNext())
            {
                Item item = itemIterator.next();
                MessageInfo messageInfo = item.messageInfo;
                if (messageInfo == null)
                {
                    if (item.messageItem != null)
                    {
                        tempItem = item;
                    }
                    continue;
                }

                String msgID = messageInfo.getMsgId();
                if (!TextUtils.isEmpty(msgID) && msgID.equals(deleteMessageInfo.getMsgId()))
                {
                    CLog.d(TAG, "deleteMsgSuccess()::getMsgId is:" + deleteMessageInfo.getMsgId());
                    itemIterator.remove();
                    // tempItem is null when the match comes before any section, for example the
                    // special row at index 0; changeMessageItemChildSize then does nothing.
                    changeMessageItemChildSize(tempItem);
                    if (tempItem != null && tempItem.messageItem.getChildMsgInfoSize() == 0)
                    {
                        if (tempToDeleteItems == null)
                        {
                            tempToDeleteItems = new ArrayList<Item>();
                        }
                        tempToDeleteItems.add(tempItem);
                    }
                }
            }
        }

        // The count drops by the number of selected entries, not by the number of rows actually
        // removed.
        mTotalItemCount = mTotalItemCount - mSelectMsgList.size();
        setAMMsgCount(mTotalItemCount);
        mSelectMsgList.clear();
        mSelectMsgList = null;
        if (tempToDeleteItems != null)
        {
            mItemList.removeAll(tempToDeleteItems);
        }

        notifyDataSetChanged();
        // The selection is now empty, so in edit mode the view's select-all and any-selected
        // controls are reset.
        if (mMsgListView != null && EDIT_STATUS == getAdapterStatus())
        {
            mMsgListView.noSelectAll();
            mMsgListView.noSelectItem();
        }
    }

    /**
     * Marks every selected message as read through checkMsg, then drops the selection in the same
     * way deleteMsgSuccess does.
     */
    public void checkMsgSuccess()
    {
        if (mItemList == null || mSelectMsgList == null || mItemList.size() == 0
                || mSelectMsgList.size() == 0)
        {
            CLog.e(TAG, "checkMsgSuccess()::mSelectMsgList or mItemList is null ");
            return;
        }
        for (int i = 0; i < mSelectMsgList.size(); i++)
        {
            MessageInfo readMessageInfo = mSelectMsgList.get(i);
            checkMsg(readMessageInfo);
        }
        mSelectMsgList.clear();
        mSelectMsgList = null;

        notifyDataSetChanged();
        if (mMsgListView != null && EDIT_STATUS == getAdapterStatus())
        {
            mMsgListView.noSelectAll();
            mMsgListView.noSelectItem();
        }
    }

    /**
     * Scans all rows, including the special row, and marks every row whose non-empty id equals the
     * given one as read. Matching is by id, so the argument can be a different object than the one
     * in the list.
     */
    private void checkMsg(final MessageInfo readMessageInfo)
    {
        if (readMessageInfo == null)
        {
            return;
        }
        for (Item item : mItemList)
        {
            MessageInfo messageInfo = item.messageInfo;

            if (messageInfo == null)
            {
                continue;
            }

            String msgId = messageInfo.getMsgId();
            if (!TextUtils.isEmpty(msgId) && msgId.equals(readMessageInfo.getMsgId()))
            {
                CLog.d(TAG, "checkMsgSuccess()::getMsgId is:" + readMessageInfo.getMsgId());
                messageInfo.setChecked(CheckType.HAVE_READ.ordinal());
            }
        }
    }

    /**
     * Wraps the id in a temporary MessageInfo only to reuse the id matching above. A null id
     * matches nothing.
     */
    public void checkMsg(final String msgId)
    {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMsgId(msgId);
        checkMsg(messageInfo);
        notifyDataSetChanged();
    }

    /**
     * Lowers the child count of a section row's MessageItem by one; a null argument is ignored.
     */
    private void changeMessageItemChildSize(final Item tempItem)
    {
        if (tempItem != null)
        {
            int size = tempItem.messageItem.getChildMsgInfoSize() - 1;
            tempItem.messageItem.setChildMsgInfoSize(size);
        }
    }

    /**
     * Toggles one message in the selection, with membership decided by List.contains and remove.
     * Section rows and the special row are ignored. Select-all is reported when the selection
     * reaches mTotalItemCount. For example, with 5 messages, the 5th toggle on reports
     * haveSelectAll.
     */
    public void selectMsg(final int position)
    {
        if (mSelectMsgList == null)
        {
            mSelectMsgList = new ArrayList<>();
        }
        final Object object = getItem(position);
        if (!(object instanceof Item))
        {
            CLog.e(TAG, "selectMsg()::item is null");
            return;
        }

        final Item item = (Item)object;
        final MessageInfo messageInfo = item.messageInfo;
        if (messageInfo == null || item.type == Item.ITEM_SPECIAL)
        {
            return;
        }

        if (mSelectMsgList.contains(messageInfo))
        {
            mSelectMsgList.remove(messageInfo);
        }
        else
        {
            mSelectMsgList.add(messageInfo);
        }

        if (mSelectMsgList.size() >= mTotalItemCount)
        {
            mMsgListView.haveSelectAll();
        }
        else
        {
            mMsgListView.noSelectAll();
        }

        if (mSelectMsgList.size() > 0)
        {
            mMsgListView.haveSelectItem();
        }
        else
        {
            mMsgListView.noSelectItem();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, when nothing is selected.
     */
    public List<String> getSelectMsgIDs()
    {
        List<String> ids = null;
        if (mSelectMsgList == null || mSelectMsgList.size() == 0)
        {
            return null;
        }

        ids = new ArrayList<String>();
        for (MessageInfo messageInfo : mSelectMsgList)
        {
            ids.add(messageInfo.getMsgId());
        }

        return ids;
    }

    public void changeToEditStatus()
    {
        setAdapterStatus(EDIT_STATUS);
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode also discards the selection by setting it to null.
     */
    public void changeToNormalStatus()
    {
        setAdapterStatus(NORMAL_STATUS);
        notifyDataSetChanged();
        if (mSelectMsgList != null)
        {
            mSelectMsgList.clear();
            mSelectMsgList = null;
        }

    }

    private void setAdapterStatus(final int adapterStatus)
    {
        mAdapterStatus = adapterStatus;
    }

    public int getAdapterStatus()
    {
        return mAdapterStatus;
    }

    /**
     * Works as a toggle: if the selection already equals mTotalItemCount it is emptied and
     * reported as none. Otherwise it is rebuilt from every ITEM row. A fresh, previously null
     * selection skips the toggle check and is filled directly.
     */
    public void selectAll()
    {
        if (mItemList == null || mItemList.size() == 0)
        {
            return;
        }

        if (mSelectMsgList == null)
        {
            mSelectMsgList = new ArrayList<>();
        }
        else
        {
            if (mSelectMsgList.size() == mTotalItemCount)
            {
                mSelectMsgList.clear();
                notifyDataSetChanged();
                if (mMsgListView != null)
                {
                    mMsgListView.noSelectAll();
                    mMsgListView.noSelectItem();
                }

                return;
            }
        }

        if (mSelectMsgList.size() > 0)
        {
            mSelectMsgList.clear();
        }

        for (Item item : mItemList)
        {
            if (item.type == Item.SECTION || item.type == Item.ITEM_SPECIAL)
            {
                continue;
            }

            if (mSelectMsgList != null)
            {
                mSelectMsgList.add(item.messageInfo);
            }
        }

        // The list is refreshed here only when something was selected and the view is present.
        if (mSelectMsgList.size() > 0)
        {
            if (mMsgListView != null)
            {
                mMsgListView.haveSelectAll();
                mMsgListView.haveSelectItem();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Inserts a pushed message. In search mode, AM messages go to the top without changing
     * mTotalItemCount, and other types are dropped. In normal mode, AM messages go below the PM
     * row and raise the count, while a PM message becomes the special row at index 0. Messages of
     * other types change no rows.
     */
    public void notifyPushMsgInfo(final MessageInfo messageInfo)
    {
        if (messageInfo == null)
        {
            CLog.e(TAG, "notifyPushMsgInfo()::messageInfo is null");
            return;
        }

        if (mItemList == null)
        {
            CLog.e(TAG, "notifyPushMsgInfo()::mItemList is null");
            return;
        }

        if (getMsgMethod() == 1)
        {
            //search mode: show AM message without counting it
            if ("AM".equals(messageInfo.getMsgType()))
            {
                updateMsgList(messageInfo, 0);
                notifyDataSetChanged();
            }
            return;
        }

        if ("AM".equals(messageInfo.getMsgType()))
        {
            if (isPmRowShown())
            {
                //pm msg occupies the first position
                updateMsgList(messageInfo, 1);
            }
            else
            {
                updateMsgList(messageInfo, 0);
            }

            ++mTotalItemCount;
            if (mMsgListView != null)
            {
                mMsgListView.noSelectAll();
            }
        }
        else if ("PM".equals(messageInfo.getMsgType()))
        {
            Item item = getItem(messageInfo, Item.ITEM_SPECIAL);
            // Pushed rows carry the current phone mute status, which setDataToView uses to show or
            // hide the shield icon.
            int phoneMuteStatus = SystemUtil.getPhoneMuteStatus(mContext);
            item.shieldStatus = phoneMuteStatus;

            if (isPmRowShown())
            {
                mItemList.set(0, item);
            }
            else
            {
                mItemList.add(0, item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Inserts one dated message at index pmSize, which is where the first section row sits. If the
     * section there has the same day and month, its count rises and the row goes directly under
     * it; otherwise a new section with count 1 is added first. For example, [PM,S(5 Jun),m] plus a
     * 5 Jun push becomes [PM,S,new,m].
     */
    private void updateMsgList(final MessageInfo messageInfo, final int pmSize)
    {
        if (mItemList != null && pmSize <= mItemList.size())
        {
            Item item = getItem(messageInfo, Item.ITEM);
            int phoneMuteStatus = SystemUtil.getPhoneMuteStatus(mContext);
            item.shieldStatus = phoneMuteStatus;

            // With no dated rows yet, a new section and the message are simply appended after the
            // PM row.
            if (mItemList.size() == pmSize)
            {
                Item sectionItem = getSectionItem(messageInfo);
                mItemList.add(pmSize, sectionItem);
                mItemList.add(pmSize + 1, item);
            }
            else
            {
                if (isSameDate(item, mItemList.get(pmSize)))
                {
                    MessageItem topSection = mItemList.get(pmSize).messageItem;
                    topSection.setChildMsgInfoSize(topSection.getChildMsgInfoSize() + 1);
                    mItemList.add(pmSize + 1, item);
                }
                else
                {
                    Item sectionItem = getSectionItem(messageInfo);
                    mItemList.add(pmSize, sectionItem);
                    mItemList.add(pmSize + 1, item);
                }
            }
        }
    }

    private void setGetMsgMethod(final int method)
    {
        mGetMsgMethod = method;
    }

    public int getMsgMethod()
    {
        return mGetMsgMethod;
    }

    /**
     * Builds a section for one pushed message, with child count 1. The date label uses month and
     * day, and the week label also uses the year.
     */
    private Item getSectionItem(final MessageInfo messageInfo)
    {
        Item item = null;
        if (messageInfo == null)
        {
            return item;
        }

        MessageItem messageItem = new MessageItem();
        messageItem.setChildMsgInfoSize(1);
        messageItem.setDateDay(messageInfo.getDateDay());
        messageItem.setDateMonth(messageInfo.getDateMonth());

        messageItem.setDate(
                DateUtil.dateFormat(mContext, messageInfo.getDateMonth(), messageInfo.getDateDay()));
        messageItem.setWeek(DateUtil.getWeek(mContext, messageInfo.getDateYear(),
                messageInfo.getDateMonth(), messageInfo.getDateDay()));

        item = getSectionItem(messageItem);
        return item;
    }

    /**
     * Only empties the rows. It does not notify the list or reset the counts or the selection.
     */
    public void clearData()
    {
        if (mItemList != null && mItemList.size() > 0)
        {
            mItemList.clear();
        }
    }

    /**
     * Empties the selection but keeps the list object, unlike changeToNormalStatus.
     */
    public void cancelSelectAll()
    {
        if (mSelectMsgList != null)
        {
            mSelectMsgList.clear();
            notifyDataSetChanged();
            if (mMsgListView != null)
            {
                mMsgListView.noSelectAll();
                mMsgListView.noSelectItem();
            }
        }
    }

    /**
     * The new count takes effect the next time a PM row is bound.
     */
    public void setUnreadPmMsgCount(final long count)
    {
        mUnreadPmMsgCount = count;
    }

    /**
     * Model class for a list item.
     */
    class Item
    {

        /**
         * The row type constants double as adapter view types, so they must stay within 0 to
         * getViewTypeCount() - 1.
         */
        public static final int SECTION = 1;

        public static final int ITEM = 0;

        public static final int ITEM_SPECIAL = 2;

        /**
         * Fixed at construction and decides which layout getView inflates for the row.
         */
        public final int type;

        /**
         * message info.
         */
        public MessageInfo messageInfo;

        /**
         * 2 for loaded rows and the mute status for pushed rows; a value of 0 shows the shield
         * icon.
         */
        public int shieldStatus;

        /**
         * Set only on SECTION rows. deleteMsgSuccess and updateMsgList treat a non-null value as
         * marking a section.
         */
        public MessageItem messageItem;

        public Item(final int type)
        {
            this.type = type;
        }
    }

    /**
     * define list item views.
     */
    class ViewHolder
    {

        /**
         * Unread dot, visible for unread messages and for PM rows while unread PM messages exist.
         */
        public ImageView checkMsg;

        public TextView msgTypeDescribe;

        public TextView msgTitle;

        public TextView msgCreateTime;

        public ImageView shieldTip;

        public ImageView msgSelectImg;

        public ImageView msgTypeTipImg;

        /**
         * Swipe-revealed delete button; its click listener is set anew on every bind.
         */
        public RelativeLayout rightDeleteBtn;

        /**
         * 列表项分组时间
         */
        public TextView msgDate;

        /**
         * 列表项分组周期
         */
        public TextView msgWeek;
    }
}
