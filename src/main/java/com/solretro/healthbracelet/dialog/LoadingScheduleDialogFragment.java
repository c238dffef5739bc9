/*
 * Loading dialog showing a progress indicator with one line of text. The text can be set before
 * showing with setLoadData, or changed later with refreshShowData, which also updates the view
 * while it is visible. Outside touches do not close it, and show and dismiss commit immediately in
 * the same way as HintDataDialogFragment.
 */
package com.solretro.healthbracelet.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.healthbracelet.R;

/**
 * 加载中对话框: 进度圈和一行文字
 */
public class LoadingScheduleDialogFragment extends DialogFragment {

    private String mLoadData;
    /**
     * Null until onCreateView runs, so text given earlier is only stored and shown at creation.
     */
    private TextView mTvLoadingSchedule;

    public static LoadingScheduleDialogFragment newInstance() {
        return new LoadingScheduleDialogFragment();
    }

    public LoadingScheduleDialogFragment setLoadData(String loadData) {
        mLoadData = loadData;
        return this;
    }

    /**
     * 显示中也会更新文字
     */
    public void refreshShowData(String loadData) {
        mLoadData = loadData;
        if (mTvLoadingSchedule != null) {
            mTvLoadingSchedule.setText(mLoadData);
        }
    }

    /**
     * 已经显示时不再添加; 立即执行, 状态保存后也可调用
     */
    public void show(FragmentManager manager) {
        if (isAdded() || manager.isDestroyed()) {
            return;
        }
        // The same instance is never added twice, because of the isAdded check above.
        manager.beginTransaction().add(this, "LoadingScheduleDialogFragment").commitNowAllowingStateLoss();
    }

    /**
     * 未显示时什么都不做; 立即移除, 状态保存后也可调用
     */
    @Override
    public void dismiss() {
        if (!isAdded()) {
            return;
        }
        // The dialog is removed synchronously, so isAdded is false as soon as this returns.
        requireFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading_schedule, container, false);
        mTvLoadingSchedule = view.findViewById(R.id.tv_loading_schedule);
        // Shows whichever text was stored last, from either setLoadData or refreshShowData.
        mTvLoadingSchedule.setText(mLoadData);
        return view;
    }

    @Override
    public void onStart() {
        if (getDialog() != null) {
            // Only outside touches are blocked. The back key can still cancel the dialog, since
            // setCancelable is not called.
            getDialog().setCanceledOnTouchOutside(false);
        }
        super.onStart();
    }
}
