/*
 * Shows a dialog-style screen that cannot be cancelled, with its title and message taken from the
 * "title" and "content" extras and refreshed by onNewIntent when the screen is reused. onCreate
 * sets the layout, then looks up the views, fills the text and attaches the listener in that
 * order, because the text step needs the views already found. OK resets the SP and DBHelper
 * singletons and then opens LoginActivity in a cleared task.
 */
package com.solretro.healthbracelet.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solretro.daolibrary.db.DBHelper;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.LoginActivity;
import com.solretro.healthbracelet.utils.SP;

public class HintExitUserActivity extends Activity {


    private TextView tv_hint_data_ok;
    private TextView tv_hint_data_title;
    private TextView tv_hint_data_context;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId returns a fixed resource id, so this early return only guards against a zero
        // id.
        if (getLayoutId() == 0) {
            return;
        }
        setContentView(getLayoutId());
        // mContext must be set before init because initView uses it to fetch the window service.
        mContext = this;
        init();
    }

    private void init() {
        initView();
        initData();
        initListener();
    }


    private void initListener() {
        tv_hint_data_ok.setOnClickListener((view) -> {
            exitUser();
        });
    }

    /**
     * 退出用户
     */
    private void exitUser() {
        SP.getInstance().clear();
        DBHelper.getInstance().clean();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK clears the task that the login screen starts in before it
        // launches, so Back from login cannot return to screens left in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    private void initData() {
        if (getWindow() != null) {
            //去除白色外边
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Touches outside the dialog do not close it; this is one of the checks that keep the
        // screen open until OK is pressed.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        initData(title, content);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        initData(title, content);
    }

    private void initData(String title, String content) {
        // Null or empty strings leave the current text in place, so an extra missing from a later
        // intent keeps the earlier title or message.
        if (tv_hint_data_title != null && title != null && !title.equals("")) {
            tv_hint_data_title.setText(title);
        }
        if (tv_hint_data_context != null && content != null && !content.equals("")) {
            tv_hint_data_context.setText(content);
        }
    }

    private void initView() {
        tv_hint_data_ok = findViewById(R.id.tv_hint_data_ok);
        tv_hint_data_title = findViewById(R.id.tv_hint_data_title);
        tv_hint_data_context = findViewById(R.id.tv_hint_data_context);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (m == null || getWindow() == null) {
            return;
        }
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sets the window width to 80% of the display width; on a 1080-pixel-wide display that
        // gives (int)(864.0) = 864 pixels.
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false for the first back press without calling super skips the base class's
        // back handling, so Back does not close the dialog; repeated key events still reach super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private int getLayoutId() {
        return R.layout.dialog_exit_user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
