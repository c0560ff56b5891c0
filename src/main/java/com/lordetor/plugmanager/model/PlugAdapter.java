/*
 * Backs a plugin list view in which each row shows a PlugInfo's name, icon (loaded through
 * xUtils), publish date, version and size, plus one action button. The button's label and click
 * handler depend on the install state. Clicks go to the PlugCallback, either as startPlug or as
 * downLoadBtnOnClick. updateData swaps in a whole new list and refreshes the view.
 */
package com.lordetor.plugmanager.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.plugmanager.model.intrf.PlugCallback;
import com.lordetor.utils.DateUtils;
import com.lordetor.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 功能表数据处理适配器
 */
public class PlugAdapter extends BaseAdapter {
	
	private static final String TAG = "PlugAdapter";
	private LayoutInflater mInflater = null;
	private List<PlugInfo> mDataList = new ArrayList<PlugInfo>();
	private PlugCallback mPlugCallback = null;
	private Context mContext = null;
	
	public PlugAdapter(Context context,List<PlugInfo> list,PlugCallback plugCallback){
		mInflater = LayoutInflater.from(context);
		this.mDataList = list;
		this.mPlugCallback = plugCallback;
		this.mContext = context;
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up at the next
	 * refresh.
	 */
	public void updateData(List<PlugInfo> list){
		this.mDataList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final PlugInfo info = mDataList.get(position);
		// Rows are recycled: a view is inflated only when none is offered, and its ViewHolder is
		// kept in the tag so findViewById is not repeated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pluglist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.itemName.setText(info.getAppName());
		x.image().bind(holder.itemIcon, info.getIconUrl());
		
		// These three branches cover every combination of the two flags, so a recycled button
		// always gets its text and listener replaced instead of keeping a previous row's handler.
		if(info.getIsHaveInstalled() && !info.getIsHaveNewVersion()){
			holder.itemBtn.setText(mContext.getResources().getString(R.string.plug_open_str));
			holder.itemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击打开功能表
					if (!FastClickUtils.isFastClick(1000)){
						mPlugCallback.startPlug(info);
					}
				}
			});
		}else if(info.getIsHaveInstalled() && info.getIsHaveNewVersion()){
			holder.itemBtn.setText(mContext.getResources().getString(R.string.plug_update_str));
			holder.itemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPlugCallback.downLoadBtnOnClick(info);
				}
			});
		}else if(!info.getIsHaveInstalled()){
			holder.itemBtn.setText(mContext.getResources().getString(R.string.plug_install_str));
			holder.itemBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPlugCallback.downLoadBtnOnClick(info);
				}
			});
		}
		
		holder.itemTime.setText(getPublishStr(info.getPublishTime()));
		holder.itemVersion.setText(getVersionAndSizeString(info));
		return convertView;
	}
	
	/**
	 * Treats timeStr as seconds and passes milliseconds to DateUtils as a string, e.g. "90"
	 * becomes "90000". Input that is not an integer leaves time at 0.
	 */
	public String getPublishStr(String timeStr){
		long time = 0;
		try {
			time = Integer.parseInt(timeStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return DateUtils.getSpecialDate2("" + (time*1000) );
	}
	
	private String getVersionAndSizeString(PlugInfo info){
		if(info == null){return "";}
		return mContext.getResources().getString(R.string.plug_version) + info.getAppVersionName() + "," + getSize(info.getAppSize());
	}
	
	/**
	 * Converts a byte count to megabytes rounded to two decimals: "1234567" / 1048576 = 1.1774,
	 * which times 100 rounds to 118, giving "1.18MB". Unparseable input, or a value beyond int
	 * range, yields "0.0MB".
	 */
	public String getSize(String size){
		float tem = 0;
		try {
			tem = Integer.parseInt(size) / (1024f * 1024f);
			tem = Math.round(tem * 100) / 100f;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return tem  + "MB";
	}

	class ViewHolder {
		ImageView itemIcon = null;
		TextView itemName = null;
		TextView itemTime = null;
		TextView itemVersion = null;
		Button itemBtn = null;

		public ViewHolder(View view) {
			itemIcon = (ImageView) view.findViewById(R.id.plug_item_icon);
			itemName = (TextView) view.findViewById(R.id.plug_item_name);
			itemTime = (TextView) view.findViewById(R.id.plug_item_time);
			itemVersion = (TextView) view.findViewById(R.id.plug_item_ver);
			itemBtn = (Button) view.findViewById(R.id.plug_item_down_btn);
		}
	}
	
}
