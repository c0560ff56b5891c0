package com.lordetor.main.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MainPlugAdapter extends ArrayAdapter {
    private static final String TAG = "MainPlugAdapter";
    private Context mContext;

    private LayoutInflater mInflater = null;
    private List<PlugInfo> mDataList = new ArrayList<PlugInfo>();
    private boolean mIsShowNewTip = false;

    public MainPlugAdapter(Context context, int textViewResourceId, List<PlugInfo> items,boolean isShow) {
        super(context, textViewResourceId);
        mInflater = LayoutInflater.from(context); // 获取LayoutInflater对象
        this.mDataList = items;
        this.mIsShowNewTip = isShow;
        this.mContext = context;
    }

    public void updateData(ArrayList<PlugInfo> list) {
        mDataList = list;
    }

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mDataList == null) ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlugInfo plugInfo = mDataList.get(position);
        if (plugInfo == null) {
            return convertView;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView=mInflater.inflate(R.layout.main_drag_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /*message插件要添加已读未读消息数*/
        if (plugInfo.getAppName() != null && plugInfo.getAppName().equals(mContext.getResources().getString(R.string.default_message_name))) {
            if (plugInfo.getMsgNum() <= 0) {
                holder.itemMsgNumTxt.setVisibility(View.INVISIBLE);
            } else if ((plugInfo.getMsgNum() > 0) && (plugInfo.getMsgNum() <= 99)) {
                holder.itemMsgNumTxt.setVisibility(View.VISIBLE);
                holder.itemMsgNumTxt.setText("" + plugInfo.getMsgNum());
            } else {
                holder.itemMsgNumTxt.setVisibility(View.VISIBLE);
                holder.itemMsgNumTxt.setText("99+");
            }
        } else {
            holder.itemMsgNumTxt.setVisibility(View.INVISIBLE);
        }
        holder.itemName.setText(plugInfo.getAppName());
        holder.itemIcon.setImageDrawable(BitmapUtils.byte2Drawable(plugInfo.getLogoBitmapData()));
        return convertView;
    }

    class ViewHolder {
        ImageView itemIcon = null;
        TextView itemName = null;
        TextView itemMsgNumTxt;

        public ViewHolder(View view) {
            itemIcon = (ImageView) view.findViewById(R.id.mainDragItemImg);
            itemName = (TextView) view.findViewById(R.id.mainDragItemTV);
            itemMsgNumTxt = (TextView) view.findViewById(R.id.msg_num_txt);
        }
    }
}
