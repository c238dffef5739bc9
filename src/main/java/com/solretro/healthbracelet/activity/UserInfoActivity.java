/*
 * Shows one account's device log records for a single day as a paged list, with arrows to step the
 * day and pull-to-refresh. initData reads the account id and optional date from the intent and
 * issues the first request. Later loads go through refreshData, called from the arrows, the
 * refresh gesture and scrolling to the list's end. On success refreshData commits the requested
 * date to mYear, mMonth and mDay, replaces or extends the shared mList and asks the handler to
 * redraw the adapter. mStart holds the page last requested and is reset to 1 whenever another day
 * or a refresh starts.
 */
package com.solretro.healthbracelet.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.adapter.UserInfoDataAdapter;
import com.solretro.healthbracelet.activity.base.AppBaseActivity;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.TimeUtil;
import com.solretro.healthbracelet.view.MyItemDecoration;
import com.solretro.healthbracelet.view.VpSwipeRefreshLayout;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.DeviceLogHttpBean;
import com.solretro.httplibrary.bean.DeviceLogListHttpBean;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends AppBaseActivity  implements View.OnClickListener {
    /**
     * Message code sent after a successful load; uiHandlerMessage answers it by redrawing the
     * adapter.
     */
    private final int REFRESH_DATA=0X5;
    @BindView(R.id.rv_main_data)
    RecyclerView mRvMainData;
    @BindView(R.id.img_main_time_add)
    ImageView mImgMainTimeAdd;
    @BindView(R.id.img_main_time_less)
    ImageView mImgMainTimeLess;
    @BindView(R.id.tv_main_time)
    TextView mTvMainTime;
    @BindView(R.id.swipe_refresh_main)
    VpSwipeRefreshLayout mSwipeRefreshMain;
    private int mUserId;
    private UserInfoDataAdapter mAdapter;
    private List<DeviceLogHttpBean> mList;
    /**
     * 1-based page number of the last request; each page asks for mPageSize records.
     */
    private int mStart=1;
    private int mPageSize=100;
    private AppHttpUtils mAppHttpUtils;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what){
            case REFRESH_DATA:
                if(mList!=null && mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initListener() {
        mImgMainTimeAdd.setOnClickListener(this);
        mImgMainTimeLess.setOnClickListener(this);

        // A pull reloads the current day from page 1, which makes the success callback clear mList
        // before adding the results.
        mSwipeRefreshMain.setOnRefreshListener(() -> {
            mStart = 1;
            refreshData(mYear, mMonth, mDay, mStart, mPageSize);
        });
        mRvMainData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    // Another page is fetched only while every page so far came back full: with
                    // mPageSize 100 and mStart 1, 100 records ask for page 2, but 73 records stop
                    // paging for this day.
                    if (mList.size() >= mStart * mPageSize) {
                        mStart++;
                        refreshData(mYear, mMonth, mDay, mStart, mPageSize);
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        int[] ints=null;
        switch (view.getId()){
            case R.id.img_main_time_add:
                // The forward arrow is refused once the shown date, read back as a number by
                // getCurrentSelectDay, is not below the value kept in mCurrentDateStitching.
                if (mCurrentDateStitching <= getCurrentSelectDay()) {
                    MyToast.makeText(mContext, R.string.no_more_records, Toast.LENGTH_SHORT);
                    return;
                }
                ints = TimeUtil.getDateArrays(mYear, mMonth, mDay,1);
                break;
            case R.id.img_main_time_less:
                ints = TimeUtil.getDateArrays(mYear, mMonth, mDay,-1);
                break;
        }
        // The new date is only requested here; mYear, mMonth and mDay change when the response
        // succeeds, so a failed load leaves the previous day in place.
        if (ints!=null){
            int year = ints[0];
            int month = ints[1];
            int day = ints[2];
            mStart=1;
            refreshData(year,month,day,mStart,mPageSize);
        }
    }

    @Override
    protected void initData() {
        mAppHttpUtils = new AppHttpUtils();
        Intent intent = getIntent();
        if(intent==null){
            finish();
            return;
        }
        // An id of 0, which is also what a missing extra gives, ends the activity because no log
        // query can be made without an account.
        mUserId = intent.getIntExtra("USER_ACCOUNT_ID",0);
        int[] selectLogTime= intent.getIntArrayExtra("SELECT_LOG_TIME");
        if(mUserId==0){
            finish();
            MyToast.makeText(mContext,R.string.operation_failed,Toast.LENGTH_SHORT);
            return;
        }
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.arrow_left_ic);
        }
        mList =new ArrayList<>();
        mAdapter = new UserInfoDataAdapter(mList, null, mContext);
        mRvMainData.setAdapter(mAdapter);

        int[] ints;
        // A date array with fewer than three entries is ignored and TimeUtil.getDateArrays()
        // supplies the date instead.
        if (selectLogTime==null || selectLogTime.length<3)ints= TimeUtil.getDateArrays();
        else ints=selectLogTime;

        mYear = ints[0];
        mMonth = ints[1];
        mDay = ints[2];

        refreshData(mYear, mMonth, mDay, mStart, mPageSize);
            String m = String.valueOf(mMonth);
            String d = String.valueOf(mDay);
            // Month and day are zero-padded so the label reads like 2024-03-05;
            // getCurrentSelectDay relies on this layout when it turns the label into 20240305.
            if (mMonth < 10)
                m = "0" + mMonth;
            if (mDay < 10)
                d = "0" + mDay;
            mTvMainTime.setText(mYear + "-" + m + "-" + d);
        mCurrentDateStitching = TimeUtil.getDateArraysStr();

    }

    private long mCurrentDateStitching = 0;
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Turns the date label back into a number by dropping the dashes, e.g. 2024-03-05 becomes
     * 20240305; an empty label or text that does not parse gives 0.
     */
    private int getCurrentSelectDay() {
        String trim = mTvMainTime.getText().toString().trim();
        int temp = 0;
        if (TextUtils.isEmpty(trim)) return 0;
        String digits;
        if (trim.contains("-")) digits = trim.replaceAll("-", "");
        else digits = trim;
        try {
            temp = Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return temp;
    }
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    /**
     * Loads one page of log records between the two times from TimeUtil.getDayStartAndStopTime,
     * showing the loading dialog until either callback dismisses it.
     */
    private void refreshData(int year, int month, int day, int start, int pageSize) {
        long[] dayStartAndStopTime = TimeUtil.getDayStartAndStopTime(year, month, day);
        showDialog();
        mAppHttpUtils.postDeviceLogList(mUserId, dayStartAndStopTime[0], dayStartAndStopTime[1], start, pageSize, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                if(mSwipeRefreshMain!=null)
                mSwipeRefreshMain.setRefreshing(false);
                // Only a DeviceLogListHttpBean response updates the date and the list; other data
                // just stops the refresh spinner and closes the dialog.
                if(data instanceof DeviceLogListHttpBean){
                    mYear = year;
                    mMonth = month;
                    mDay = day;
                    DeviceLogListHttpBean bean= (DeviceLogListHttpBean) data;
                    DeviceLogListHttpBean.DataEntity dataEntity = bean.getData();
                    if(dataEntity!=null){
                        List<DeviceLogHttpBean> list = dataEntity.getList();
                        // Page 1 replaces the list and later pages append to it, so paging keeps
                        // earlier records in view.
                        if(start==1){
                            if(mList==null) {
                                mList = new ArrayList<>();
                            }
                            mList.clear();
                        }
                        if(list!=null){
                            mList.addAll(list);
                        }
                        String m = String.valueOf(month);
                        String d = String.valueOf(day);
                        if (month < 10)
                            m = "0" + m;
                        if (day < 10)
                            d = "0" + d;
                        mTvMainTime.setText(year + "-" + m + "-" + d);
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                    }
                }
                dismissDialog();
            }

            @Override
            public <T> void onFail(T msg) {
                super.onFail(msg);
                // After a failure mStart drops to the number of full pages held, at least 1: with
                // 200 records and page 3 failing, mStart becomes 2, so the next scroll to the
                // bottom passes the size check and asks for page 3 again.
                mStart = Math.max(1, mList.size() / mPageSize);
                if(mSwipeRefreshMain!=null)
                    mSwipeRefreshMain.setRefreshing(false);
                dismissDialog();
            }
        });
    }

    @Override
    protected void initView() {
        mRvMainData.setLayoutManager(new LinearLayoutManager(mContext));
        mRvMainData.addItemDecoration(new MyItemDecoration(mContext,LinearLayoutManager.VERTICAL,1,getResources().getColor(R.color.public_bg)));
    }

    /**
     * The dialog fragment is built once and reused for every load.
     */
    private void showDialog(){
        if(mLoadingScheduleDialogFragment==null){
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance()
                .setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getSupportFragmentManager());
    }
    private void dismissDialog(){
        if(mLoadingScheduleDialogFragment!=null)mLoadingScheduleDialogFragment.dismiss();
    }
    /**
     * True when the visible extent plus the scroll offset reaches the total scroll range, that is
     * when the last rows are on screen; a list shorter than the screen also counts as at the
     * bottom.
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
    }
}
