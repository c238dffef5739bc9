/*
 * Shows a paged, sortable list of account records for one selected day, loaded from a server into
 * a RecyclerView with pull-to-refresh and load-more on scroll. initData sets today's date and
 * sorts by name, and that sort calls refresh. refresh turns the date into a yyyyMMdd number and
 * calls refreshData when it matches mCurrentDateStitching, or refreshDataOld with a yyyy_MM_dd
 * date otherwise. On success either request stores the date, replaces or extends mList, passes the
 * total to MainAdminActivity and posts REFRESH_DATA so uiHandlerMessage redraws the adapter. The
 * fields mYear, mMonth, mDay, mStart and mSortStr are shared by the date buttons, sort headers,
 * scrolling and the return from the detail screen.
 */
package com.solretro.healthbracelet.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solretro.healthbracelet.Listener.OnResponseListenerIm;
import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.activity.InformationActivity;
import com.solretro.healthbracelet.activity.MainAdminActivity;
import com.solretro.healthbracelet.activity.adapter.MainAdminDataAdapter;
import com.solretro.healthbracelet.activity.base.AppBaseFragment;
import com.solretro.healthbracelet.dialog.LoadingScheduleDialogFragment;
import com.solretro.healthbracelet.utils.MyToast;
import com.solretro.healthbracelet.utils.TimeUtil;
import com.solretro.healthbracelet.view.MyItemDecoration;
import com.solretro.healthbracelet.view.VpSwipeRefreshLayout;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.AcountListHttpBean;

import java.util.ArrayList;
import java.util.List;

