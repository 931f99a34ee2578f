/*
 * Shows waybills in a pull-to-refresh list with three modes: today, all, and a date picked on
 * three wheels. Each mode keeps its own list and page counter. getWayBills sends a page number and
 * a millisecond time string, or an empty string in all mode, tagged with the mode that asked.
 * Replies are saved to the local database and merged by id into that mode's list. mHandler then
 * refreshes the adapter on the thread that built the fragment. A failed request falls back to
 * waybills stored in the database, and onChanged keeps the wheels limited to real days up to the
 * server date.
 */
package com.dranebex.boxpostman.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.adapter.WaybillAdapter;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.database.DBopenhelper;
import com.dranebex.boxpostman.entity.WaybillEntity;
import com.dranebex.boxpostman.view.pulltorefresh.PullToRefreshBase;
import com.dranebex.boxpostman.view.pulltorefresh.PullToRefreshListView;
import com.dranebex.boxpostman.view.wheel.NumericWheelAdapter;
import com.dranebex.boxpostman.view.wheel.OnWheelChangedListener;
import com.dranebex.boxpostman.view.wheel.WheelView;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.param.GetWayBillsParam;
import com.dranebex.boxpostman.web.request.GetWaybillsRequestHandler;
import com.dranebex.boxpostman.web.response.GetWaybillsResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WaybillFragment extends BaseFragment implements
		OnWheelChangedListener {

	/**
	 * Used only as a message code for mHandler, meaning the reply had no rows; it stays apart from
	 * the mode values 0 to 2.
	 */
	private static final int TYPE_NOTHING = 3;
	/**
	 * Mode values kept in type and copied into each request handler. A reply is merged by the
	 * handler's own type, so it reaches the list of the mode that asked even if the user has
	 * switched tabs since.
	 */
	private static final int TYPE_TODAY = 0, TYPE_ALL = 1, TYPE_SEARCH = 2;

	private View view;

	private ImageView mImageView_nemu;
	private PullToRefreshListView mListView;
	private TextView mTextView_today, mTextView_all, mTextView_search,
			mTextView_date;
	private FrameLayout mFrameLayout;
	private RelativeLayout mRelativeLayout;
	private WheelView mWheelView_year, mWheelView_month, mWheelView_day;
	private Button mButton_cancle, mButton_ok;
	private WaybillAdapter mWaybillAdapter;
	private TranslateAnimation mTranslateAnimation_bottomin,
			mTranslateAnimation_bottomout;

	/**
	 * One list per mode. Each adapter wraps one of these lists, so rows added later show after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private ArrayList<WaybillEntity> arr_todaywaybills, arr_allwaybills,
			arr_searchwaybills;

	/**
	 * mCalendar_server is the reference today, taken from server time when known. mCalendar_search
	 * holds the time sent in today and search requests and stays null until onResume.
	 */
	private Calendar mCalendar_server, mCalendar_search;
	private int type = TYPE_TODAY;

	// 定义数据页数
	private int todayPageNumber = 1, allPageNumber = 1, searchPageNumber = 1;
	/**
	 * Label for the server day. Calendar's 0-based month gets 1 added and nothing is zero-padded,
	 * so the ninth day of the third month prints as year-3-9.
	 */
	private String strToday;
	private DBopenhelper mDBopenhelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_waybill, null);

		// 初始化Calendar
		initCalendr();
		// 控件初始化
		initView();
		// 动画初始化
		initAnimation();

		// Set after initView has attached listeners; those listeners only use it once a reply
		// arrives.
		mDBopenhelper = DBopenhelper.getInstance(getActivity());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// 初始化页面的显示状态
		type = TYPE_TODAY;
		mTextView_all.setSelected(false);
		mTextView_search.setSelected(false);
		mTextView_today.setSelected(true);

		mTextView_date.setVisibility(View.VISIBLE);
		mTextView_date.setText(strToday);

		// Every resume returns to today mode, resets all three page counters to 1 and empties all
		// lists, so earlier pages and search results are dropped.
		todayPageNumber = allPageNumber = searchPageNumber = 1;
		if (arr_todaywaybills != null)
			arr_todaywaybills.clear();
		if (arr_searchwaybills != null)
			arr_searchwaybills.clear();
		if (arr_allwaybills != null)
			arr_allwaybills.clear();

		// A new adapter over the emptied today list replaces whichever mode's adapter was showing.
		mWaybillAdapter = new WaybillAdapter(getActivity(), arr_todaywaybills);
		mListView.setAdapter(mWaybillAdapter);

		// 将搜索的时间回归今天 以及时间的整理
		mCalendar_search = Calendar.getInstance();
		// Rebuilds the search time as midnight at the start of the server day: year and
		// day-of-year come from mCalendar_server and the time fields are zeroed.
		mCalendar_search.set(Calendar.YEAR, mCalendar_server.get(Calendar.YEAR));
		mCalendar_search.set(Calendar.DAY_OF_YEAR,
				mCalendar_server.get(Calendar.DAY_OF_YEAR));
		mCalendar_search.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar_search.set(Calendar.MINUTE, 0);
		mCalendar_search.set(Calendar.SECOND, 0);
		mCalendar_search.set(Calendar.MILLISECOND, 0);

		getWayBills(todayPageNumber,
				String.valueOf(mCalendar_search.getTimeInMillis()));
	}

	/**
	 * Reads mCalendar_server for the date label and the wheel ranges, so initCalendr must run
	 * before it.
	 */
	private void initView() {

		mImageView_nemu = (ImageView) view
				.findViewById(R.id.imageView_waybill_person);
		mImageView_nemu.setOnClickListener(this);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.listView_waybill);
		// The lists are created once and after that only cleared, never replaced, so adapters
		// built later still point at the live data.
		arr_todaywaybills = new ArrayList<WaybillEntity>();
		arr_allwaybills = new ArrayList<WaybillEntity>();
		arr_searchwaybills = new ArrayList<WaybillEntity>();
		mWaybillAdapter = new WaybillAdapter(getActivity(), arr_todaywaybills);
		mListView.setAdapter(mWaybillAdapter);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// A pull-down reloads only the current mode from page 1 after emptying its
						// list. All mode sends an empty time string; the other two send
						// mCalendar_search's millis.
						switch (type) {
						case TYPE_TODAY:
							todayPageNumber = 1;
							arr_todaywaybills.clear();
							getWayBills(
									todayPageNumber,
									String.valueOf(mCalendar_search
											.getTimeInMillis()));
							break;
						case TYPE_ALL:
							allPageNumber = 1;
							arr_allwaybills.clear();
							getWayBills(allPageNumber, "");
							break;
						case TYPE_SEARCH:
							searchPageNumber = 1;
							arr_searchwaybills.clear();
							getWayBills(
									searchPageNumber,
									String.valueOf(mCalendar_search
											.getTimeInMillis()));
							break;
						}

					}
				});

		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

						// The counter is incremented before the call, so after page 1 has loaded,
						// reaching the last row requests page 2 of the current mode.
						switch (type) {
						case TYPE_TODAY:
							getWayBills(
									++todayPageNumber,
									String.valueOf(mCalendar_search
											.getTimeInMillis()));
							break;
						case TYPE_ALL:
							getWayBills(++allPageNumber, "");
							break;
						case TYPE_SEARCH:
							getWayBills(
									++searchPageNumber,
									String.valueOf(mCalendar_search
											.getTimeInMillis()));
							break;
						}

					}
				});

		mTextView_today = (TextView) view
				.findViewById(R.id.textView_waybill_today);
		mTextView_today.setOnClickListener(this);

		mTextView_all = (TextView) view.findViewById(R.id.textView_waybill_all);
		mTextView_all.setOnClickListener(this);

		mTextView_search = (TextView) view
				.findViewById(R.id.textView_waybill_search);
		mTextView_search.setOnClickListener(this);

		mTextView_date = (TextView) view.findViewById(R.id.textView_waybill_date);
		strToday = String.valueOf(mCalendar_server.get(Calendar.YEAR)) + "-"
				+ String.valueOf(mCalendar_server.get(Calendar.MONTH) + 1)
				+ "-" + String.valueOf(mCalendar_server.get(Calendar.DATE));
		mTextView_date.setText(strToday);

		mFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout_waybill);

		mRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_waybill_search);
		// The picker panel starts hidden; it becomes visible only when the slide-in animation
		// ends.
		mRelativeLayout.setVisibility(View.INVISIBLE);

		mButton_cancle = (Button) view
				.findViewById(R.id.button_waybill_search_cancle);
		mButton_cancle.setOnClickListener(this);

		mButton_ok = (Button) view.findViewById(R.id.button_waybill_search_ok);
		mButton_ok.setOnClickListener(this);

		mWheelView_year = (WheelView) view
				.findViewById(R.id.wheelView_waybill_year);
		mWheelView_year.setLabel("年");
		mWheelView_year.setVisibleItems(3);
		mWheelView_year.addChangingListener(this);

		mWheelView_month = (WheelView) view
				.findViewById(R.id.wheelView_waybill_month);
		mWheelView_month.setLabel("月");
		mWheelView_month.setVisibleItems(3);
		mWheelView_month.addChangingListener(this);

		mWheelView_day = (WheelView) view.findViewById(R.id.wheelView_waybill_day);
		mWheelView_day.setLabel("日");
		mWheelView_day.setVisibleItems(3);
		mWheelView_day.addChangingListener(this);

		// Year wheel runs from 2014 to the server year. Item index i stands for year 2014 + i, and
		// that offset is used wherever the year is read back.
		mWheelView_year.setAdapter(new NumericWheelAdapter(2014, mCalendar_server.get(Calendar.YEAR)));// 设置"年"的显示数据

		// Month wheel starts capped at the server month. Its item index equals Calendar's 0-based
		// month.
		mWheelView_month.setAdapter(new NumericWheelAdapter(1, mCalendar_server.get(Calendar.MONTH) + 1));// 设置"月"的显示数据

		// Days per month: 31 for the seven long months, 30 for the rest, and for February 29 or 28
		// by the Gregorian leap rule (divisible by 400, or by 4 but not by 100).
		int month_current = mCalendar_server.get(Calendar.MONTH) + 1;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (month_current == 1 || month_current == 3 || month_current == 5
				|| month_current == 7 || month_current == 8
				|| month_current == 10 || month_current == 12) {
			mWheelView_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (month_current == 2) {
			int year_num = mWheelView_year.getCurrentItem() + 2014;
			if (year_num % 400 == 0) {
				mWheelView_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else if ((year_num % 4 == 0) && (year_num % 100 != 0)) {
				mWheelView_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				mWheelView_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		} else {
			mWheelView_day.setAdapter(new NumericWheelAdapter(1, 30));
		}

		// Selects the server day on all three wheels; the day item is the day of the month minus
		// one.
		mWheelView_year.setCurrentItem(mCalendar_server.get(Calendar.YEAR) - 2014);
		mWheelView_month.setCurrentItem(mCalendar_server.get(Calendar.MONTH));
		mWheelView_day.setCurrentItem(mCalendar_server.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public void initCalendr() {

		mCalendar_server = Calendar.getInstance();
		// Uses the app-wide curTime when it is nonzero, otherwise the device clock.
		if (BoxApplication.getInstance().curTime != 0) {
			mCalendar_server.setTimeInMillis(BoxApplication.getInstance().curTime);
		} else {
			mCalendar_server.setTimeInMillis(System.currentTimeMillis());
		}
	}

	public void getWayBills(int pageNumber, String searchTime) {
		// A new handler is built for each call and tagged with the current type. The fragment is
		// its listener, so the reply comes back to this fragment's callbacks.
		GetWaybillsRequestHandler mRequestHandler = new GetWaybillsRequestHandler();
		mRequestHandler.setRequestListener(this);
		mRequestHandler.setType(type);
		GetWayBillsParam mParam = new GetWayBillsParam(pageNumber, searchTime);
		getHttpClient().postByJson(mRequestHandler.getURL(), mParam, mRequestHandler);
	}

	public void initAnimation() {

		// 进入动画
		mTranslateAnimation_bottomin = (TranslateAnimation) AnimationUtils
				.loadAnimation(getActivity(), R.anim.bottomin);
		// startAnimation does not change a view's visibility, so these listeners show the panel
		// when slide-in ends and hide it when slide-out ends.
		mTranslateAnimation_bottomin
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						mRelativeLayout.setVisibility(View.VISIBLE);
					}
				});

		// 出去动画
		mTranslateAnimation_bottomout = (TranslateAnimation) AnimationUtils
				.loadAnimation(getActivity(), R.anim.bottomout);
		mTranslateAnimation_bottomout
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						mRelativeLayout.setVisibility(View.INVISIBLE);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == TYPE_NOTHING) {
				BoxApplication.getInstance().showToast("没有更多数据了");
			} else {
				if (mWaybillAdapter != null)
					mWaybillAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,
			BaseResponse response) {
		if (httpRequestHandler instanceof GetWaybillsRequestHandler) {
			GetWaybillsResponse mGetWaybillsResponse = (GetWaybillsResponse) response;
			ArrayList<WaybillEntity> list = mGetWaybillsResponse
					.getWaybillList();
			// A null or empty list is treated as the end of data, whatever the mode.
			if (list != null && list.size() > 0) {

				// Every received row is written to the database before merging, whichever mode
				// asked for it.
				for (WaybillEntity waybillEntity : list) {
					mDBopenhelper.insertWaybill(waybillEntity);
				}

				int listSize = list.size(), hasSize = 0;

				boolean isNeedAdd = true;
				// New rows are appended only to the list of the mode that asked for them. A row is
				// skipped if its id is already in that list, so reloading a page or overlapping pages
				// adds no duplicates.
				switch (((GetWaybillsRequestHandler) httpRequestHandler).getType()) {
				case TYPE_TODAY:
					for (int i = 0; i < listSize; i++) {

						isNeedAdd = true;
						hasSize = arr_todaywaybills.size();

						for (int j = 0; j < hasSize; j++) {
							if (list.get(i).getId() == arr_todaywaybills
									.get(j).getId()) {
								isNeedAdd = false;
								break;
							}
						}
						if (isNeedAdd)
							arr_todaywaybills.add(list.get(i));
					}
					break;
				case TYPE_ALL:
					for (int i = 0; i < listSize; i++) {

						isNeedAdd = true;
						hasSize = arr_allwaybills.size();

						for (int j = 0; j < hasSize; j++) {
							if (list.get(i).getId() == arr_allwaybills.get(j)
									.getId()) {
								isNeedAdd = false;
								break;
							}
						}
						if (isNeedAdd)
							arr_allwaybills.add(list.get(i));
					}
					break;
				case TYPE_SEARCH:
					for (int i = 0; i < listSize; i++) {
						isNeedAdd = true;
						hasSize = arr_searchwaybills.size();

						for (int j = 0; j < hasSize; j++) {
							if (list.get(i).getId() == arr_searchwaybills.get(j)
									.getId()) {
								isNeedAdd = false;
								break;
							}
						}
						if (isNeedAdd)
							arr_searchwaybills.add(list.get(i));
					}
					break;
				default:
					break;
				}

				// Code 0 refreshes the adapter on screen. If the reply was for another mode, that
				// mode's list still grew and shows once its tab is chosen.
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(TYPE_NOTHING);
			}

		}
	}

	@Override
	public void onFailureHttpRequest(HttpRequestHandler httpRequestHandler,
			Throwable error) {
		super.onFailureHttpRequest(httpRequestHandler, error);

		// When a request fails in today mode, the screen switches to "all" mode and fills it from
		// the received waybills stored for the current userId. If that leaves the list empty, a
		// server request is made for the current "all" page. A page already left does nothing.
		if (httpRequestHandler instanceof GetWaybillsRequestHandler && getActivity() != null) {

			int hasSize, listSize;
			boolean isNeedAdd = true;
			// The branch follows the current type, not the failed handler's type. Search mode adds
			// nothing here.
			switch (type) {
			case TYPE_TODAY:
				mRelativeLayout.setVisibility(View.INVISIBLE);
				mTextView_date.setVisibility(View.GONE);

				mTextView_today.setSelected(false);
				mTextView_all.setSelected(true);
				mTextView_search.setSelected(false);

				type = TYPE_ALL;

				List<WaybillEntity> list2 = mDBopenhelper
						.selectAllRecivedWaybillEntities(String.valueOf(BoxApplication
								.getInstance().userId));
				listSize = list2.size();
				for (int i = 0; i < listSize; i++) {
					isNeedAdd = true;
					hasSize = arr_allwaybills.size();

					for (int j = 0; j < hasSize; j++) {
						if (list2.get(i).getId() == arr_allwaybills.get(j)
								.getId()) {
							isNeedAdd = false;
							break;
						}
					}
					if (isNeedAdd)
						arr_allwaybills.add(list2.get(i));

				}
				mWaybillAdapter = new WaybillAdapter(getActivity(),
						arr_allwaybills);
				mListView.setAdapter(mWaybillAdapter);

				if (arr_allwaybills == null || (arr_allwaybills.size() < 1))
					getWayBills(allPageNumber, "");
				break;
			case TYPE_ALL:
				// In all mode a failure merges the stored received waybills into the list,
				// skipping ids already present.
				List<WaybillEntity> list1 = mDBopenhelper
						.selectAllRecivedWaybillEntities(String.valueOf(BoxApplication
								.getInstance().userId));
				listSize = list1.size();
				for (int i = 0; i < listSize; i++) {
					isNeedAdd = true;
					hasSize = arr_allwaybills.size();

					for (int j = 0; j < hasSize; j++) {
						if (list1.get(i).getId() == arr_allwaybills.get(j)
								.getId()) {
							isNeedAdd = false;
							break;
						}
					}
					if (isNeedAdd)
						arr_allwaybills.add(list1.get(i));
				}
				break;
			default:
				break;
			}

			// Sent in every mode, so the list refreshes even when nothing was added.
			mHandler.sendEmptyMessage(0);

		}
	}

	@Override
	public void onFinishHttpRequest(HttpRequestHandler httpRequestHandler) {

		super.onFinishHttpRequest(httpRequestHandler);
		// Ends the pull-to-refresh indicator for the request that finished.
		mListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The host activity must be a MainActivity, otherwise this cast throws ClassCastException.
		case R.id.imageView_waybill_person:
			((MainActivity) getActivity()).openMenu();
			break;
		case R.id.textView_waybill_today:
			// A click on the tab already selected does nothing. Switching back to today reuses the
			// rows already loaded and sends no request.
			if (type != TYPE_TODAY) {

				// 将搜索的时间置成今天
				mCalendar_search.set(Calendar.YEAR,
						mCalendar_server.get(Calendar.YEAR));
				// Only year and day-of-year are reset here; the time of day stays as it was, which
				// is midnight after onResume or after a confirmed search.
				mCalendar_search.set(Calendar.DAY_OF_YEAR,
						mCalendar_server.get(Calendar.DAY_OF_YEAR));

				mRelativeLayout.setVisibility(View.INVISIBLE);
				mTextView_date.setVisibility(View.VISIBLE);
				mTextView_date.setText(strToday);

				mTextView_today.setSelected(true);
				mTextView_all.setSelected(false);
				mTextView_search.setSelected(false);

				type = TYPE_TODAY;

				mWaybillAdapter = new WaybillAdapter(getActivity(),
						arr_todaywaybills);
				mListView.setAdapter(mWaybillAdapter);
			}
			break;
		case R.id.textView_waybill_all:
			if (type != TYPE_ALL) {
				mRelativeLayout.setVisibility(View.INVISIBLE);
				mTextView_date.setVisibility(View.GONE);

				mTextView_today.setSelected(false);
				mTextView_all.setSelected(true);
				mTextView_search.setSelected(false);

				type = TYPE_ALL;

				mWaybillAdapter = new WaybillAdapter(getActivity(),
						arr_allwaybills);
				mListView.setAdapter(mWaybillAdapter);

				// All mode loads only when its list is empty; otherwise the pages already loaded
				// are kept.
				if (arr_allwaybills == null || (arr_allwaybills.size() < 1))
					getWayBills(allPageNumber, "");
			}
			break;
		case R.id.textView_waybill_search:
			if (type != TYPE_SEARCH) {
				// Entering search mode blanks the label and empties the results until a date is
				// confirmed. Tapping search again only slides the panel back in.
				mTextView_date.setVisibility(View.VISIBLE);
				mTextView_date.setText("");

				mTextView_today.setSelected(false);
				mTextView_all.setSelected(false);
				mTextView_search.setSelected(true);

				arr_searchwaybills.clear();
				type = TYPE_SEARCH;

				mWaybillAdapter = new WaybillAdapter(getActivity(),
						arr_searchwaybills);
				mListView.setAdapter(mWaybillAdapter);

				mRelativeLayout.startAnimation(mTranslateAnimation_bottomin);
			} else {
				mRelativeLayout.startAnimation(mTranslateAnimation_bottomin);
			}

			break;
		case R.id.button_waybill_search_cancle:
			mRelativeLayout.startAnimation(mTranslateAnimation_bottomout);
			break;
		case R.id.button_waybill_search_ok:
			mRelativeLayout.startAnimation(mTranslateAnimation_bottomout);

			// Month item maps straight to Calendar.MONTH. The day holds the item index, which is
			// one less than the day shown.
			int year = mWheelView_year.getCurrentItem() + 2014;
			int month = mWheelView_month.getCurrentItem();
			int day = mWheelView_day.getCurrentItem();

			// 给time重新赋值
			mCalendar_search.set(Calendar.YEAR, year);
			mCalendar_search.set(Calendar.MONTH, month);
			mCalendar_search.set(Calendar.DATE, day);
			// DATE gets the index and hour 24, and the lenient Calendar rolls this to midnight at
			// the start of the shown day. For example, shown day 5 is item 4, and day 4 at hour 24
			// becomes day 5 at 00:00, which matches the label built below. Item 0 first means the
			// last day of the previous month.
			mCalendar_search.set(Calendar.HOUR_OF_DAY, 24);
			mCalendar_search.set(Calendar.MINUTE, 0);
			mCalendar_search.set(Calendar.SECOND, 0);
			mCalendar_search.set(Calendar.MILLISECOND, 0);

			mTextView_date.setText(new StringBuilder().append(year).append("-")
					.append(month + 1).append("-").append(day + 1).toString());
			// A new search starts again from page 1 with an empty list.
			arr_searchwaybills.clear();
			searchPageNumber = 1;

			getWayBills(searchPageNumber,
					String.valueOf(mCalendar_search.getTimeInMillis()));

			break;

		default:
			break;
		}
	}

	/**
	 * 滚轮选择日期时间展示
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// 设置"日"显示的数据
		if (wheel.equals(mWheelView_year)) {
			// When the year changes, the day range is recomputed for the selected month and year.
			// The month wheel is then capped at the server month in the server year and opened to
			// all twelve months otherwise.
			int month_current = mWheelView_month.getCurrentItem() + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (month_current == 1 || month_current == 3 || month_current == 5
					|| month_current == 7 || month_current == 8
					|| month_current == 10 || month_current == 12) {
				mWheelView_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (month_current == 2) {
				int year_num = mWheelView_year.getCurrentItem() + 2014;
				if (year_num % 400 == 0) {
					mWheelView_day.setAdapter(new NumericWheelAdapter(1, 29));
				} else if ((year_num % 4 == 0) && (year_num % 100 != 0)) {
					mWheelView_day.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					mWheelView_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			} else {
				mWheelView_day.setAdapter(new NumericWheelAdapter(1, 30));
			}

			// In the server year, months after the current month are removed from the month wheel;
			// earlier years offer all twelve.
			if (mWheelView_year.getCurrentItem() + 2014 == mCalendar_server
					.get(Calendar.YEAR)) {
				mWheelView_month.setAdapter(new NumericWheelAdapter(1,
						mCalendar_server.get(Calendar.MONTH) + 1));
			} else {
				mWheelView_month.setAdapter(new NumericWheelAdapter(1, 12));
			}

		} else if (wheel.equals(mWheelView_month)) {

			// 判断大小月及是否闰年,用来确定"日"的数据
			if (newValue + 1 == 1 || newValue + 1 == 3 || newValue + 1 == 5
					|| newValue + 1 == 7 || newValue + 1 == 8
					|| newValue + 1 == 10 || newValue + 1 == 12) {
				// In this branch the month comes from newValue, so newValue + 1 is the calendar
				// month, 1 to 12.
				mWheelView_day.setAdapter(new NumericWheelAdapter(1, 31));

			} else if (newValue + 1 == 2) {
				int year_num = mWheelView_year.getCurrentItem() + 2014;
				if (year_num % 400 == 0) {
					mWheelView_day.setAdapter(new NumericWheelAdapter(1, 29));
				} else if ((year_num % 4 == 0) && (year_num % 100 != 0)) {
					mWheelView_day.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					mWheelView_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			} else {
				mWheelView_day.setAdapter(new NumericWheelAdapter(1, 30));
			}

			// In the server year and month, days after the server date are removed, overriding the
			// range set just above. For example, on the 10th of the current month the day wheel
			// offers 1 to 10.
			if (mWheelView_year.getCurrentItem() + 2014 == mCalendar_server
					.get(Calendar.YEAR)
					&& mWheelView_month.getCurrentItem() == mCalendar_server
							.get(Calendar.MONTH)) {
				mWheelView_day.setAdapter(new NumericWheelAdapter(1,
						mCalendar_server.get(Calendar.DATE)));
			}
		}

	}

}
