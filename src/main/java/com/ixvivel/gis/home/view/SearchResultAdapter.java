/*
 * Feeds search results for map points into a list, showing each row's name, formatted distance,
 * type icon and two action buttons. Rows are recycled, with a ViewHolder kept in the view's tag so
 * child lookups happen once per inflated row. For cameras the two buttons mean live view and
 * playback; for car and phone devices they mean track and follow, and the button images change to
 * match. Clicks are throttled and passed to the SearchResultCallback given at construction.
 */
package com.ixvivel.gis.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.gis.R;
import com.ixvivel.gis.bean.EnumPointType;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.home.view.intrf.SearchResultCallback;
import com.ixvivel.gis.utils.GisFastClickUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in, so getCount and getView read the caller's current list.
     */
    private List<PointItem> mDataList;
    private LayoutInflater mInflater = null;
    private Context mContext;
    private SearchResultCallback mSearchResultCallback;

    public SearchResultAdapter(Context context, List<PointItem> appList, SearchResultCallback callback) {
        this.mDataList = appList;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mSearchResultCallback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList == null ? null : mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        final PointItem item = (PointItem) getItem(i);
        ViewHolder holder;

        if(convertView == null){
            // Inflated with no parent, so layout params are set here: width -1 is MATCH_PARENT and
            // height comes from the dimension resource.
            convertView = mInflater.inflate(R.layout.search_result_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1,
                    (int)mContext.getResources().getDimension(R.dimen.gis_search_result_item_height)));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            // A recycled row already carries its holder in the tag set when it was inflated.
            holder = (ViewHolder)convertView.getTag();
        }

        if(item != null){
            holder.nameTxt.setText(item.getName());

            // "0.00" always gives two decimals and keeps the leading zero below 1. For example, 1500 m
            // shows "1.50" plus the km unit, and 0.5 m shows "0.50" plus the m unit. A distance that
            // rounds to 1000 m or more shows in km. Zero, negative and NaN distances fall through to
            // the "no distance" text.
            DecimalFormat df = new DecimalFormat("0.00");
            float dis = item.getDis();
            // Compares the distance rounded to hundredths against 1000.00 m, e.g. 999.994 gives
            // 99999.4, rounds to 99999 and stays in metres as "999.99", while 999.996 rounds to
            // 100000 and shows "1.00" km.
            if(Math.round(dis * 100) >= 100000) {
                String temDis = df.format(dis/1000);
                holder.disTxt.setText(temDis + mContext.getResources().getString(R.string.gis_distants_unit_km));
            }else if(dis > 0){
                String temDis = df.format(dis);
                holder.disTxt.setText(temDis + mContext.getResources().getString(R.string.gis_distants_unit_m));
            }else{
                holder.disTxt.setText(mContext.getResources().getString(R.string.gis_distants_unit_no));
            }

            if(item.getPointType() == EnumPointType.CAMERA_BOX){
                holder.iconImg.setImageResource(R.mipmap.gis_search_type_box_icon_bg);
                holder.typeTxt.setText(mContext.getResources().getString(R.string.box));
                holder.liveImgBtn.setImageResource(R.drawable.gis_selected_live_btn_onclick);
                holder.playbackImgBtn.setImageResource(R.drawable.gis_selected_playback_btn_onclick);

            }else if(item.getPointType() == EnumPointType.CAMERA_BALL){
                holder.iconImg.setImageResource(R.mipmap.gis_search_type_ball_icon_bg);
                holder.typeTxt.setText(mContext.getResources().getString(R.string.ball));
                holder.liveImgBtn.setImageResource(R.drawable.gis_selected_live_btn_onclick);
                holder.playbackImgBtn.setImageResource(R.drawable.gis_selected_playback_btn_onclick);

            }else if(item.getPointType() == EnumPointType.CAMERA_HALF_BALL){
                holder.iconImg.setImageResource(R.mipmap.gis_search_type_ball_icon_bg);
                holder.typeTxt.setText(mContext.getResources().getString(R.string.ball));
                holder.liveImgBtn.setImageResource(R.drawable.gis_selected_live_btn_onclick);
                holder.playbackImgBtn.setImageResource(R.drawable.gis_selected_playback_btn_onclick);

            }else if(item.getPointType() == EnumPointType.DEVICE_PHONE){
                holder.iconImg.setImageResource(R.mipmap.gis_search_type_phone_icon_bg);
                holder.typeTxt.setText(mContext.getResources().getString(R.string.phone));
                holder.liveImgBtn.setImageResource(R.drawable.gis_selected_track_btn_onclick);
                holder.playbackImgBtn.setImageResource(R.drawable.gis_selected_location_btn_onclick);

            }else if(item.getPointType() == EnumPointType.DEVICE_CAR){
                holder.iconImg.setImageResource(R.mipmap.gis_search_type_car_icon_bg);
                holder.typeTxt.setText(mContext.getResources().getString(R.string.car));
                holder.liveImgBtn.setImageResource(R.drawable.gis_selected_track_btn_onclick);
                holder.playbackImgBtn.setImageResource(R.drawable.gis_selected_location_btn_onclick);
            }
        }

        // Listeners are set on every getView so a recycled row's buttons act on the item now bound
        // to it.
        holder.liveImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks within 1000 ms of a previous one, as judged by GisFastClickUtils, are
                // ignored.
                if(mSearchResultCallback != null && !GisFastClickUtils.isFastClick(1000)){

                    // Car and phone rows start track playback with the whole item; all other types
                    // open live video by name and ID.
                    if(item.getPointType() == EnumPointType.DEVICE_CAR || item.getPointType() == EnumPointType.DEVICE_PHONE)
                        mSearchResultCallback.trackBtnOnClick(item);
                    else
                        mSearchResultCallback.liveBtnOnClick(item.getName(), item.getID());
                }
            }
        });

        holder.playbackImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mSearchResultCallback != null && !GisFastClickUtils.isFastClick(1000)){

                    // Car and phone rows start live following with the whole item; all other types
                    // open recorded playback by name and ID.
                    if(item.getPointType() == EnumPointType.DEVICE_CAR || item.getPointType() == EnumPointType.DEVICE_PHONE)
                        mSearchResultCallback.deviceFollowBtnOnClick(item);
                    else
                        mSearchResultCallback.playbackBtnOnClick(item.getName(), item.getID());
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the six child views of one row so scrolling skips repeated findViewById calls.
     */
    class ViewHolder{

        ImageView iconImg;
        TextView nameTxt;
        ImageView liveImgBtn;
        ImageView playbackImgBtn;
        TextView disTxt;
        TextView typeTxt;

        public ViewHolder(View view){
            iconImg = view.findViewById(R.id.search_result_icon_img);
            nameTxt = view.findViewById(R.id.search_result_name_txt);
            liveImgBtn = view.findViewById(R.id.gis_search_result_live_imgBtn);
            playbackImgBtn = view.findViewById(R.id.gis_search_result_playback_imgBtn);
            disTxt = view.findViewById(R.id.gis_search_result_dis_txt);
            typeTxt = view.findViewById(R.id.search_result_type_txt);
        }
    }
}
