package com.solretro.healthbracelet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.healthbracelet.R;
import com.solretro.httplibrary.bean.AdminHttpBean;

import java.util.List;

/**
 * One row per organization: name, organization id and user count.
 */
public class SuperAdminDataAdapter extends RecyclerView.Adapter<SuperAdminDataAdapter.ViewHolder> {

    private List<AdminHttpBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SuperAdminDataAdapter(List<AdminHttpBean> list, OnItemClickListener listener, Context context) {
        mList = list;
        mOnItemClickListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_super_admin_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdminHttpBean bean = mList.get(position);
        holder.mTvName.setText(bean.getCompanyName());
        holder.mTvId.setText(String.valueOf(bean.getCompanyNo()));
        holder.mTvUserCount.setText(String.valueOf(bean.getUserCount()));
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
        TextView mTvId;
        TextView mTvUserCount;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_item_super_admin_name);
            mTvId = itemView.findViewById(R.id.tv_item_super_admin_id);
            mTvUserCount = itemView.findViewById(R.id.tv_item_super_admin_user_count);
        }
    }
}
