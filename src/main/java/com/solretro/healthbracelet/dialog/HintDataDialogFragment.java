/*
 * Configurable hint dialog: the chained setters only store values, onCreateView applies text,
 * colours and visibility to the views, and onStart applies window placement, width, dimming and
 * outside-touch cancelling. Settings must be made before show, because the views read them only at
 * creation. show and dismiss commit immediately and are allowed after state saving, so isAdded
 * reflects the result as soon as they return.
 */
package com.solretro.healthbracelet.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.healthbracelet.R;

/**
 * 提示对话框: 标题, 内容, 取消和确定按钮. 颜色为 0 时用布局默认颜色.
 */
public class HintDataDialogFragment extends DialogFragment {

    /**
     * Only the OK button reaches the listener. Cancel just closes the dialog.
     */
    public interface onDialogListener {
        /**
         * 点击确定, 之后对话框关闭
         */
        void tvSucceedListener(View v);
    }

    private CharSequence mTitle;
    private int mTitleColor;
    private CharSequence mContent;
    /**
     * Centred by default. When false, the content is left-aligned and vertically centred.
     */
    private boolean mContentCentred = true;
    /**
     * 为 null 时不显示取消按钮
     */
    private CharSequence mCancel;
    /**
     * A colour value of 0 keeps the text colour from the layout, as do mTitleColor and mOkColor.
     */
    private int mCancelColor;
    private CharSequence mOk;
    private int mOkColor;
    /**
     * 是否显示在底部
     */
    private boolean mBottom = false;
    /**
     * 点击空白处是否关闭
     */
    private boolean mCancelBlank = true;
    /**
     * 是否加暗背景
     */
    private boolean mBackground = false;
    private onDialogListener mOnDialogListener;

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }

    /**
     * @param text  为 null 时不显示标题
     * @param color 0 为默认颜色
     */
    public HintDataDialogFragment setTitle(CharSequence text, int color) {
        mTitle = text;
        mTitleColor = color;
        return this;
    }

    /**
     * @param centred 内容是否居中
     */
    public HintDataDialogFragment setContent(CharSequence text, boolean centred) {
        mContent = text;
        mContentCentred = centred;
        return this;
    }

    /**
     * @param text 为 null 时不显示取消按钮
     */
    public HintDataDialogFragment setCancel(CharSequence text, int color) {
        mCancel = text;
        mCancelColor = color;
        return this;
    }

    public HintDataDialogFragment setOk(CharSequence text, int color) {
        mOk = text;
        mOkColor = color;
        return this;
    }

    public HintDataDialogFragment setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    public HintDataDialogFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public HintDataDialogFragment setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    public HintDataDialogFragment setOnDialogListener(onDialogListener listener) {
        mOnDialogListener = listener;
        return this;
    }

    /**
     * 已经显示时不再添加; 立即执行, 状态保存后也可调用
     */
    public void show(FragmentManager manager) {
        // Adding an already added fragment would throw, and a destroyed manager cannot commit, so
        // both cases are ignored.
        if (isAdded() || manager.isDestroyed()) {
            return;
        }
        // commitNow runs synchronously, so the dialog is added before this returns. Allowing state
        // loss lets it run after onSaveInstanceState, but the dialog may then not be restored
        // after recreation.
        manager.beginTransaction().add(this, "HintDataDialogFragment").commitNowAllowingStateLoss();
    }

    /**
     * 未显示时什么都不做; 立即移除, 状态保存后也可调用
     */
    @Override
    public void dismiss() {
        // requireFragmentManager throws when the fragment is not attached, so dismiss on a dialog
        // that is not shown does nothing.
        if (!isAdded()) {
            return;
        }
        requireFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window title bar. Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_hint_data, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_hint_data_title);
        TextView tvContent = view.findViewById(R.id.tv_hint_data_content);
        TextView tvCancel = view.findViewById(R.id.tv_hint_data_cancel);
        TextView tvOk = view.findViewById(R.id.tv_hint_data_ok);
        View line = view.findViewById(R.id.view_hint_data_line);

        if (mTitle == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
            if (mTitleColor != 0) {
                tvTitle.setTextColor(mTitleColor);
            }
        }

        tvContent.setText(mContent);
        tvContent.setGravity(mContentCentred ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);

        if (mCancel == null) {
            tvCancel.setVisibility(View.GONE);
            // The divider next to the cancel button is hidden with it, leaving only the OK button.
            line.setVisibility(View.GONE);
        } else {
            tvCancel.setText(mCancel);
            if (mCancelColor != 0) {
                tvCancel.setTextColor(mCancelColor);
            }
            tvCancel.setOnClickListener(v -> dismiss());
        }

        tvOk.setText(mOk);
        if (mOkColor != 0) {
            tvOk.setTextColor(mOkColor);
        }
        // The listener runs before dismiss, so it can still use the fragment and its views.
        tvOk.setOnClickListener(v -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvSucceedListener(v);
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(mCancelBlank);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (mBottom) {
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    lp.gravity = Gravity.CENTER;
                    // 80% of the screen width, for example 1080 px gives 864 px.
                    lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
                }
                if (mBackground) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    lp.dimAmount = 0.5f;
                } else {
                    // The flag is cleared explicitly, so the window is not dimmed unless
                    // mBackground is set.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                // Changes to the attributes take effect only once they are set back on the window.
                window.setAttributes(lp);
            }
        }
        // Window settings are applied before super.onStart, which shows the dialog.
        super.onStart();
    }
}
