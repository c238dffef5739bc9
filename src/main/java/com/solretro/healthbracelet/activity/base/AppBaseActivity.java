package com.solretro.healthbracelet.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.solretro.healthbracelet.R;

/**
 * 所有界面的基类: 设置布局, 绑定控件, 标题栏, 主线程 Handler
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext = this;
    /**
     * 主线程 Handler, 每条消息交给 uiHandlerMessage
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };
    /**
     * 标题栏, 布局没有 layout_public_toolbar 时为 null
     */
    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mToolbar = findViewById(R.id.toolbar);
        mTvTopTitle = findViewById(R.id.tv_top_title);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                // 标题由 tv_top_title 显示
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // setSupportActionBar 之后设置, 否则会被替换
            mToolbar.setNavigationOnClickListener(v -> myFinish());
        }
        initView();
        initData();
        initListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 标题栏右边按钮 (菜单 img_public_right), 由需要的界面重写并加载 public_toolbar_menu
     */
    protected void onClickRight() {
    }

    protected void myFinish() {
        finish();
    }
}
