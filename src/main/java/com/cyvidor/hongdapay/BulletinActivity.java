/*
 * Shows bulletins page by page in a pull-to-refresh XListView. initPara queues a BULLETIN task
 * carrying the page number on the DoServices task list and starts that service if it is not
 * running. Results arrive in refresh as the task type plus a BulletinPage. Page 1 replaces the
 * list and later pages append to it, after which the adapter is rebuilt and load-more is turned
 * off at the last page. Pull-to-refresh and load-more both wait 2000 ms before requesting page 1
 * or the next page.
 */
package com.cyvidor.hongdapay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.cyvidor.adapter.ListBulletinAdapter;
import com.cyvidor.adapter.XListView;
import com.cyvidor.entity.Bulletin;
import com.cyvidor.entity.BulletinPage;
import com.cyvidor.entity.PageView;
import com.cyvidor.service.DoServices;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 最新公告
 */
public class BulletinActivity extends BaseActivity implements InAsynchActivity, XListView.IXListViewListener {

    /**
     * listview *
     */
    private XListView mListView;
    /**
     * handler *
     */
    private Handler mHandler = null;
    /**
     * 公告adapter *
     */
    private ListBulletinAdapter listBulletinAdapter;
    /**
     * context *
     */
    private Context context;
    /**
     * 当前页 *
     */
    private int currentPage = 1;
    /**
     * 总页数 *
     */
    private int totalPage = 1;
    /**
     * 公告集合 *
     */
    List<Bulletin> listBull = new ArrayList<Bulletin>();
    /**
     * 加载更多后定位的位置 *
     */
    private int subscript;
    /**
     * 加载网络布局 *
     */
    private View include;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bulletin);
        context = this;
        mListView = (XListView) findViewById(R.id.techan_xListView);
        mListView.setPullLoadEnable(true);
        include = findViewById(R.id.include);
        // The loading view stays visible until the first reply reaches refresh.
        include.setVisibility(View.VISIBLE);
        initPara(currentPage);
    }

    @Override
    public void initPara(Object... objects) {
        // 判断手机是否联网
        if (HdsyUtils.checkNet(context)) {
            // The screen joins DoServices.taskActivity before its task is queued. Without a
            // network neither happens and only a toast is shown.
            DoServices.taskActivity.add(this);
            HashMap<String, String> map = new HashMap<String, String>();
            // objects[0] must be present. Its text becomes the page number in the request.
            map.put("currentPage", objects[0].toString());
            Task task = new Task(TaskType.BULLETIN, map);
            DoServices.tasks.add(task);
            if (!DoServices.runstates) {
                Intent intent = new Intent(this, DoServices.class);
                startService(intent);
            }

        } else {
            this.showToast(getString(R.string.connectionError));
        }
    }

    @Override
    public void refresh(Object... objects) {

        include.setVisibility(View.GONE);

        int type = (Integer) objects[0];
        BulletinPage bulletinPage = (BulletinPage) objects[1];

        if (type == TaskType.BULLETIN) {
            String strResult = bulletinPage.getResultCode();
            // The result code must be numeric text or parseInt throws. Only 0 is handled, and any
            // other code leaves the list unchanged.
            int result = Integer.parseInt(strResult);
            switch (result) {
                case 0:
                    PageView pageView = bulletinPage.getPageView();
                    if (bulletinPage.getListBulletin().size() <= 0) {
                        showToast("暂无通知");
                    }
                    // A page 1 reply starts a fresh list scrolled to the top. Any later page is
                    // appended to what is already shown.
                    if (pageView.getCurrentPage().equals("1")) {
                        subscript = 0;
                        listBull = new ArrayList<Bulletin>();
                        listBull.addAll(bulletinPage.getListBulletin());
                    } else {
                        listBull.addAll(bulletinPage.getListBulletin());
                    }
                    currentPage = Integer.parseInt(pageView.getCurrentPage());
                    totalPage = Integer.parseInt(pageView.getTotalPage());

                    // For example, page 3 of 3 turns load-more off, while page 2 of 3 keeps it on.
                    if (currentPage >= totalPage) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    // mHandler is created here, and the listener is registered only below it, so
                    // onRefresh and onLoadMore find a handler.
                    mHandler = new Handler();
                    listBulletinAdapter = new ListBulletinAdapter(context, listBull);
                    mListView.setAdapter(listBulletinAdapter);
                    // subscript holds the list size before the last load-more, so the view lands
                    // on the first new item. Page 1 sets it to 0, the top.
                    mListView.setSelection(subscript);
                    mListView.setXListViewListener(this);
                    break;
                default:
                    break;
            }
        }
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After 2000 ms it requests page 1 again and closes the refresh indicators. The reply
        // later replaces the data in refresh.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initPara(1);
                mListView.setAdapter(listBulletinAdapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Records the size before loading, so refresh scrolls to the first new item once
                // the next page's reply arrives.
                subscript = listBull.size();
                initPara(currentPage + 1);
                listBulletinAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }
}
