package com.cyvidor.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvidor.hongdapay.R;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is the list's one header view,
 * so adapter rows start at list position 1. The load-more footer is added by the first setAdapter.
 * Pulling the header past its full height and letting go calls onRefresh; tapping the footer, or
 * pulling up at the end of the list, calls onLoadMore while load-more is enabled. The owner ends
 * either with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView
{
	public interface IXListViewListener
	{
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** Drag resistance: the header or footer moves this many times slower than the finger. */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListener;
	private float mLastY = -1;

	private View mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mFooterAdded;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private int mPullLoadDelta;

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The container's height is the visible part of the header; its content keeps its full
		// height and sits at the bottom. A plain wrapper is needed because a list header with
		// height 0 would be measured at full size.
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLoadMore();
			}
		});
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Callers set a new adapter on every page; the footer goes in only once.
		if (!mFooterAdded)
		{
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener)
	{
		mListener = listener;
	}

	/** Shows the footer and allows load-more, or hides it. */
	public void setPullLoadEnable(boolean enable)
	{
		mEnablePullLoad = enable;
		mPullLoading = false;
		if (enable)
		{
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		}
		else
		{
			setFooterBottomMargin(0);
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh()
	{
		mRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore()
	{
		if (mPullLoading)
		{
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time)
	{
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mLastY == -1)
		{
			mLastY = ev.getRawY();
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0))
			{
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mRefreshing)
				{
					setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				setSelection(0);
			}
			else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0))
			{
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RATIO));
				if (!mPullLoading)
				{
					setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			mLastY = -1;
			if (getFirstVisiblePosition() == 0)
			{
				if (!mRefreshing && getHeaderVisibleHeight() > mHeaderHeight)
				{
					mRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null)
					{
						mListener.onRefresh();
					}
				}
				// A refresh keeps the header fully open until stopRefresh; otherwise it closes.
				if (!mRefreshing)
				{
					setHeaderVisibleHeight(0);
				}
				else if (getHeaderVisibleHeight() > mHeaderHeight)
				{
					setHeaderVisibleHeight(mHeaderHeight);
				}
			}
			if (getFooterBottomMargin() > 0)
			{
				if (getFooterBottomMargin() > mPullLoadDelta)
				{
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore()
	{
		if (!mEnablePullLoad || mPullLoading)
		{
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null)
		{
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight()
	{
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height)
	{
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state)
	{
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
	}

	private int getFooterBottomMargin()
	{
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin)
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state)
	{
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
