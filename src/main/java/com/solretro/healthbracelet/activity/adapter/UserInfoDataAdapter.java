package com.solretro.healthbracelet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.utils.ArraysUtils;
import com.solretro.healthbracelet.utils.TimeUtil;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;

import java.util.List;

/**
 * One row per record: start time, stop time and status. A warnStatus of 0/1/2 is a health status
 * shown as its image; a negative one is a word status (uploaded negated) shown as text.
 */
public class UserInfoDataAdapter extends RecyclerView.Adapter<UserInfoDataAdapter.ViewHolder> {

    private List<DeviceLogHttpBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    //健康状态图片 0：绿码 1：黄码 2：红码
    private List<Integer> mListIc;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public UserInfoDataAdapter(List<DeviceLogHttpBean> list, OnItemClickListener listener, Context context) {
        mList = list;
        mOnItemClickListener = listener;
        mContext = context;
        mListIc = ArraysUtils.getArray(context, R.array.health_status_code);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_info_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceLogHttpBean bean = mList.get(position);
        // Times are epoch seconds.
        holder.mTvStartTime.setText(TimeUtil.getTime(bean.getWarnStartTime()));
        holder.mTvStopTime.setText(TimeUtil.getTime(bean.getWarnEndTime()));
        int warnStatus = bean.getWarnStatus();
        if (warnStatus < 0) {
            // 工作状态，上传时取反
            holder.mImgStatus.setVisibility(View.GONE);
            holder.mTvStatus.setVisibility(View.VISIBLE);
            holder.mTvStatus.setText(mContext.getString(R.string.record_word_status, -warnStatus));
        } else {
            holder.mTvStatus.setVisibility(View.GONE);
            holder.mImgStatus.setVisibility(View.VISIBLE);
            holder.mImgStatus.setImageResource(mListIc.get(warnStatus));
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvStartTime;
        TextView mTvStopTime;
        ImageView mImgStatus;
        TextView mTvStatus;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvStartTime = itemView.findViewById(R.id.tv_item_user_info_start_time);
            mTvStopTime = itemView.findViewById(R.id.tv_item_user_info_stop_time);
            mImgStatus = itemView.findViewById(R.id.img_item_user_info_status);
            mTvStatus = itemView.findViewById(R.id.tv_item_user_info_status);
        }
    }
}
