package com.solretro.healthbracelet.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 选择状态对话框. 目前界面只调用 dismiss().
 */
public class SelectStatusDialogFragment extends DialogFragment {
}
