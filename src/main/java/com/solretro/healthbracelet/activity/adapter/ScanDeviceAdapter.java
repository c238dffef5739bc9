package com.solretro.healthbracelet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pingwang.bluetoothlib.bean.BleValueBean;
import com.solretro.healthbracelet.R;

import java.util.List;

/**
 * 扫描到的手环: one row per bracelet with its name, MAC and RSSI.
 */
public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ViewHolder> {

    private List<BleValueBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ScanDeviceAdapter(List<BleValueBean> list, OnItemClickListener listener, Context context) {
        mList = list;
        mOnItemClickListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scan_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BleValueBean bean = mList.get(position);
        holder.mTvName.setText(bean.getName());
        holder.mTvMac.setText(bean.getMac());
        holder.mTvRssi.setText(mContext.getString(R.string.scan_device_rssi, bean.getRssi()));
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
        TextView mTvMac;
        TextView mTvRssi;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_item_scan_device_name);
            mTvMac = itemView.findViewById(R.id.tv_item_scan_device_mac);
            mTvRssi = itemView.findViewById(R.id.tv_item_scan_device_rssi);
        }
    }
}
