package com.solretro.healthbracelet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.utils.TimeUtil;
import com.solretro.httplibrary.bean.AccountHttpBean;

import java.util.List;

/**
 * One row per user of the organization: name, upload time, contact count and close-contact count.
 */
public class MainAdminDataAdapter extends RecyclerView.Adapter<MainAdminDataAdapter.ViewHolder> {

    private List<AccountHttpBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MainAdminDataAdapter(List<AccountHttpBean> list, OnItemClickListener listener, Context context) {
        mList = list;
        mOnItemClickListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_admin_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AccountHttpBean bean = mList.get(position);
        holder.mTvName.setText(bean.getUserName());
        // Epoch seconds; a user without an upload that day has none.
        long uploadTime = bean.getUploadTime();
        holder.mTvTime.setText(uploadTime > 0 ? TimeUtil.getTime(uploadTime) : "");
        holder.mTvContactNumber.setText(String.valueOf(bean.getTouchCount()));
        holder.mTvCloseContactNumber.setText(String.valueOf(bean.getTouchUserCount()));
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
        TextView mTvName;
        TextView mTvTime;
        TextView mTvContactNumber;
        TextView mTvCloseContactNumber;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_item_admin_name);
            mTvTime = itemView.findViewById(R.id.tv_item_admin_time);
            mTvContactNumber = itemView.findViewById(R.id.tv_item_admin_contact_number);
            mTvCloseContactNumber = itemView.findViewById(R.id.tv_item_admin_close_contact_number);
        }
    }
}
