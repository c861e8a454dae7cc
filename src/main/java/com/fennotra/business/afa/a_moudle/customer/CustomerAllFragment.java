/*
 * Shows a paged list of customers, filtered by a status taken from the fragment arguments and by
 * wholesale and channel values the host can set later. Page 1 loads when the view is created.
 * Pull-to-refresh reloads page 1, and the footer requests the next page. A response for page 1
 * replaces the adapter's data, while later pages are appended. nowPage is compared with the
 * server's total_page to decide whether more pages remain. A failed load-more rolls the page
 * counter back.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerLineAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerLineModel;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAllFragment extends Fragment
{
	private Context context;
	private LayoutInflater mInflater;
	private CustomerAllListActivity activity;
	private SharedPreferences preferences;
	
	private RefreshListView reListView;//列表控件
	private LinearLayout emptyLayout;//无数据时显示
	
	private CustomerLineAdapter listAdapter;
	private List<CustomerLineModel> customerList = new ArrayList<CustomerLineModel>();
	/**
	 * nowPage is the most recently requested page; totalPage comes from the last parsed response.
	 */
	private int nowPage;
	private int totalPage;
	
	/**
	 * Unset filters are sent as empty strings.
	 */
	private String status = "";
	private String whoasale = "";
	private String channel = "";
	
	private Bundle bundle;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (CustomerAllListActivity) getActivity();
		context = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		preferences = activity.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		
		// The status filter is taken only when the argument key is present; otherwise it stays
		// empty.
		bundle = getArguments();
		if(bundle!=null)
		{
			if(bundle.containsKey("status"))
			{
				status = bundle.getString("status");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return mInflater.inflate(R.layout.customer_viewpager_content, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		reListView = (RefreshListView) view.findViewById(R.id.refresh_listview);
		emptyLayout = (LinearLayout) view.findViewById(R.id.no_message_layout);
		
		// The adapter starts empty; rows arrive through setData or addDate in initDataShow.
		listAdapter = new CustomerLineAdapter(activity, context, new ArrayList<CustomerLineModel>());
		reListView.setAdapter(listAdapter);
		
		// Starts at false, the same value initDataShow uses once the last page is reached, until a
		// response reports more pages.
		reListView.setOver(false);
		reListView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				nowPage = 1;
				loadCustomList(nowPage);
			}
		});

		reListView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener()
		{

			@Override
			public void onLoadMore()
			{
				// The counter is incremented before the request; onFailure undoes it so the next
				// tap asks for the same page again.
				nowPage += 1;
				loadCustomList(nowPage);
			}
		});
		reListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(activity, CustomerInfoActivity.class);
				listAdapter.getDateList();
			}
		});
		
		nowPage = 1;
		loadCustomList(nowPage);
	}
	
	private void loadCustomList(final int now_page)
	{
		// The blocking dialog appears only for the first page; load-more relies on the list's own
		// footer.
		if(now_page==1)
		{
			activity.showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("now_page", now_page + "");
		params.put("keyword", "");
		params.put("wholesale", whoasale);
		params.put("channel", channel);
		params.put("status", status);
		params.put("has_page", "1");
		Common.client.post(Urls.offerline_getmember, params,
				new JsonHttpResponseHandler()
				{

					@Override
					public void onSuccess(int code, Header[] header,
							JSONObject result)
					{
						activity.dismissProgressDialog();
						reListView.onRefreshComplete();
						super.onSuccess(code, header, result);
						switch (code)
						{
						case 200:
							try
							{
								Gson gson = new Gson();
								int status = result.getInt("status");
								String msg = result.getString("msg");
								// total_page is read before the status check. If it is missing, a
								// JSONException skips initDataShow and the list is left unchanged.
								totalPage = result.getInt("total_page");
								if(status==200){
									JSONArray arrays = result.getJSONArray("data");
									// customerList holds only this response's page, not the whole
									// list; accumulation happens inside the adapter.
									customerList = gson.fromJson(arrays.toString(),
													new TypeToken<List<CustomerLineModel>>()
													{
													}.getType());
								} else {
									customerList = new ArrayList<CustomerLineModel>();
								}
								initDataShow();
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							Throwable arg0, JSONObject arg1)
					{
						activity.dismissProgressDialog();
						reListView.onRefreshComplete();
						// Rolls back only if this response is still for the current page. For
						// example, if page 3 fails while nowPage is 3, it becomes 2; if a refresh
						// has since reset nowPage to 1, it is left alone.
						if (now_page > 1 && nowPage == now_page)
						{
							nowPage -= 1;
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							String responseString, Throwable arg0)
					{
						// Failures with a non-JSON body are routed to the JSON overload so the
						// same cleanup and rollback run.
						onFailure(code, header, arg0, (JSONObject) null);
					}
				});
	}
	
	protected void initDataShow()
	{
		// The empty-state layout is updated only for page 1; an empty later page leaves it as it
		// was.
		if (nowPage == 1)
		{
			listAdapter.setData(customerList);
			if(customerList.size()>0){
				emptyLayout.setVisibility(View.GONE);
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else
		{
			listAdapter.addDate(customerList);
		}
		// With totalPage 3: nowPage 3 passes false and nowPage 2 passes true. A totalPage of 0
		// with nowPage 1 also passes false.
		if (nowPage >= totalPage)
		{
			reListView.setOver(false);
		} else
		{
			reListView.setOver(true);
		}
	}
	
	/**
	 * Changing a filter resets to page 1 and reloads at once. It needs onCreate to have run, for
	 * preferences, and the view to exist, since the callbacks use reListView.
	 */
	public void setWhoasale(String str)
	{
		whoasale = str;
		nowPage = 1;
		loadCustomList(nowPage);
	}
	
	public void setChannel(String str)
	{
		channel = str;
		nowPage = 1;
		loadCustomList(nowPage);
	}

}