public class AdminMainDataFragment extends AppBaseFragment implements MainAdminDataAdapter.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.rv_main_admin_data)
    RecyclerView mRvMainAdminData;
    @BindView(R.id.swipe_refresh_admin_main)
    VpSwipeRefreshLayout mSwipeRefreshAdminMain;

    @BindView(R.id.img_main_time_less)
    ImageView mImgMainTimeLess;
    @BindView(R.id.tv_main_time)
    TextView mTvMainTime;
    @BindView(R.id.img_main_time_add)
    ImageView mImgMainTimeAdd;
    @BindView(R.id.tv_admin_main_name)
    TextView mTvAdminMainName;
    @BindView(R.id.tv_admin_main_time)
    TextView mTvAdminMainTime;
    @BindView(R.id.tv_admin_main_contact_number)
    TextView mTvAdminMainContactNumber;
    @BindView(R.id.tv_admin_main_close_contact_number)
    TextView mTvAdminMainCloseContactNumber;

    /**
     * Message code that both request callbacks post after a successful page and that
     * uiHandlerMessage answers by redrawing the list.
     */
    private static final int REFRESH_DATA = 1;

    private MainAdminDataAdapter mAdapter;
    /**
     * Backing list for mAdapter. The adapter is built on this same instance in initData, so
     * responses change it in place with clear and addAll.
     */
    private List<AccountHttpBean> mList;
    private int mType = -1;

    /**
     * Stores pageType in the arguments bundle under the key "type".
     */
    public static AdminMainDataFragment newInstance(int pageType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", pageType);
        AdminMainDataFragment mFragment = new AdminMainDataFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_admin;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_DATA:
                // Both checks keep a message that arrives before initData has run from touching
                // missing objects.
                if (null != mList && null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        mImgMainTimeLess.setOnClickListener(this);
        mImgMainTimeAdd.setOnClickListener(this);
        mTvAdminMainName.setOnClickListener(this);
        mTvAdminMainTime.setOnClickListener(this);
        mTvAdminMainContactNumber.setOnClickListener(this);
        mTvAdminMainCloseContactNumber.setOnClickListener(this);

        // Pull-to-refresh reloads page 1 for the date and sort order already shown.
        mSwipeRefreshAdminMain.setOnRefreshListener(() -> {
            mStart = 1;
            refresh(mYear, mMonth, mDay, mStart, mSortStr);
        });

        mRvMainAdminData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only when the list is scrolled to the end and holds every
                // page asked for in full (mStart pages of mPageSize items). A shorter list means
                // the last page has already arrived or the next one is still on its way.
                if (isSlideToBottom(recyclerView) && mList.size() >= mStart * mPageSize) {
                    // mStart is raised before the request is sent, and onFail lowers it again. For
                    // example, with mPageSize 100, a first page of 100 rows passes 100 >= 1*100
                    // and asks for page 2. If page 2 brings 40 rows, 140 < 2*100 and no further
                    // page is requested.
                    mStart++;
                    refresh(mYear, mMonth, mDay, mStart, mSortStr);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_main_time_less: {
                // The result is read as {year, month, day}, and a null result leaves the date as
                // it is. mYear, mMonth and mDay change only when the request succeeds, so a failed
                // request keeps the old day.
                int[] less = TimeUtil.getDateArrays(mYear, mMonth, mDay, -1);
                if (less != null) {
                    int year = less[0];
                    int month = less[1];
                    int day = less[2];

                    mStart = 1;
                    refresh(year, month, day, mStart, mSortStr);
                }
                break;
            }
            case R.id.img_main_time_add: {

                // Compares the value refresh treats as today with the shown label read back as a
                // yyyyMMdd number. When the label is already at that day or later, stepping
                // forward stops with a toast.
                if (mCurrentDateStitching <= getCurrentSelectDay()) {
                    MyToast.makeText(mContext, R.string.no_more_records, Toast.LENGTH_SHORT);
                    return;
                }

                int[] add = TimeUtil.getDateArrays(mYear, mMonth, mDay, 1);
                if (add != null) {
                    int year = add[0];
                    int month = add[1];
                    int day = add[2];
                    mStart = 1;
                    refresh(year, month, day, mStart, mSortStr);
                }

                break;
            }
            // Header taps re-sort by that column. Tapping the same header again flips its
            // direction, as showTypeSort explains.
            case R.id.tv_admin_main_name:
                showTypeSort(NAME_SORT);
                break;
            case R.id.tv_admin_main_time:
                showTypeSort(TIME_SORT);
                break;
            case R.id.tv_admin_main_contact_number:

                showTypeSort(CONTACT_TIMES_SORT);
                break;
            case R.id.tv_admin_main_close_contact_number:

                showTypeSort(CLOSE_CONTACT_NUMBER_SORT);
                break;
        }
    }

    // 获取当前选择时间
    private int getCurrentSelectDay() {
        // Reads the date label, strips its dashes and parses the rest as an int. Empty or
        // unparsable text yields 0, and with 0 the forward-step check in onClick lets the step
        // through.
        String selectTimeStr = mTvMainTime.getText().toString().trim();
        if (TextUtils.isEmpty(selectTimeStr)) {
            return 0;
        }

        if (selectTimeStr.contains("-")) {
            selectTimeStr = selectTimeStr.replaceAll("-", "");
        }

        int currentDay = 0;
        try {
            currentDay = Integer.parseInt(selectTimeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return currentDay;
    }

    @Override
    public void onItemClick(int position) {
        // Positions past the end are ignored, for example after a page-1 reload has shortened the
        // list.
        if (mList.size() > position) {
            AccountHttpBean accountHttpBean = mList.get(position);

            Intent intent = new Intent(mContext, InformationActivity.class);
            // Opens the detail screen in admin mode for the tapped account and the shown day.
            // Request code 1 makes onActivityResult reload page 1 on return, whatever the result
            // code.
            intent.putExtra("FIRST_LOGIN", InformationActivity.ADMIN_INFO);
            intent.putExtra("USER_ACCOUNT_ID", accountHttpBean.getAccountId());
            intent.putExtra("SELECT_LOG_TIME", new int[]{mYear, mMonth, mDay});
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void initData() {
        // The list and adapter must exist before the first request, because responses append into
        // mList.
        mList = new ArrayList<>();
        mAdapter = new MainAdminDataAdapter(mList, this, mContext);
        mRvMainAdminData.setAdapter(mAdapter);
        mAppHttpUtils = new AppHttpUtils();

        // Today's date is written to the label zero-padded as yyyy-MM-dd, which
        // getCurrentSelectDay parses back into a number.
        int[] currentDayArrays = TimeUtil.getDateArrays();
        mYear = currentDayArrays[0];
        mMonth = currentDayArrays[1];
        mDay = currentDayArrays[2];
        String mMonthStr = String.valueOf(mMonth);
        String mDayStr = String.valueOf(mDay);
        if (mMonth < 10) {
            mMonthStr = "0" + mMonth;
        }
        if (mDay < 10) {
            mDayStr = "0" + mDay;
        }
        mTvMainTime.setText(mYear + "-" + mMonthStr + "-" + mDayStr);

        // This is the value refresh compares each selected yyyyMMdd number against to choose
        // between the two request paths.
        mCurrentDateStitching = TimeUtil.getDateArraysStr();

        // On first load the headers have no tag yet, so the name sort takes its else branch and
        // starts as userName desc with a down arrow.
        showTypeSort(NAME_SORT);
    }

    private static final int NAME_SORT = 1;
    private static final int TIME_SORT = 2;

    private static final int CONTACT_TIMES_SORT = 3;
    private static final int CLOSE_CONTACT_NUMBER_SORT = 4;

    /**
     * Each header's tag records its arrow state: 1 means up and 2 means down. A header tagged 2
     * switches to up and asc, while a tag of 1 or null switches to down and desc. The other three
     * headers are reset to up with tag 1, so a newly chosen column always starts descending. For
     * example, a first tap on the time header gives uploadTime desc, and a second tap gives
     * uploadTime asc.
     */
    private void showTypeSort(int type) {
        // The list is about to be replaced from page 1, so the view jumps back to the top.
        mRvMainAdminData.scrollToPosition(0);
        switch (type) {
            case NAME_SORT:
                //asc:正序 desc: 倒序

                if (mTvAdminMainName.getTag() != null && (int) mTvAdminMainName.getTag() != 1) {
                    getUpDrawable(mTvAdminMainName);

                    // The text is sent unchanged to the server as the sort clause, written as a
                    // column name followed by a direction.
                    mSortStr = "userName asc";
                } else {
                    getDownDrawable(mTvAdminMainName);

                    mSortStr = "userName desc";
                }

                getUpDrawable(mTvAdminMainTime);
                getUpDrawable(mTvAdminMainContactNumber);
                getUpDrawable(mTvAdminMainCloseContactNumber);

                break;
            case TIME_SORT:
                if (mTvAdminMainTime.getTag() != null && (int) mTvAdminMainTime.getTag() != 1) {
                    getUpDrawable(mTvAdminMainTime);

                    mSortStr = "uploadTime asc";
                } else {
                    getDownDrawable(mTvAdminMainTime);

                    mSortStr = "uploadTime desc";
                }
                getUpDrawable(mTvAdminMainName);
                getUpDrawable(mTvAdminMainContactNumber);
                getUpDrawable(mTvAdminMainCloseContactNumber);

                break;
            case CONTACT_TIMES_SORT:
                if (mTvAdminMainContactNumber.getTag() != null && (int) mTvAdminMainContactNumber.getTag() != 1) {
                    getUpDrawable(mTvAdminMainContactNumber);

                    mSortStr = "touchCount asc";
                } else {
                    getDownDrawable(mTvAdminMainContactNumber);

                    mSortStr = "touchCount desc";
                }
                getUpDrawable(mTvAdminMainName);
                getUpDrawable(mTvAdminMainTime);
                getUpDrawable(mTvAdminMainCloseContactNumber);

                break;
            case CLOSE_CONTACT_NUMBER_SORT:

                if (mTvAdminMainCloseContactNumber.getTag() != null &&
                        (int) mTvAdminMainCloseContactNumber.getTag() != 1) {
                    getUpDrawable(mTvAdminMainCloseContactNumber);

                    mSortStr = "touchUserCount asc";
                } else {
                    getDownDrawable(mTvAdminMainCloseContactNumber);

                    mSortStr = "touchUserCount desc";
                }
                getUpDrawable(mTvAdminMainName);
                getUpDrawable(mTvAdminMainTime);
                getUpDrawable(mTvAdminMainContactNumber);
                break;
        }
        // A new order starts over at page 1.
        mStart = 1;
        refresh(mYear, mMonth, mDay, mStart, mSortStr);
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size first. Tag 1 is the up state that showTypeSort reads.
     */
    private void getUpDrawable(TextView textView) {
        Drawable upDrawable = getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, upDrawable, null);
        textView.setTag(1);
    }

    /**
     * Same as getUpDrawable, but with the down arrow and tag 2.
     */
    private void getDownDrawable(TextView textView) {
        Drawable downDrawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, downDrawable, null);
        textView.setTag(2);
    }

    /**
     * The day whose data is shown. These fields are set in initData and then only by successful
     * responses, so they still hold the previous day while a request is pending.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Zero-pads month and day, so month 3 and day 7 become "03" and "07". Joined after the year,
     * they give an eight-digit yyyyMMdd number that fits in an int. The padded strings are also
     * what the request methods put into the label and the date parameter.
     */
    private void refresh(int year, int month, int dayOfMonth, int start, String sortColumns) {
        String mMonthStr = "" + month;
        String mDayStr = "" + dayOfMonth;
        if (month < 10) {
            mMonthStr = "0" + month;
        }
        if (dayOfMonth < 10) {
            mDayStr = "0" + dayOfMonth;
        }

        String currentSelectDate = year + mMonthStr + mDayStr;

        long currentDateIntStitching = Integer.parseInt(currentSelectDate);

        // A match with mCurrentDateStitching sends the request with an empty date. Any other day
        // sends its date as text.
        if (mCurrentDateStitching == currentDateIntStitching) {
            // 搜索查询当天数据
            refreshData(String.valueOf(year), mMonthStr, mDayStr, start, sortColumns);
        } else {
            // 搜索查询过去数据
            refreshDataOld(String.valueOf(year), mMonthStr, mDayStr, start, sortColumns);
        }
    }

    /**
     * Created on first use and reused for every later request.
     */
    private LoadingScheduleDialogFragment mLoadingScheduleDialogFragment;
    private int mStart = 1;
    /**
     * Rows per request. The load-more check and onFail also use this size to work out how many
     * pages mList holds.
     */
    private int mPageSize = 100;
    /**
     * The last sort clause chosen in showTypeSort. Refreshes that do not change the sort reuse it.
     */
    private String mSortStr = "";

    // 当前时间
    private long mCurrentDateStitching = 0;
    private AppHttpUtils mAppHttpUtils;

    /**
     * Requests one page of the current list, passing an empty date argument, with the loading
     * dialog shown until the reply arrives.
     */
    public void refreshData(String year, String month, String day, int start, String sortColumns) {
        mStart = start;

        showDialog();
        mAppHttpUtils.postAccountOldList(start, mPageSize, "", sortColumns, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                dismissDialog();
                // The view fields are nulled by unbind, so this check covers a reply that arrives
                // after the view has gone.
                if (mSwipeRefreshAdminMain != null)
                    mSwipeRefreshAdminMain.setRefreshing(false);

                // Responses of any other type leave the list, the date and the label unchanged.
                if (response instanceof AcountListHttpBean) {
                    mYear = Integer.parseInt(year);
                    mMonth = Integer.parseInt(month);
                    mDay = Integer.parseInt(day);

                    // Page 1 replaces the rows and later pages append to them. The clear waits for
                    // the reply, so the old rows stay on screen while the request is loading.
                    if (start == 1) {
                        if (mList == null)
                            mList = new ArrayList<>();
                        mList.clear();
                    }

                    AcountListHttpBean acountListHttpBean = (AcountListHttpBean) response;
                    AcountListHttpBean.DataEntity data = acountListHttpBean.getData();
                    if (data != null) {
                        int total = data.getTotal();

                        // The total count goes to the host activity, which is cast to
                        // MainAdminActivity.
                        if (getActivity() != null)
                            ((MainAdminActivity) getActivity()).setUserQuantity(total);

                        List<AccountHttpBean> list = data.getList();

                        if (!list.isEmpty()) {
                            mList.addAll(list);
                        }

                        // The label takes the padded date, in the format getCurrentSelectDay
                        // parses.
                        mTvMainTime.setText(year + "-" + month + "-" + day);
                    }

                    // The redraw goes through the handler instead of calling the adapter here.
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                }
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                // Back to the last page the list holds, so that the failed page is asked for again.
                mStart = Math.max(1, mList.size() / mPageSize);
                dismissDialog();
                if (mSwipeRefreshAdminMain != null)
                    mSwipeRefreshAdminMain.setRefreshing(false);
            }
        });
    }

    /**
     * Same flow as refreshData, except that the request carries the chosen day as a yyyy_MM_dd
     * string.
     */
    public void refreshDataOld(String year, String month, String day, int start, String sortColumns) {
        mStart = start;

        // 日志时间 格式 yyyy_MM_dd
        String lastTime = year + "_" + month + "_" + day;
        showDialog();
        mAppHttpUtils.postAccountOldList(start, mPageSize, lastTime, sortColumns, new OnResponseListenerIm() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                dismissDialog();
                if (mSwipeRefreshAdminMain != null)
                    mSwipeRefreshAdminMain.setRefreshing(false);

                if (response instanceof AcountListHttpBean) {
                    mYear = Integer.parseInt(year);
                    mMonth = Integer.parseInt(month);
                    mDay = Integer.parseInt(day);

                    if (start == 1) {
                        if (mList == null)
                            mList = new ArrayList<>();
                        mList.clear();
                    }

                    AcountListHttpBean acountListHttpBean = (AcountListHttpBean) response;
                    AcountListHttpBean.DataEntity data = acountListHttpBean.getData();
                    if (data != null) {
                        int total = data.getTotal();

                        if (getActivity() != null)
                            ((MainAdminActivity) getActivity()).setUserQuantity(total);

                        List<AccountHttpBean> list = data.getList();

                        if (!list.isEmpty()) {
                            mList.addAll(list);
                        }

                        mTvMainTime.setText(year + "-" + month + "-" + day);
                    }

                    mHandler.sendEmptyMessage(REFRESH_DATA);
                }
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                // Back to the last page the list holds, so that the failed page is asked for again.
                mStart = Math.max(1, mList.size() / mPageSize);
                dismissDialog();
                if (mSwipeRefreshAdminMain != null)
                    mSwipeRefreshAdminMain.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Vertical list, with MyItemDecoration given the vertical orientation, 1 and the public_bg
        // colour.
        mRvMainAdminData.setLayoutManager(new LinearLayoutManager(mContext));
        mRvMainAdminData.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1,
                getResources().getColor(R.color.public_bg)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 comes only from onItemClick, and it reloads page 1 of the same day
            // and sort.
            case 1:
                mStart = 1;
                refresh(mYear, mMonth, mDay, mStart, mSortStr);
                break;
        }
    }

    /**
     * 判断是否滑动到底部
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // The bottom is reached when the visible extent plus the scroll offset covers the whole
        // range. For example, a range of 2000 with an extent of 800 is at the bottom once the
        // offset reaches 1200. Content shorter than the view counts as at the bottom at offset 0.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    private void showDialog() {
        // One dialog instance is kept and shown again for each request.
        if (mLoadingScheduleDialogFragment == null) {
            mLoadingScheduleDialogFragment = LoadingScheduleDialogFragment.newInstance().setLoadData("Loading...");
        }
        mLoadingScheduleDialogFragment.show(getChildFragmentManager());
    }

    private void dismissDialog() {
        // Does nothing if no request has ever shown the dialog.
        if (mLoadingScheduleDialogFragment != null) {
            mLoadingScheduleDialogFragment.dismiss();
        }
    }
}
