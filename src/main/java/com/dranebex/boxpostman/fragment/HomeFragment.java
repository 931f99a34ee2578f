/*
 * Drives the home screen: a Baidu map showing the device's position and nearby boxes, plus a
 * slide-in list of past waybill places. Location fixes reach MyLocationListenner, which recenters
 * the map, reverse-geocodes the address and asks the server for boxes around that point; map taps
 * do the same for the tapped point through mHandler. Box responses are kept in boxlist by
 * onSuccessHttpRequest, merged into arr_boxes by onFinishHttpRequest and drawn by addItems;
 * tapping a marker highlights it and shows a popup with its big, middle and small counts.
 * isNeedRefresh, cleared in onPause and set in onResume, gates both location handling and marker
 * redraws.
 */
package com.dranebex.boxpostman.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.adapter.HistoryPlaceAdapter;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.entity.BoxEntity;
import com.dranebex.boxpostman.entity.WaybillEntity;
import com.dranebex.boxpostman.util.BMapUtil;
import com.dranebex.boxpostman.util.Logging;
import com.dranebex.boxpostman.view.PopupMapView;
import com.dranebex.boxpostman.view.pulltorefresh.PullToRefreshBase;
import com.dranebex.boxpostman.view.pulltorefresh.PullToRefreshListView;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.param.GetBoxesParam;
import com.dranebex.boxpostman.web.param.GetWayBillsParam;
import com.dranebex.boxpostman.web.request.GetBoxRequestHandler;
import com.dranebex.boxpostman.web.request.GetWaybillsRequestHandler;
import com.dranebex.boxpostman.web.response.GetBoxResponse;
import com.dranebex.boxpostman.web.response.GetWaybillsResponse;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

	private ImageView mImageView_nemu;
	private ImageView mImageView_nearbox;
	private TextView mTextView_mylocation;
	private TextView mTextView_historypalce;

	/**
	 * Waybill places shown in the history list; filled page by page from server responses, with
	 * entries whose latitude and longitude both equal an existing entry skipped.
	 */
	private ArrayList<WaybillEntity> arr_waybills;
	private HistoryPlaceAdapter mHistoryPlaceAdapter;
	private PullToRefreshListView mListView;
	private ImageView mImageView_historyback;

	/**
	 * Page requested next by getWayBills; reset to 1 on pull-to-refresh and incremented each time
	 * the last row becomes visible.
	 */
	private int pageNumber = 1;
	/**
	 * Box list from the most recent box response; onFinishHttpRequest merges it into arr_boxes.
	 */
	private ArrayList<BoxEntity> boxlist;
	private View view;// 主界面布局
	/**
	 * Set to true only when the show animation ends and to false when the hide animation ends, so
	 * it stays false while the list is sliding in.
	 */
	private boolean isShowHistory = false;

	// 百度地图定位
	private MapView mMapView;
	private LocationClient mLocationClient;
	private LocationData mLocationData = null;

	// 定位监听
	private MyLocationListenner myListener = new MyLocationListenner();
	// 地图搜索
	private MKSearch mMKSearch = null;

	private locationOverlay mlocationOverlay = null;
	// 定义泡泡
	private PopupOverlay pop = null;
	private TextView mTextView_big = null;
	private TextView mTextView_middle = null;
	private TextView mTextView_small = null;
	private View viewCache = null;
	private View viewmylocal = null;

	// 地图控制器
	private MapController mMapController = null;

	/**
	 * Set by requestLocClick so the next fix recenters the map and reloads boxes; the listener
	 * clears it after doing so.
	 */
	boolean isRequest = false;// 是否手动点击定位标志

	/**
	 * Reset to true in onPause, so the first fix after the fragment returns also recenters the
	 * map.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * False between onPause and onResume; while false, location fixes are ignored and addItems
	 * leaves the markers as they are.
	 */
	boolean isNeedRefresh = true;

	private MKMapTouchListener mMKMapTouchListener;

	/**
	 * Message codes for mHandler; the two add codes pan to a stored point and fetch boxes there,
	 * the update code refreshes the history list.
	 */
	private static int MSG_WHAT_ADDRECODEITEM = 0;
	private static int MSG_WHAT_ADDTOUCHITEM = 1;
	private static int MSG_WHAT_UPDATEHISTORY = 2;// 更新历史定位地列表
	/**
	 * Point read by mHandler for MSG_WHAT_ADDRECODEITEM; it must be set before that message is
	 * sent, as the handler dereferences it.
	 */
	private GeoPoint mGeoPoint_recode;
	private BoxOverlay mBoxOverlay;
	/**
	 * Last tapped map point, written by onMapClick just before it posts MSG_WHAT_ADDTOUCHITEM.
	 */
	private GeoPoint mGeoPoint_touch;

	/**
	 * Every box received since the view was created, kept unique by box id; addItems builds one
	 * marker per entry in this order.
	 */
	private ArrayList<BoxEntity> arr_boxes;
	private OverlayItem mCurItem = null;
	/**
	 * Markers built by addItems, index for index with arr_boxes; BoxOverlay.onTap relies on that
	 * pairing to look up a tapped box's counts.
	 */
	private ArrayList<OverlayItem> arr_items = null;
	private TextView mtext_mylocal;
	private Localoverly mlocaOverlay;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == MSG_WHAT_ADDRECODEITEM) {
				mMapController.animateTo(mGeoPoint_recode);
				// GeoPoint keeps coordinates as integer millionths of a degree; dividing by
				// 1000000.0 gives degrees, e.g. 116404000 becomes 116.404. Longitude goes first to
				// match getBoxes(lng, lat).
				getBoxes(mGeoPoint_recode.getLongitudeE6() / 1000000.0,
						mGeoPoint_recode.getLatitudeE6() / 1000000.0);
				mMapView.refresh();
			} else if (msg.what == MSG_WHAT_ADDTOUCHITEM) {
				mMapController.animateTo(mGeoPoint_touch);
				getBoxes(mGeoPoint_touch.getLongitudeE6() / 1000000.0,
						mGeoPoint_touch.getLatitudeE6() / 1000000.0);
				mMapView.refresh();
			} else if (msg.what == MSG_WHAT_UPDATEHISTORY) {
				if (mHistoryPlaceAdapter != null) {
					mHistoryPlaceAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	GeoPoint myPoint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BoxApplication mApplication = (BoxApplication) getActivity()
				.getApplication();
		// The map manager lives on the application object and is created once; later fragments
		// reuse it, and initMap passes it to MKSearch.
		if (mApplication.mBMapManager == null) {
			mApplication.mBMapManager = new BMapManager(getActivity()
					.getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			mApplication.mBMapManager.init(new BoxApplication.MyGeneralListener());
		}

		// 实例化LocationClient
		mLocationClient = new LocationClient(getActivity());
		// 配置项
		LocationClientOption mLocationClientOption = new LocationClientOption();
		// 定位开启Gps模式
		mLocationClientOption.setOpenGps(true);
		// 设置坐标类型，必须和百度地图一致，否则偏差
		mLocationClientOption.setCoorType("bd09ll");
		// 设置定位时间间隔
		mLocationClientOption.setScanSpan(-1);
		// Only configures the client; location delivery begins when startRequestLocation registers
		// the listener and starts it.
		mLocationClient.setLocOption(mLocationClientOption);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initView and initMap both look their widgets up in this
		// stored view, so they must run after this line.
		view = inflater.inflate(R.layout.fragment_home, null);
		arr_boxes = new ArrayList<BoxEntity>();
		initView();
		initMap();
		return view;
	}

	private void initView() {
		mImageView_nemu = (ImageView) view
				.findViewById(R.id.imageView_home_person);
		mImageView_nemu.setOnClickListener(this);

		mTextView_mylocation = (TextView) view
				.findViewById(R.id.textView_home_mylocation);

		mTextView_historypalce = (TextView) view
				.findViewById(R.id.textView_home_historyplace);
		mTextView_historypalce.setOnClickListener(this);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.listView_home_history);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull restarts paging: page 1 is refetched into an emptied list, and
						// the adapter is notified first so the old rows disappear at once.
						pageNumber = 1;
						arr_waybills.clear();
						mHistoryPlaceAdapter.notifyDataSetChanged();
						getWayBills(pageNumber);
					}
				});
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Incremented before the request, so the first scroll to the bottom after
						// page 1 asks for page 2; repeated hits request further pages without
						// waiting.
						pageNumber++;
						getWayBills(pageNumber);
					}
				});
		arr_waybills = new ArrayList<WaybillEntity>();
		mHistoryPlaceAdapter = new HistoryPlaceAdapter(getActivity(),
				arr_waybills);
		mListView.setAdapter(mHistoryPlaceAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismissHistory();
				// List positions are offset by one from arr_waybills indexes, so position 1 maps
				// to entry 0. GeoPoint takes latitude then longitude in millionths, e.g. 31.2
				// becomes 31200000.
				GeoPoint gp = new GeoPoint(
						(int) (arr_waybills.get(
								position - 1).getLat() * 1e6),
						(int) (arr_waybills.get(
								position - 1).getLng() * 1e6));
				mMapController.animateTo(gp);
				isShowHistory = false;
			}
		});
		// The list starts hidden; showHistory and dismissHistory toggle it with slide animations.
		mListView.setVisibility(View.INVISIBLE);

		mImageView_historyback = (ImageView) view
				.findViewById(R.id.imageView_home_history_back);
		mImageView_historyback.setVisibility(View.INVISIBLE);
		mImageView_historyback.setOnClickListener(this);

		mImageView_nearbox = (ImageView) view
				.findViewById(R.id.imageView_home_nearbox);
		mImageView_nearbox.setOnClickListener(this);
	}

	private void initMap() {
		Logging.debug("定位", "initMap");
		mMapView = (MapView) view.findViewById(R.id.mapView_home);
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController = mMapView.getController();
		mMapController.enableClick(true);

		mMKMapTouchListener = new MKMapTouchListener() {

			@Override
			public void onMapDoubleClick(GeoPoint point) {
			}

			@Override
			public void onMapClick(GeoPoint point) {
				Log.e("MainFragment", "单击,Lat = " + point.getLatitudeE6());
				Log.e("MainFragment", "单击,Lon = " + point.getLongitudeE6());
				mGeoPoint_touch = point;
				// The touch point is stored in a field and handed over through mHandler, which
				// pans there and asks for boxes around it.
				mHandler.sendEmptyMessage(MSG_WHAT_ADDTOUCHITEM);
			}

			@Override
			public void onMapLongClick(GeoPoint point) {

			}
		};

		mMapView.regMapTouchListner(mMKMapTouchListener);

		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		// Both helpers assign the shared pop field, so the popup built by createmylocalpo, called
		// second, is the one pop refers to afterwards.
		createPaopao();
		createmylocalpo();
		mlocationOverlay = new locationOverlay(mMapView);

		// 设置定位数据
		mlocationOverlay
				.setMarker(getResources().getDrawable(R.drawable.map_marker_home));
		// One LocationData instance is shared with the overlay; the location listener overwrites
		// its fields on each fix and sets it again.
		this.mLocationData = new LocationData();
		mlocationOverlay.setData(mLocationData);

		// 地图搜索
		mMKSearch = new MKSearch();
		mMKSearch.init(BoxApplication.getInstance().mBMapManager,
				new MKSearchListener() {
					public void onGetPoiDetailSearchResult(int type, int error) {
					}

					public void onGetAddrResult(MKAddrInfo res, int error) {
						// Only results with error 0 and type 1 update the address label; other
						// results leave the previous text in place.
						if (error == 0 && res.type == 1) {
							String strInfo = res.strAddr;
							mTextView_mylocation.setText(strInfo);
						}
					}

					public void onGetPoiResult(MKPoiResult res, int type,
							int error) {
					}

					public void onGetDrivingRouteResult(MKDrivingRouteResult res,
							int error) {
					}

					public void onGetTransitRouteResult(MKTransitRouteResult res,
							int error) {
					}

					public void onGetWalkingRouteResult(MKWalkingRouteResult res,
							int error) {
					}

					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
					}

					public void onGetSuggestionResult(MKSuggestionResult res,
							int arg1) {
					}

					public void onGetShareUrlResult(MKShareUrlResult result,
							int type, int error) {
					}
				});

		// Overlays are added in this order, the location overlay first, then the box markers, then
		// the self marker overlay.
		mMapView.getOverlays().add(mlocationOverlay);
		mlocationOverlay.enableCompass();

		mBoxOverlay = new BoxOverlay(getActivity().getResources().getDrawable(
				R.drawable.map_marker_box_use), mMapView);
		mMapView.getOverlays().add(mBoxOverlay);
		mlocaOverlay = new Localoverly(getResources().getDrawable(
				R.drawable.map_marker_self), mMapView);
		mMapView.getOverlays().add(mlocaOverlay);
		mMapView.refresh();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logging.debug("定位", "setUserVisibleHint  isVisibleToUser = "
				+ isVisibleToUser);
		if (isVisibleToUser) {
			startRequestLocation();
		} else {
			stopRequestLocation();
		}
	}

	private void startRequestLocation() {
		// Registers the listener on every call, including from onResume and setUserVisibleHint,
		// then asks for a fix right away.
		if (mLocationClient != null) {
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	private void stopRequestLocation() {
		Logging.debug("定位", "stopRequestLocation");
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		// Resetting these makes the fragment drop fixes while paused and recenter on the first fix
		// after resuming.
		isFirstLoc = true;
		isNeedRefresh = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		isNeedRefresh = true;
		startRequestLocation();
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	public void getWayBills(int pageNumber) {
		GetWaybillsRequestHandler mRequestHandler = new GetWaybillsRequestHandler();
		mRequestHandler.setRequestListener(this);
		// Only the page number varies; the second argument is always an empty string here.
		GetWayBillsParam mParam = new GetWayBillsParam(pageNumber, "");
		getHttpClient().postByJson(mRequestHandler.getURL(), mParam,
				mRequestHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_home_person:
				// 打开菜单
				if (isShowHistory) {
					dismissHistory();
				}
				((MainActivity) getActivity()).openMenu();
				break;
			case R.id.textView_home_historyplace:
				if (isShowHistory) {
					dismissHistory();
					break;
				} else {
					showHistory();
				}
			case R.id.imageView_home_history_back:
				if (isShowHistory) {
					dismissHistory();
				}
				break;
			case R.id.imageView_home_nearbox:
				if (isShowHistory) {
					dismissHistory();
				}
				requestLocClick();
				break;

		}
	}

	public void showHistory() {
		// The first page is fetched only when the list is empty; later pages come from scrolling
		// or pulling.
		if (arr_waybills == null || arr_waybills.size() < 1) {
			getWayBills(pageNumber);
		}
		TranslateAnimation topin = (TranslateAnimation) AnimationUtils
				.loadAnimation(getActivity(), R.anim.topin);
		topin.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mListView.setVisibility(View.VISIBLE);
				mImageView_historyback.setVisibility(View.VISIBLE);
				isShowHistory = true;
			}
		});
		mListView.startAnimation(topin);
	}

	public void dismissHistory() {
		TranslateAnimation topout = (TranslateAnimation) AnimationUtils
				.loadAnimation(getActivity(), R.anim.topout);
		topout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The back arrow is hidden as soon as the slide-out starts, the list itself only
				// when it ends.
				mImageView_historyback.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mListView.setVisibility(View.INVISIBLE);
				isShowHistory = false;
			}
		});
		mListView.startAnimation(topout);
	}

	public void createPaopao() {
		// The popup layout is inflated without a parent and never shown directly; BoxOverlay.onTap
		// fills its three counts and renders it to a bitmap.
		viewCache = getActivity().getLayoutInflater().inflate(
				R.layout.popu_box, null);
		mTextView_big = (TextView) viewCache
				.findViewById(R.id.textView_popup_big);
		mTextView_middle = (TextView) viewCache
				.findViewById(R.id.textView_popup_middle);
		mTextView_small = (TextView) viewCache
				.findViewById(R.id.textView_popup_small);
		// 创建一个popupoverlay
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		// The popup is also published through a static field of PopupMapView, which holds one
		// popup at a time.
		PopupMapView.pop = pop;
	}

	public void createmylocalpo() {
		viewmylocal = getActivity().getLayoutInflater().inflate(
				R.layout.view_mylocal, null);
		mtext_mylocal = (TextView) viewmylocal.findViewById(R.id.mylocal);
		mtext_mylocal.setText("我在这里");
		// 创建一个popupoverlay
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {

			}
		};
		// Replaces the popup created by createPaopao, both in pop and in PopupMapView.pop.
		pop = new PopupOverlay(mMapView, popListener);
		PopupMapView.pop = pop;
	}

	public void requestLocClick() {
		// The flag makes the next received fix recenter the map, reverse-geocode the address and
		// reload boxes, even after the first fix.
		isRequest = true;
		mLocationClient.requestLocation();
		Toast.makeText(getActivity(), "正在定位……", Toast.LENGTH_SHORT).show();
	}

	// 获取附近box
	public void getBoxes(double lng, double lat) {
		GetBoxRequestHandler mRequestHandler = new GetBoxRequestHandler();
		mRequestHandler.setRequestListener(this);
		GetBoxesParam mParam = new GetBoxesParam(lng, lat);
		// The response lands in onSuccessHttpRequest and onFinishHttpRequest, since this fragment
		// is the request listener.
		getHttpClient().postByJson(mRequestHandler.getURL(), mParam,
				mRequestHandler);
	}

	private void addItems() {
		if (isNeedRefresh) {
			// Old markers are removed first, so an empty box list leaves the map clear of box
			// markers.
			mBoxOverlay.removeAll();
			if (arr_boxes == null || arr_boxes.size() == 0) {
				return;
			}
			int i, size = arr_boxes.size();
			OverlayItem item;
			// Rebuilt from scratch on each call, so it always has one entry per box, in arr_boxes
			// order.
			arr_items = new ArrayList<OverlayItem>();
			for (i = 0; i < size; i++) {
				GeoPoint gp = new GeoPoint((int) (arr_boxes.get(i).getLat() * 1e6),
						(int) (arr_boxes.get(i).getLng() * 1e6));
				item = new OverlayItem(gp, arr_boxes.get(i).getBoxid()
						+ "", "");
				int big = arr_boxes.get(i).getBig();// 大
				int middle = arr_boxes.get(i).getMiddle();// 中
				int small = arr_boxes.get(i).getSmall();// 小
				// A box is drawn as unusable only when all three sizes report zero free; any
				// nonzero count, e.g. 0, 0, 2, gives the usable marker.
				if (big == 0 && middle == 0 && small == 0) {
					item.setMarker(getResources().getDrawable(
							R.drawable.map_marker_box_unuse));
				} else {
					item.setMarker(getResources().getDrawable(
							R.drawable.map_marker_box_use));
				}
				arr_items.add(item);
				mBoxOverlay.addItem(item);
			}
			mMapView.refresh();
		}

	}

	public void clearOverlay(View view) {
		mBoxOverlay.removeAll();
		mMapView.refresh();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arriving while paused are dropped entirely, so the shared location data is not
			// touched then.
			if (!isNeedRefresh) {
				return;
			}
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null
					|| mlocationOverlay == null || mLocationData == null) {
				return;
			}
			Logging.debug("定位", "onReceiveLocation");
			mLocationData.latitude = location.getLatitude();
			mLocationData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			mLocationData.accuracy = 0;
			mLocationData.direction = location.getDerect();
			// 更新定位数据
			mlocationOverlay.setData(mLocationData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				Log.d("LocationOverlay", "receive location, animate to it");
				Log.d("LocationOverlay", "mLocationData.latitude = "
						+ mLocationData.latitude);
				Log.d("LocationOverlay", "mLocationData.longitude = "
						+ mLocationData.longitude);

				// Degrees are turned into millionths for GeoPoint, e.g. latitude 39.915 becomes
				// 39915000, with latitude before longitude.
				myPoint = new GeoPoint(
						(int) (mLocationData.latitude * 1e6),
						(int) (mLocationData.longitude * 1e6));
				// The reverse geocode answers through onGetAddrResult, which writes the address
				// into mTextView_mylocation.
				mMKSearch.reverseGeocode(myPoint);
				mMapController.animateTo(myPoint);
				getBoxes(mLocationData.longitude,
						mLocationData.latitude);
				isRequest = false;
			}
			// 首次定位完成
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	public class BoxOverlay extends ItemizedOverlay {
		public BoxOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// All markers are taken off and re-added with fresh icons, so only one box shows the
			// selected icon at a time.
			mBoxOverlay.removeAll();
			// Loops over arr_items but reads counts from arr_boxes at the same index, relying on
			// addItems having built the two lists in the same order.
			for (int i = 0; i < arr_items.size(); i++) {
				int big = arr_boxes.get(i).getBig();// 大
				int middle = arr_boxes.get(i).getMiddle();// 中
				int small = arr_boxes.get(i).getSmall();// 小

				if (big == 0 && middle == 0 && small == 0) {
					arr_items.get(i).setMarker(
							getResources().getDrawable(
									R.drawable.map_marker_box_unuse));
				} else {
					arr_items.get(i).setMarker(
							getResources().getDrawable(
									R.drawable.map_marker_box_use));
				}
				if (i == index) {
					arr_items.get(i).setMarker(
							getResources().getDrawable(
									R.drawable.map_marker_box_selected));
				}
				mBoxOverlay.addItem(arr_items.get(i));
			}
			mMapView.refresh();
			mCurItem = getItem(index);

			int big = arr_boxes.get(index).getBig();// 大
			int middle = arr_boxes.get(index).getMiddle();// 中
			int small = arr_boxes.get(index).getSmall();// 小

			mTextView_big.setText(big + "");
			mTextView_middle.setText(middle + "");
			mTextView_small.setText(small + "");
			// The filled popup view is turned into a bitmap and shown at the tapped box's position
			// with 8 as the offset argument.
			pop.showPopup(BMapUtil.getBitmapFromView(viewCache),
					mCurItem.getPoint(), 8);
			// Returns false, reporting the tap as not consumed by this overlay.
			return false;
		}

	}

	public class Localoverly extends ItemizedOverlay {
		public Localoverly(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// Taps on the self marker overlay are not handled.
			return false;
		}

	}

	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,
			BaseResponse baseResponse) {
		// Box responses are recognised by response type, waybill responses by handler type; box
		// data is only stored here and merged when the request finishes.
		if (baseResponse instanceof GetBoxResponse) {
			GetBoxResponse mGetBoxResponse = (GetBoxResponse) baseResponse;
			boxlist = mGetBoxResponse.getBoxList();
		} else if (httpRequestHandler instanceof GetWaybillsRequestHandler) {
			GetWaybillsResponse mGetWaybillsResponse = (GetWaybillsResponse) baseResponse;
			ArrayList<WaybillEntity> list = mGetWaybillsResponse
					.getWaybillList();
			if (list != null && list.size() > 0) {
				int i, listSize = list.size(), historySize;
				boolean isAdd;
				for (i = 0; i < listSize; i++) {
					// Each new waybill is compared with all current entries; it is kept only when
					// no entry has both the same latitude and the same longitude.
					isAdd = true;
					historySize = arr_waybills.size();
					for (int j = 0; j < historySize; j++) {
						if (arr_waybills.get(j).getLat() == list.get(i)
								.getLat()
								&& arr_waybills.get(j).getLng() == list.get(i)
										.getLng()) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						arr_waybills.add(list.get(i));
					}
				}
				// The adapter refresh is posted to mHandler rather than made here, and only when
				// the page brought at least one entry.
				mHandler.sendEmptyMessage(MSG_WHAT_UPDATEHISTORY);
			}
		}
	}

	@Override
	public void onFinishHttpRequest(HttpRequestHandler httpRequestHandler) {
		if (httpRequestHandler instanceof GetBoxRequestHandler) {
			if (boxlist != null && boxlist.size() > 0) {
				int i, size = boxlist.size();
				// The size is captured before the loop, so boxes added in this pass are not
				// compared with one another; duplicates within one response can both be added.
				int j, allSize = arr_boxes.size();
				boolean isHave;
				for (i = 0; i < size; i++) {
					isHave = false;
					for (j = 0; j < allSize; j++) {
						if (boxlist.get(i).getBoxid() == arr_boxes.get(j)
								.getBoxid()) {
							isHave = true;
							break;
						}
					}
					if (!isHave) {
						arr_boxes.add(boxlist.get(i));
					}
				}
				Logging.debug("MainFragment", "arr_boxes.size() == "
						+ arr_boxes.size());
				// Markers are redrawn only when the response had boxes; an empty or missing list
				// leaves the current markers as they are.
				addItems();
			}
		} else if (httpRequestHandler instanceof GetWaybillsRequestHandler) {
			// Ends the pull-to-refresh spinner whether the waybill request succeeded or not.
			mListView.onRefreshComplete();
		}
		super.onFinishHttpRequest(httpRequestHandler);
	}

}
